/*
 * Lets the user pick which kind of device to link during setup, showing a tappable icon grid built
 * from a fixed list that a supported-devices request can extend. onCreate builds the list,
 * onCreateView inflates the layout with the content hidden, and onViewCreated shows a progress
 * dialog, posts a 5000 ms timeout and fires the request. Whichever of the timeout, the error
 * callback or the success callback comes first builds the grid and reveals the content; the
 * mIsSupportedDeviceLoaded flag makes the later ones do nothing. Tapping an icon routes through
 * onDeviceSelected to a Vapor, Pebble or Bluetooth-scanning path.
 */
package com.obladex.prometheus.ui.onboarding.linking;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.config.SupportedFeatureRequest;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.DialogUtils;
import com.obladex.prometheus.common.utils.GmsUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PermissionUtil;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.utils.ToastUtils;
import com.obladex.prometheus.common.view.GlobalDebouncedOnClickListener;
import com.obladex.prometheus.common.widget.GridLayout;
import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.device.CommandDevice;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.device.FlareDevice;
import com.obladex.prometheus.device.FlashDevice;
import com.obladex.prometheus.device.MiniDevice;
import com.obladex.prometheus.device.PebbleDevice;
import com.obladex.prometheus.device.PhaseDevice;
import com.obladex.prometheus.device.RayDevice;
import com.obladex.prometheus.device.Shine2Device;
import com.obladex.prometheus.device.ShineDevice;
import com.obladex.prometheus.device.SwarovskiShineDevice;
import com.obladex.prometheus.device.VaporDevice;
import com.obladex.prometheus.model.SupportedFeature;
import com.obladex.prometheus.service.ProfileService;
import com.obladex.prometheus.ui.onboarding.SetupWizardFragment;
import com.obladex.prometheus.ui.onboarding.ToolbarConfiguration;
import com.obladex.prometheus.ui.onboarding.standalone.ActivityTrackingFragment;
import com.obladex.prometheus.ui.signinsignup.DeviceSetupActivity;

import java.util.ArrayList;
import java.util.List;

public class SelectDeviceTypeFragment extends SetupWizardFragment {

    private static final String TAG = "SelectDeviceTypeFragment";
    /**
     * Request codes that onActivityResult uses to tell the Bluetooth-enable prompt apart from the
     * device setup activity.
     */
    private final static int REQUEST_ENABLE_BT = 1;
    private static final int REQUEST_DEVICE_SETUP = 2;
    /**
     * In milliseconds: if the supported-devices call has not answered after 5 seconds, the grid is
     * shown with whatever items are already marked supported.
     */
    private static final int TIMEOUT_LOAD_SUPPORTED_DEVICES = 5000;

    /**
     * Guards displayDeviceList so the grid is built once per view; reset in onCreateView and
     * forced true in onDestroyView so late callbacks leave a destroyed view alone.
     */
    private boolean mIsSupportedDeviceLoaded;

    private List<DeviceItem> mDeviceItems;
    private GridLayout mGridLayer;
    private View mMainContentLayer;
    private View mStandaloneFab;

    /**
     * Fallback path posted from onViewCreated; it only has an effect if neither network callback
     * has displayed the list yet.
     */
    private Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            MLog.d(TAG, "get supported device timeout");
            displayDeviceList();
        }
    };

    /**
     * Shared by every device icon; the Device to act on is the view's tag, set in
     * buildDeviceItemViews.
     */
    private View.OnClickListener mOnItemClickListener = new GlobalDebouncedOnClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            Device device = (Device) v.getTag();

            // location service permission is not required for Vapor
            if (device instanceof VaporDevice || !PermissionUtil.requestSyncPermission(getActivity()) & CommunicateManager.checkLocationEnabled()) {
                onDeviceSelected(device);
            }
        }
    };

    private View.OnClickListener mOnStandaloneFabClickListener = new GlobalDebouncedOnClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            // Clearing the device before navigating sends the wizard down the phone-only tracking
            // path rather than a linking path.
            mSetupWizardController.setDevice(null);
            mSetupWizardController.navigateTo(ActivityTrackingFragment.newInstance(), null, false);

            UserEventManager.sharedInstance().logEvent("device_type_select", "device", "phone");
        }
    };

    @Override
    public ToolbarConfiguration getToolbarConfiguration() {
        // Titles the page and reports no next step, so the only ways forward are the icons, the
        // standalone button and the store link.
        return new ToolbarConfiguration(getSetupWizardContext()) {
            @Override
            public String getTitle() {
                return getSetupWizardContext().getString(R.string.select_a_device);
            }

            @Override
            public boolean hasNext() {
                return false;
            }
        };
    }

    public static SelectDeviceTypeFragment newInstance() {
        return new SelectDeviceTypeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built here rather than in onCreateView so the supported flags set by a response outlive
        // a view being torn down and recreated.
        mDeviceItems = generateDeviceItems();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Not cancelable (false); it stays until displayDeviceList dismisses it.
        DialogUtils.alertProgress(getActivity(), R.string.loading_message, false);

        // fail safe. display it anyway.
        mMainContentLayer.postDelayed(mTimeoutRunnable, TIMEOUT_LOAD_SUPPORTED_DEVICES);

        // load supported devices.
        APIClient.ConfigAPI.getSupportedDevices(new RequestListener<SupportedFeatureRequest>() {
            // Failure still shows the grid, limited to the items whose default supported value is
            // true.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MLog.d(TAG, "get supported device failed");
                displayDeviceList();
            }

            @Override
            public void onResponse(SupportedFeatureRequest supportedFeatureRequest) {
                // Only items with a query key are checked, and a match only ever turns supported
                // on: for example Flare, which starts false under "flare_enable", appears only if
                // the response reports that key as supported.
                SupportedFeature supportedFeature = supportedFeatureRequest.mSupportedFeature;

                for (DeviceItem item : mDeviceItems) {
                    String key = item.queryKey;
                    if (key != null && supportedFeature.isDeviceSupported(key)) {
                        item.supported = true;
                    }
                }

                displayDeviceList();
            }
        });

        // user events logging
        UserEventManager.sharedInstance().logEvent("signup_device_type");
    }

    private void displayDeviceList() {
        // Whichever caller arrives first sets the flag; a second call, such as the timeout firing
        // after a response, returns here without adding the icons again.
        if (!mIsSupportedDeviceLoaded) {
            mIsSupportedDeviceLoaded = true;
            // Cancels the pending timeout; the flag above already prevents a repeat if it still
            // runs.
            mGridLayer.removeCallbacks(mTimeoutRunnable);

            buildDeviceItemViews(mGridLayer, mDeviceItems);

            mMainContentLayer.setVisibility(View.VISIBLE);
            DialogUtils.dismissProgress(getActivity());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_select_device, container, false);

        mMainContentLayer = rootView.findViewById(R.id.main_content);
        // INVISIBLE rather than GONE keeps the layout in place while the progress dialog is up, so
        // revealing it later does not shift the page.
        mMainContentLayer.setVisibility(View.INVISIBLE);

        // A recreated view must be able to build its grid again, so the flag from a previous view
        // is cleared.
        mIsSupportedDeviceLoaded = false;

        mGridLayer = (GridLayout) rootView.findViewById(R.id.select_device_grid_view);

        mStandaloneFab = rootView.findViewById(R.id.standalone_fab);
        mStandaloneFab.setOnClickListener(mOnStandaloneFabClickListener);

        View goToStore = rootView.findViewById(R.id.go_to_store);
        goToStore.setOnClickListener(new GlobalDebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // open uri in store
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://store.example/"));
                startActivity(intent);
            }
        });

        return rootView;
    }

    private List<DeviceItem> generateDeviceItems() {
        // List order is grid order; nine entries are always shown and Flare is shown only once the
        // server confirms it, so a failed or timed-out request yields nine icons.
        List<DeviceItem> deviceItems = new ArrayList<DeviceItem>();
        // build each device item
        deviceItems.add(new DeviceItem(new VaporDevice(), true));
        deviceItems.add(new DeviceItem(new CommandDevice(), true));
        deviceItems.add(new DeviceItem(new MiniDevice(), true));
        deviceItems.add(new DeviceItem(new PhaseDevice(), true));
        deviceItems.add(new DeviceItem(new Shine2Device(), true));
        deviceItems.add(new DeviceItem(new RayDevice(), true));
        deviceItems.add(new DeviceItem(new ShineDevice(), true));
        deviceItems.add(new DeviceItem(new FlashDevice(), true));
        deviceItems.add(new DeviceItem(new SwarovskiShineDevice(), true));
        deviceItems.add(new DeviceItem(new FlareDevice(), "flare_enable", false));

        return deviceItems;
    }

    private void buildDeviceItemViews(ViewGroup container, List<DeviceItem> deviceItems) {

        for (DeviceItem item : deviceItems) {
            // Unsupported items get no view at all, so the grid holds only devices that can be
            // picked.
            if (!item.supported) {
                // skip device types that are not supported
                continue;
            }

            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(item.device.getSelectDeviceIcon());
            // The click listener reads this tag back to know which device was tapped.
            imageView.setTag(item.device);
            imageView.setOnClickListener(mOnItemClickListener);

            container.addView(imageView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume, so the standalone button follows the profile and Play services
        // state each time the page returns to the foreground.
        mStandaloneFab.setVisibility(shouldShowStandaloneEntry() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // remove all unposted callbacks.
        mIsSupportedDeviceLoaded = true;
        // With the flag set just before, a network response that arrives after the view is gone
        // cannot touch the old views or the dialog.
        mMainContentLayer.removeCallbacks(mTimeoutRunnable);
    }

    private boolean shouldShowStandaloneEntry() {
        // True only when the current profile has no standalone setup yet and Google Play services
        // are available.
        return !ProfileService.getInstance().getCurrentProfile().hasStandalone()
                && GmsUtils.isGooglePlayServiceAvailable(getActivity());
    }

    public void onDeviceSelected(Device device) {
        // Three routes: Pebble opens a separate setup activity, Vapor goes to its instruction page
        // without a Bluetooth check, and every other device needs Bluetooth on and a passing
        // network check.
        if (device instanceof PebbleDevice) {
            navigateToPebbleConnectFragment();
        } else if (device instanceof VaporDevice) {
            mSetupWizardController.setDevice(device);
            mSetupWizardController.navigateTo(LinkingVaporInstructionFragment.newInstance(), null, false);
        } else {

            // If Bluetooth is off, the system enable prompt is shown and nothing else happens;
            // after it returns, onActivityResult only shows a toast, so the user must tap the
            // device again.
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            } else {
                // The event below is logged whether or not this network check lets the wizard move
                // on to scanning.
                if (PrometheusUtils.networkCheckForSyncing(getSetupWizardContext())) {
                    mSetupWizardController.setDevice(device);
                    mSetupWizardController.navigateTo(ScanningDeviceFragment.newInstance(), null, false);
                }

                UserEventManager.sharedInstance().logEvent("device_type_select", "device", device.getDeviceTypeName());
            }
        }
    }

    private void navigateToPebbleConnectFragment() {
        Intent intent = new Intent(getSetupWizardContext(), DeviceSetupActivity.class);
        intent.putExtra("prometheus.intent.extra.DEVICE_TYPE", 2);
        // The result comes back to onActivityResult under REQUEST_DEVICE_SETUP.
        startActivityForResult(intent, REQUEST_DEVICE_SETUP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_ENABLE_BT: {
                if (resultCode == Activity.RESULT_OK) {
                    // Only confirms that Bluetooth is on; it does not resume the device selection
                    // that triggered the prompt.
                    ToastUtils.showToast(getSetupWizardContext(), R.string.toast_bluetooth_has_turn_on);
                }
                break;
            }
            case REQUEST_DEVICE_SETUP: {
                // A successful setup closes the host activity with RESULT_OK; any other result
                // leaves the user on this page.
                if (resultCode == Activity.RESULT_OK) {
                    // pass the result on and close
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
                break;
            }
            default:
                break;
        }
    }

    class DeviceItem {
        /**
         * A null queryKey means the server response never changes supported, so the constructor
         * value decides whether the item is shown.
         */
        public DeviceItem(Device device, String queryKey, boolean supported) {
            this.device = device;
            this.queryKey = queryKey;
            this.supported = supported;
        }

        public DeviceItem(Device device, boolean supported) {
            this(device, null, supported);
        }

        public Device device;
        public String queryKey;
        public boolean supported;
    }
}
