/*
 * Lists the devices found by the ongoing scan, with a title row at position 0 followed by one row
 * per entry in the LinkCommunicator's available-device list. A scan listener registered in
 * onCreate refreshes the whole list on every scanned device. Devices that have an owner show the
 * linked layout and ignore taps. Other devices show a distance label derived from RSSI, and
 * tapping one stops scanning, makes it the controller's device, unregisters the listener and
 * navigates to LinkingBeforeOtaFragment. Back cancels scanning, and onDestroy unregisters the
 * listener.
 */
package com.obladex.prometheus.ui.signinsignup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.ble.LinkCommunicator;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.device.DeviceIdentifyUtils;
import com.obladex.prometheus.ui.onboarding.SetupWizardController;
import com.obladex.prometheus.ui.onboarding.SetupWizardFragment;
import com.obladex.prometheus.ui.onboarding.ToolbarConfiguration;
import com.obladex.prometheus.ui.onboarding.linking.LinkingBeforeOtaFragment;

import java.util.List;

public class ScanDeviceListFragment extends SetupWizardFragment {

    private final static boolean DEBUG_SERIAL_NUMBER = false;

    private RecyclerView mScanDeviceList;
    private ScanDeviceListAdapter mScanListAdapter;

    @Override
    public ToolbarConfiguration getToolbarConfiguration() {
        return new ToolbarConfiguration(getSetupWizardContext()) {
            @Override
            public String getTitle() {
                return getSetupWizardContext().getString(R.string.find_your_device);
            }

            @Override
            public boolean hasNext() {
                return false;
            }
        };
    }

    private SetupWizardController.OnScanEventListener mScannedDeviceListener = new SetupWizardController.OnScanEventListener() {
        @Override
        public void onDeviceScanned() {
            // Events can arrive before onCreateView builds the adapter; notifyDeviceListChange
            // skips the refresh in that case.
            notifyDeviceListChange();
        }
    };

    public static ScanDeviceListFragment newInstance() {
        return new ScanDeviceListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSetupWizardController().addOnScanEventListener(mScannedDeviceListener);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan_device_list, container, false);

        mScanDeviceList = (RecyclerView) view.findViewById(R.id.scan_device_list);
        mScanDeviceList.setHasFixedSize(true);
        mScanDeviceList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mScanListAdapter = new ScanDeviceListAdapter();
        mScanDeviceList.setAdapter(mScanListAdapter);

        return view;
    }

    /**
     * Row 0 is the title, and row n shows device n-1 of the scanned list.
     */
    public class ScanDeviceListAdapter extends RecyclerView.Adapter<ScanDeviceListAdapter.ViewHolder> {
        private static final int VIEW_TYPE_TITLE = 0;
        private static final int VIEW_TYPE_ITEM = 1;

        /**
         * Read once, when the adapter is constructed in onCreateView, through whichever device the
         * controller holds at that moment; later refreshes re-read this same list reference.
         */
        private List<Device> mSannedDevices = getSetupWizardController().getDevice().getLinkCommunicator(
                getSetupWizardContext()).getListAvailableDevices();

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? VIEW_TYPE_TITLE : VIEW_TYPE_ITEM;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;
            if (viewType == VIEW_TYPE_TITLE) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.scan_device_list_item_title, parent, false);
            } else {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.scan_device_list_item_view, parent, false);
            }
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (getItemViewType(position) == VIEW_TYPE_ITEM) {
                View v = holder.view;
                // Positions are shifted by the title row, e.g. position 1 shows device index 0 and
                // position 3 shows index 2.
                final Device device = mSannedDevices.get(position - 1);
                TextView title = (TextView) v.findViewById(R.id.scan_device_name);
                ImageView deviceIcon = (ImageView) v.findViewById(R.id.scan_device_iv);

                title.setText(DeviceIdentifyUtils.getDeviceNameBySerialNumber(device.getScannedSerialNumber()));
                deviceIcon.setImageResource(device.getScannedDeviceImage());

                TextView distance = (TextView) v.findViewById(R.id.scan_device_distance);
                LinearLayout linkedDeviceLayout = (LinearLayout) v.findViewById(R.id.linked_device_layout);
                LinearLayout unLinkedDeviceLayout = (LinearLayout) v.findViewById(R.id.unlink_device_layout);
                if (device.hasOwner()) {
                    linkedDeviceLayout.setVisibility(View.VISIBLE);
                    unLinkedDeviceLayout.setVisibility(View.GONE);
                    // Clearing the listener matters because recycled rows may still carry the
                    // click handler of an unowned device bound earlier.
                    v.setOnClickListener(null);
                } else {
                    linkedDeviceLayout.setVisibility(View.GONE);
                    unLinkedDeviceLayout.setVisibility(View.VISIBLE);
                    // With these thresholds, an RSSI of -40 gives very_close, while -70 and -90
                    // both give nearby.
                    String distanceString = getDistanceString(device.getRssi());
                    distance.setText(distanceString);
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Order matters: stopScanning is reached through the device still set
                            // on the controller, before setDevice replaces it with the tapped one.
                            SetupWizardController setupWizardController = getSetupWizardController();

                            // stop scan the devices
                            setupWizardController.getDevice().getLinkCommunicator(getSetupWizardContext()).stopScanning();

                            // update the connect device
                            setupWizardController.setDevice(device);

                            // remove the scan event listener
                            setupWizardController.removeOnScanEventListener(mScannedDeviceListener);

                            // flow next
                            setupWizardController.navigateTo(LinkingBeforeOtaFragment.newInstance(), null, true);
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            // The extra row is the title, so an empty scan list still yields one row.
            return mSannedDevices.size() + 1;
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions, so a row's id changes whenever the list above it shifts.
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public View view;

            public ViewHolder(View view) {

                super(view);
                this.view = view;
            }
        }

    }

    /**
     * Anything below -55 maps to nearby, including values below -80, and -55 or higher maps to
     * very_close; e.g. -55 gives very_close and -56 gives nearby.
     */
    private String getDistanceString(int rssi) {

        if (rssi < -80)
            return getString(R.string.nearby);

        if (rssi < -55)
            return getString(R.string.nearby);

        return getString(R.string.very_close);
    }

    public void notifyDeviceListChange() {
        if (mScanListAdapter != null) {
            // Refreshes every row at once, since only the fact of a new scan result is known, not
            // which row changed.
            mScanListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onBack() {
        LinkCommunicator linkCommunicator = getSetupWizardController().getDevice().getLinkCommunicator(
                getSetupWizardContext());
        // Stops the running scan when the user goes back from the list; onBack returns false.
        linkCommunicator.cancelScanDevice();
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removed here to cover leaving without tapping a device, since only the tap handler
        // unregisters the listener otherwise.
        getSetupWizardController().removeOnScanEventListener(mScannedDeviceListener);
    }
}
