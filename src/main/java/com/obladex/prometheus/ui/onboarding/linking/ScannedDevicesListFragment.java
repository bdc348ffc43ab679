/*
 * Shows the devices found during a link scan as a list behind a title row, and lets the user pick
 * one to continue setup. While its view exists, the fragment registers a link-flow listener with
 * the wizard controller. Each scanned device triggers notifyDeviceListChange, which rebinds every
 * row from the controller's scanned-item list held by the inner adapter. Tapping an eligible row
 * stores the device and candidate on the controller, then either opens email support for a
 * duplicated device or navigates to the pre-link tutorial. Back cancels the link through the
 * controller's link client.
 */
package com.obladex.prometheus.ui.onboarding.linking;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.view.GlobalDebouncedOnClickListener;
import com.obladex.prometheus.communite.ble.LinkCommunicator;
import com.obladex.prometheus.ui.onboarding.SetupWizardController;
import com.obladex.prometheus.ui.onboarding.SetupWizardFragment;
import com.obladex.prometheus.ui.onboarding.ToolbarConfiguration;
import com.obladex.prometheus.ui.troubleshooting.TroubleShootingActivity;

import java.util.List;

public class ScannedDevicesListFragment extends SetupWizardFragment {

    /**
     * Null until onCreateView runs, which is why notifyDeviceListChange checks it before use.
     */
    private ScannedDevicesListAdapter mScanListAdapter;
    /**
     * Registered in onCreateView and removed in onDestroyView, so scan callbacks refresh the list
     * only while this fragment has a view.
     */
    private SetupWizardController.LinkFlowListener mLinkFlowListener = new SetupWizardController.LinkFlowListener() {
        @Override
        public void onDeviceScanned(LinkCommunicator.ScannedItem scannedItem) {
            notifyDeviceListChange();
        }
    };

    public static ScannedDevicesListFragment newInstance() {
        return new ScannedDevicesListFragment();
    }

    @Override
    public ToolbarConfiguration getToolbarConfiguration() {
        // The list screen offers no Next button; the user moves on only by tapping a device row.
        return new ToolbarConfiguration(getSetupWizardContext()) {
            @Override
            public boolean hasNext() {
                return false;
            }

            @Override
            public String getTitle() {
                return getSetupWizardContext().getString(R.string.find_your_device);
            }
        };

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged in onCreate, so it fires once per fragment instance rather than on every view
        // recreation.
        UserEventManager.sharedInstance().logEvent("signup_device_list");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan_device_list, container, false);
        // Init Scan list
        RecyclerView scannedListView = (RecyclerView) view.findViewById(R.id.scan_device_list);
        // Tells the RecyclerView that adapter changes do not alter its own size, so item updates
        // need not relayout the list container.
        scannedListView.setHasFixedSize(true);
        scannedListView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mScanListAdapter = new ScannedDevicesListAdapter();
        scannedListView.setAdapter(mScanListAdapter);
        // Added after the adapter exists so the first scan callback has something to refresh;
        // paired with removal in onDestroyView.
        mSetupWizardController.addLinkFlowListener(mLinkFlowListener);
        return view;
    }

    /**
     * Maps signal strength to a coarse distance label: any rssi below -55 gives the nearby text,
     * and -55 or above gives very close; for example -60 reads nearby and -50 reads very close.
     */
    private String getDistanceString(int rssi) {
        if (rssi < -80) {
            return getString(R.string.nearby);
        } else if (rssi < -55) {
            return getString(R.string.nearby);
        } else {
            return getString(R.string.very_close);
        }

    }


    /**
     * Rebinds all rows, including the title row, because no per-item change is reported; before
     * the view exists it does nothing.
     */
    public void notifyDeviceListChange() {
        if (mScanListAdapter != null) {
            mScanListAdapter.notifyDataSetChanged(); // TODO: use more event-specific method for performance
        }
    }


    @Override
    public boolean onBack() {
        // Cancels the link attempt whose results fill this list, then returns true.
        mSetupWizardController.getLinkClient().cancelLink();
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters here rather than in onDestroy to match the registration in onCreateView, so
        // a recreated view does not add a second listener.
        mSetupWizardController.removeLinkFlowListener(mLinkFlowListener);
    }

    /**
     * Shows a title row at position 0 followed by one row per scanned item, so adapter position p
     * maps to list index p - 1.
     */
    public class ScannedDevicesListAdapter extends RecyclerView.Adapter<ScannedDevicesListAdapter.ViewHolder> {

        /**
         * The list returned by the controller; rows are read from it at bind time, so it must hold
         * the current scan results when notifyDeviceListChange runs.
         */
        private List<LinkCommunicator.ScannedItem> mScannedDevices;

        /**
         * One holder type serves both the title and the device layouts; only device rows have
         * their fields used in onBindViewHolder.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView title;
            ImageView deviceIcon;
            ImageView dsnDeviceFlag;
            TextView distance;
            LinearLayout linkedDeviceLayout;
            RelativeLayout unLinkedDeviceLayout;
            TextView linkedText;
            TextView serialNumber;

            public ViewHolder(View v) {
                super(v);
                title = (TextView) v.findViewById(R.id.scan_device_name);
                deviceIcon = (ImageView) v.findViewById(R.id.scan_device_iv);
                dsnDeviceFlag = (ImageView) v.findViewById(R.id.iv_dsn_device_flag);
                distance = (TextView) v.findViewById(R.id.scan_device_distance);
                linkedDeviceLayout = (LinearLayout) v.findViewById(R.id.linked_device_layout);
                linkedText = (TextView) v.findViewById(R.id.linked_text);
                unLinkedDeviceLayout = (RelativeLayout) v.findViewById(R.id.unlink_device_layout);
                serialNumber = (TextView) v.findViewById(R.id.serial_number);
            }
        }

        /**
         * Reads the outer fragment's controller, so mSetupWizardController must already be set
         * when the adapter is built in onCreateView.
         */
        public ScannedDevicesListAdapter() {
            mScannedDevices = mSetupWizardController.getScannedItems(); // TODO: why do we require a reference here instead of using the controller's list directly?
        }

        private static final int VIEW_TYPE_TITLE = 0;
        private static final int VIEW_TYPE_ITEM = 1;

        @Override
        public int getItemViewType(int position) {
            // Only the first position is the title; every later position is a device row.
            if (position == 0) return VIEW_TYPE_TITLE;
            else return VIEW_TYPE_ITEM;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public ScannedDevicesListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                       int viewType) {

            View v;
            // The type from getItemViewType picks the layout, so position 0 gets the title layout
            // and all others the device layout.
            if (viewType == VIEW_TYPE_TITLE) {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.scan_device_list_item_title, parent, false);
            } else {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.scan_device_list_item_view, parent, false);
            }

            ViewHolder vh = new ViewHolder(v);

            return vh;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int itemViewType = getItemViewType(position);
            // The title row has fixed content, so there is nothing to bind.
            if (itemViewType != VIEW_TYPE_ITEM) {
                return;
            }

            View v = holder.itemView;
            // position 0 is the title row
            final LinkCommunicator.ScannedItem scannedItem = mScannedDevices.get(position - 1);
            String serialNumber = scannedItem.sdkDevice.getSerialNumber();
            String title = getString(scannedItem.device.getDeviceText());
            holder.title.setText(title);
            holder.deviceIcon.setImageResource(scannedItem.device.getScannedDeviceImage(serialNumber));
            // The distance text comes from rssi; for a duplicated device the branch below replaces
            // it with the unable-to-link alert title.
            String distance = getDistanceString(scannedItem.rssi);
            holder.distance.setText(distance);
            holder.serialNumber.setText(serialNumber);
            // 0: already linked, -2: deactivated
            if (scannedItem.linkingStatus == 0 || scannedItem.linkingStatus == -2) {
                // Rows are recycled, so both branches set the flag visibility, linked overlay,
                // alpha and click listener; otherwise a reused row could keep another device's
                // state.
                holder.linkedDeviceLayout.setVisibility(View.VISIBLE);
                holder.dsnDeviceFlag.setVisibility(View.GONE);
                // Fades the device details to 10% opacity and clears the click handler, so linked
                // or deactivated devices cannot be chosen.
                holder.unLinkedDeviceLayout.setAlpha(0.1f);
                v.setOnClickListener(null);
                if (scannedItem.linkingStatus == 0) {
                    holder.linkedText.setText(R.string.device_already_linked);
                } else {
                    holder.linkedText.setText(R.string.device_deactivated);
                }
            } else { // Maybe other status
                // A duplicated device stays clickable but shows the flag, and the unable-to-link
                // text replaces its distance.
                if (scannedItem.isDuplicated == true) {
                    holder.dsnDeviceFlag.setVisibility(View.VISIBLE);
                    holder.distance.setText(R.string.alert_unable_to_link_title);

                } else {
                    holder.dsnDeviceFlag.setVisibility(View.GONE);
                }
                holder.linkedDeviceLayout.setVisibility(View.GONE);
                holder.unLinkedDeviceLayout.setAlpha(1f);
                // scannedItem is final and captured here, so the click acts on the device this row
                // was bound to.
                v.setOnClickListener(new GlobalDebouncedOnClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        // Device and candidate are stored on the controller before either branch,
                        // so both the support screen and the tutorial see the selection.
                        mSetupWizardController.setDevice(scannedItem.device);
                        mSetupWizardController.setCandidateSdkDevice(scannedItem);
                        if (scannedItem.isDuplicated) {
                            // The device's serial number is embedded in the support message
                            // summary.
                            String summary = getString(R.string.tsg_ticket_user_met_dsn_issue_message, scannedItem.sdkDevice.getSerialNumber());
                            startActivity(TroubleShootingActivity.getEmailSupportIntent(getActivity(), 6, summary));
                        } else {
                            mSetupWizardController.navigateTo(LinkingBeforeTutorialFragment.newInstance(), null, true);
                        }
                    }
                });
            }
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // One extra row for the title, so an empty scan list still shows the title alone.
            return mScannedDevices.size() + 1;
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions, so they identify a slot, not a particular device.
            return position;
        }
    }

}
