/*
 * Shows the setup wizard step where the user picks which device to pair. onCreate builds a fixed
 * list of device models, and onCreateView turns each one into a clickable icon in a grid; the
 * icon's tag carries its model, and a shared click listener passes the tapped model to
 * onDeviceSelected. Pebble models open a separate setup activity, and an OK result from it closes
 * the host activity. Other models need Bluetooth turned on and a passing network check before the
 * model is stored on the wizard controller and the scan step opens. The toolbar reports no Next
 * step, so the only way forward is tapping a device.
 */
package com.obladex.prometheus.ui.signinsignup;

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

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.utils.ToastUtils;
import com.obladex.prometheus.common.widget.GridLayout;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.device.FlashDevice;
import com.obladex.prometheus.device.PebbleDevice;
import com.obladex.prometheus.device.Shine2Device;
import com.obladex.prometheus.device.ShineDevice;
import com.obladex.prometheus.device.SwarovskiShineDevice;
import com.obladex.prometheus.ui.onboarding.SetupWizardFragment;
import com.obladex.prometheus.ui.onboarding.ToolbarConfiguration;

import java.util.ArrayList;
import java.util.List;

public class SelectDeviceFragment extends SetupWizardFragment {

    /**
     * The two request codes tell onActivityResult which launched activity is returning, so they
     * must stay distinct.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    private static final int REQUEST_DEVICE_SETUP = 2;
    public List<Device> mDeviceItems;
    private GridLayout mGridLayer;
    /**
     * One listener serves every icon. It reads the Device from the view tag set in
     * buildDeviceItemViews, so the cast needs every clicked view to be tagged with a Device.
     */
    private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onDeviceSelected((Device) v.getTag());
        }
    };

    @Override
    public ToolbarConfiguration getToolbarConfiguration() {
        // Reports no Next step, since this screen advances only through a device tap.
        return new ToolbarConfiguration(this.getSetupWizardContext()) {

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

    public static SelectDeviceFragment newInstance() {
        SelectDeviceFragment fragment = new SelectDeviceFragment();

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built in onCreate, which runs once per fragment instance, so the same list is reused if
        // onCreateView runs again for a new view.
        mDeviceItems = generateDeviceItems();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
          ViewGroup container,
          Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_device, container, false);

        mGridLayer = (GridLayout) view.findViewById(R.id.select_device_grid_view);

        // Icons are added to the grid in the order the list was built.
        buildDeviceItemViews(mGridLayer, mDeviceItems);

        View goToStore = view.findViewById(R.id.go_to_store);
        // Uses an implicit ACTION_VIEW intent, so the store page opens in whatever app handles the
        // URI.
        goToStore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://store.example/"));
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Creates the list of devices used to build the device item views.
     *
     * @return List<Device> List of Device created
     */
    private List<Device> generateDeviceItems() {

        // The order of these additions is the order the icons appear in the grid.
        List<Device> deviceItems = new ArrayList<>();
        deviceItems.add(new Shine2Device());
        deviceItems.add(new SwarovskiShineDevice());
        deviceItems.add(new ShineDevice());
        deviceItems.add(new FlashDevice());
        deviceItems.add(new PebbleDevice());

        return deviceItems;
    }

    /**
     * Builds a view for each device item and adds it to the grid layer.
     * Each device item view has the item click listener set on itself.
     *
     * @param container   ViewGroup Grid layout view
     * @param deviceItems List<Device> List of Device created
     */
    private void buildDeviceItemViews(ViewGroup container, List<Device> deviceItems) {

        // Each icon keeps its Device as its tag, which is how the shared click listener knows
        // which model was tapped.
        for (Device item : deviceItems) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(item.getSelectDeviceIcon());
            imageView.setTag(item);
            imageView.setOnClickListener(mOnItemClickListener);
            container.addView(imageView);
        }
    }

    /**
     * Handles the device chosen by the user and navigates further.
     */
    public void onDeviceSelected(Device device) {
        // Pebble models skip the Bluetooth and network checks in this method.
        if (device instanceof PebbleDevice) {
            navigateToPebbleConnectFragment();
        } else {
            // When Bluetooth is off, only the system enable prompt is shown. After it is turned
            // on, onActivityResult just shows a toast, so the user must tap the device again to
            // continue.
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
            } else if (PrometheusUtils.networkCheckForSyncing(getSetupWizardContext())) {
                // The chosen device is stored on the shared controller before navigating to the
                // scan step. If the network check fails, nothing happens here.
                mSetupWizardController.setDevice(device);
                mSetupWizardController.navigateTo(ScanDeviceFragment.newInstance(), null, false);
            }
        }
    }

    private void navigateToPebbleConnectFragment(){
        Intent intent = new Intent(getSetupWizardContext(), DeviceSetupActivity.class);
        intent.putExtra("prometheus.intent.extra.DEVICE_TYPE", 2);
        intent.putExtra("com.obladex.prometheus.extra.LAST_SCREEN", 4);
        startActivityForResult(intent, REQUEST_DEVICE_SETUP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                if (resultCode == Activity.RESULT_OK) {
                    ToastUtils.showToast(getSetupWizardContext(), R.string.toast_bluetooth_has_turn_on);
                }
                break;
            // Only an OK result from device setup closes the whole activity, passing OK back. Any
            // other result leaves the user on this screen.
            case REQUEST_DEVICE_SETUP:
                if(resultCode == Activity.RESULT_OK) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
                break;
        }
    }
}
