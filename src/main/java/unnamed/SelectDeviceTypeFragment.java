/*
 * Lets the user pick a device type during setup and routes each choice to its next step. The grid
 * of device images stays hidden behind a loading indicator until one of two things happens: the
 * supported-features request answers, or a five-second timeout fires. Whichever comes first fills
 * the grid, and the shared finished flag keeps the second one out. A tap on a device image passes
 * the device stored in the view's tag through a location-permission check, then into
 * onDeviceTypeSelected. That method opens a setup activity, moves the navigator to another step,
 * or first asks for Bluetooth to be enabled.
 */
package unnamed;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.GmsUtils;
import com.obladex.prometheus.common.widget.GridLayout;
import com.obladex.prometheus.model.SupportedFeature;
import com.obladex.prometheus.ui.signinsignup.DeviceSetupActivity;

import java.util.ArrayList;
import java.util.List;

public class SelectDeviceTypeFragment extends BaseFragment {
    /**
     * Built once in onCreate rather than per view, so supported flags set by an earlier features
     * response stay set if the view is recreated.
     */
    public List<DeviceItem> deviceItems;
    public View mainContent;
    public GridLayout deviceGrid;
    public View standaloneFab;
    /**
     * Guards showDeviceGrid so the grid is filled at most once per view. It is reset in
     * onCreateView and set in onDestroyView.
     */
    public boolean finished;

    public static SelectDeviceTypeFragment newInstance() {
        SelectDeviceTypeFragment fragment = new SelectDeviceTypeFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceItems = buildDeviceItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_device, container, false);
        mainContent = view.findViewById(R.id.main_content);
        // Kept invisible until showDeviceGrid fills the grid, while the loading indicator is shown
        // instead.
        mainContent.setVisibility(View.INVISIBLE);

        // Reset here so a newly created view can have its grid filled again.
        finished = false;
        deviceGrid = (GridLayout) view.findViewById(R.id.select_device_grid_view);
        standaloneFab = view.findViewById(R.id.standalone_fab);
        standaloneFab.setOnClickListener(standaloneClickListener);
        view.findViewById(R.id.go_to_store).setOnClickListener(new ClickListenerBase() {
            @Override public void onViewClicked(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://store.example/"));
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Marking the view finished stops a late response or error callback from adding views to a
        // grid that no longer belongs to a live view.
        finished = true;
        mainContent.removeCallbacks(timeoutRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume, because the profile's standalone state can change while the
        // fragment is paused.
        standaloneFab.setVisibility(shouldShowStandalone()? View.VISIBLE : View.GONE);
    }

    /**
     * Fires only if the features response has not already shown the grid. The grid then uses the
     * default supported flags from buildDeviceItems.
     */
    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            RemoteLogger.logInfo("SelectDeviceTypeFragment", "get supported device timeout");
            showDeviceGrid();
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DeviceSyncController.showLoading(getActivity(), R.string.loading_message, false);
        // Timeout of 5000 ms, which is 5 seconds, started before the request so a slow or silent
        // server still ends the loading state.
        mainContent.postDelayed(timeoutRunnable, 5000l);
        SyncRequests.callbackRequests.fetchSupportedFeatures(new ResponseListener<FeatureShowRequest>() {
            @Override
            public void onResponse(FeatureShowRequest response) {
                SupportedFeature feature = response.feature;
                // Only items with a feature name are checked; the rest keep supported = true from
                // buildDeviceItems. An unsupported answer never flips an item back to false.
                for (DeviceItem deviceItem : deviceItems) {
                    String featureName = deviceItem.featureName;
                    if (featureName != null && feature.isDeviceSupported(featureName)) {
                        deviceItem.supported = true;
                    }
                }
                showDeviceGrid();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                RemoteLogger.logInfo("SelectDeviceTypeFragment", "get supported device failed");
                // On failure the defaults are shown, so the feature-gated item, which starts
                // false, stays hidden.
                showDeviceGrid();
            }
        });
        AnalyticsTracker.getInstance().trackAction("signup_device_type");
    }

    // Shows the device grid once, either after the response or after the timeout
    public final void showDeviceGrid() {
        // Example: the timeout fires at 5 s and shows the grid, then the response arrives at 7 s.
        // Its supported flags are still updated, but this call returns here, so the grid keeps its
        // defaults.
        if (finished) {
            return;
        }
        finished = true;
        deviceGrid.removeCallbacks(timeoutRunnable);
        addDeviceViews(deviceGrid, deviceItems);
        mainContent.setVisibility(View.VISIBLE);
        DeviceSyncController.hideLoading(getActivity());
    }

    public class DeviceItem {
        public DeviceProfile device;
        public String featureName;
        public boolean supported;

        public DeviceItem(DeviceProfile device, boolean supported) {
            this(device, null, supported);
        }

        public DeviceItem(DeviceProfile device, String featureName, boolean supported) {
            this.device = device;
            this.featureName = featureName;
            this.supported = supported;
        }
    }

    /**
     * List order sets the grid order. Only the last item carries a feature name, starting
     * unsupported until the features response enables it.
     */
    public final List<DeviceItem> buildDeviceItems() {
        List<DeviceItem> deviceItems = new ArrayList<>();
        deviceItems.add(new DeviceItem(new VaporDevice(), true));
        deviceItems.add(new DeviceItem(new CommandPhaseDefinition(), true));
        deviceItems.add(new DeviceItem(new PhaseDevice(), true));
        deviceItems.add(new DeviceItem(new PhaseDeviceSpec(), true));
        deviceItems.add(new DeviceItem(new Shine2Device(), true));
        deviceItems.add(new DeviceItem(new RayDevice(), true));
        deviceItems.add(new DeviceItem(new SimpleDevice(), true));
        deviceItems.add(new DeviceItem(new FlashDeviceProfile(), true));
        deviceItems.add(new DeviceItem(new SleepDevice(), true));
        deviceItems.add(new DeviceItem(new FlareDevice(), "flare_enable", false));
        return deviceItems;
    }

    public View.OnClickListener deviceClickListener = new ClickListenerBase() {
        @Override
        public void onViewClicked(View v) {
            // The tag holds the DeviceProfile that addDeviceViews stored on each image.
            final DeviceProfile device = (DeviceProfile) v.getTag();
            // VaporDevice skips the location check. Other devices proceed only when
            // shouldRequestLocation returns true, and a dialog replaces the selection when fine
            // location is still needed.
            if (device instanceof VaporDevice) {
                onDeviceTypeSelected(device);
            } else if (PermissionUtil.shouldRequestLocation(getActivity())) {
                if (PermissionUtil.needsFineLocation(getActivity())) {
                    DialogHelper.showDialog(getActivity(), getString(R.string.location), "", getString(R.string.it));
                    return;
                }
                onDeviceTypeSelected(device);
            }

        }
    };

    /**
     * Adds one click-enabled image per supported item, using the device's getTypeId as the image
     * resource and the device itself as the tag for deviceClickListener.
     */
    public final void addDeviceViews(final ViewGroup container, List<DeviceItem> deviceItems) {
        for (final DeviceItem deviceItem : deviceItems) {
            if (!deviceItem.supported) {
                continue;
            }
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(deviceItem.device.getTypeId());
            imageView.setTag(deviceItem.device);
            imageView.setOnClickListener(deviceClickListener);
            container.addView(imageView);
        }
    }

    @Override
    public ActionBarConfig createActionBarConfig() {
        // Hides navigation on this screen and titles the bar with the select-a-device string.
        return new ActionBarConfig(getFragmentContext()){

            @Override
            public boolean isNavigationVisible() {
                return false;
            }

            @Override
            public String getTitle() {
                return getFragmentContext().getString(R.string.select_a_device);
            }
        };
    }

    public void onDeviceTypeSelected(DeviceProfile device) {
        // Three routes: one device type opens a setup activity (result code 2), VaporDevice goes
        // to AddDeviceFragment, and the rest go to LinkDeviceFragment once Bluetooth is on.
        if (device instanceof PebbleDevice) {
            openDeviceSetup();
        } else if (device instanceof VaporDevice) {
            navigator.setDevice(device);
            navigator.showStep(AddDeviceFragment.newInstance(), null, false);
        } else {
            // With Bluetooth off the selection stops here after requesting it (code 1).
            // onActivityResult only shows a toast, so the user must tap the device again.
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 1);
            } else {
                // Navigation needs a network. The analytics event below is recorded whenever
                // Bluetooth is on, whether or not navigation happened.
                if (NetworkUtils.isNetworkAvailable(getFragmentContext())) {
                    navigator.setDevice(device);
                    navigator.showStep(LinkDeviceFragment.newInstance(), null, false);
                }
                AnalyticsTracker
                        .getInstance()
                        .trackEvent("device_type_select", "device", device.getName());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes match the startActivityForResult calls: 1 for enabling Bluetooth, 2 for
        // the device setup activity.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                ToastUtils.showToastRes(getFragmentContext(), R.string.toast_bluetooth_has_turn_on);
            }
        } else if (requestCode == 2) {
            // A successful device setup ends the hosting activity with RESULT_OK, leaving the
            // whole selection flow.
            if (resultCode == Activity.RESULT_OK) {
                // success!
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }
    }

    public final void openDeviceSetup() {
        Intent intent = new Intent(getFragmentContext(), DeviceSetupActivity.class);
        intent.putExtra("prometheus.intent.extra.DEVICE_TYPE", 2);
        startActivityForResult(intent, 2);
    }

    public View.OnClickListener standaloneClickListener = new ClickListenerBase() {
        @Override
        public void onViewClicked(View v) {
            // Clears any chosen device before showing the activity-tracking step, and records the
            // choice as "phone".
            navigator.setDevice(null);
            navigator.showStep(ActivityTrackingFragment.newInstance(), null, false);
            AnalyticsTracker.getInstance().trackEvent("device_type_select", "device", "phone");
        }
    };

    public final boolean shouldShowStandalone() {
        // Offered only when the profile has no standalone setup yet and GmsUtils reports Play
        // services available.
        return !ProfileManager.getInstance().getProfile().hasStandalone() && GmsUtils.isGooglePlayServiceAvailable(getActivity());
    }

}
