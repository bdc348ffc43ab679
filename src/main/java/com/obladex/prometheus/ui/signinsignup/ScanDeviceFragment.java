/*
 * Starts the device setup wizard's scan step. onCreate reads the device's linking UI
 * configuration, registers a scan listener on the SetupWizardController, and starts a session on
 * the device's LinkCommunicator. The view shows the device image, a wake-up prompt and a searching
 * progress line. The first scanned device makes the listener unregister itself and navigate to
 * ScanDeviceListFragment, while a retry swaps in the "wake up again" text. Back cancels the scan,
 * and onDestroy unregisters the listener.
 */
package com.obladex.prometheus.ui.signinsignup;

import android.os.Bundle;
import android.view.View;

import com.obladex.prometheus.R;
import com.obladex.prometheus.ble.LinkCommunicator;
import com.obladex.prometheus.ui.onboarding.LinkStepFragment;
import com.obladex.prometheus.ui.onboarding.SetupWizardController;
import com.obladex.prometheus.ui.onboarding.ToolbarConfiguration;
import com.obladex.prometheus.ui.onboarding.linking.LinkingUiConfiguration;

public class ScanDeviceFragment extends LinkStepFragment {

    /**
     * Set in onCreate and read by initView from onViewCreated and by onRetry, so these rely on
     * onCreate having run first.
     */
    private LinkingUiConfiguration mLinkingUiConfiguration;

    private SetupWizardController.OnScanEventListener mScanEventListener = new SetupWizardController.OnScanEventListener() {
        @Override
        public void onDeviceScanned() {
            // The listener is removed before navigating, so later scan events do not push the list
            // screen again.
            mSetupWizardController.removeOnScanEventListener(mScanEventListener);
            mSetupWizardController.navigateTo(ScanDeviceListFragment.newInstance(), null, true);

        }

        @Override
        public void onRetry() {
            // A resource id of 0 means no text is configured, and the current description is left
            // unchanged.
            if (mLinkingUiConfiguration.getWakeupDeviceAgainString() != 0)
                setStepDescription(getString(mLinkingUiConfiguration.getWakeupDeviceAgainString()));
        }
    };

    @Override
    public ToolbarConfiguration getToolbarConfiguration() {
        return new ToolbarConfiguration(getSetupWizardContext()) {
            @Override
            public boolean hasNext() {
                // The toolbar offers no Next here; the flow only moves on when a device is
                // scanned.
                return false;
            }

            @Override
            public String getTitle() {
                return getSetupWizardContext().getString(R.string.device_setup,
                        getSetupWizardContext().getString(mSetupWizardController.getDevice().getDeviceText()));
            }
        };
    }

    public static ScanDeviceFragment newInstance() {
        return new ScanDeviceFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLinkingUiConfiguration = mSetupWizardController.getDevice().getLinkingUiConfiguration();

        // Registered before the scan starts, so no scan event raised by startScanDevice is missed.
        getSetupWizardController().addOnScanEventListener(mScanEventListener);

        startScanDevice();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
    }

    private void initView() {
        setBigIcon(mLinkingUiConfiguration.getDeviceBigImage());

        if (mLinkingUiConfiguration.getWakeupDeviceString() != 0)
            setStepDescription(getString(mLinkingUiConfiguration.getWakeupDeviceString()));

        setBottomProgress(true, getString(R.string.searching));
    }

    private void startScanDevice() {
        // The communicator gets the current device and the controller's BLE flow listener before
        // startSession(true) begins scanning.
        LinkCommunicator linkCommunicator = mSetupWizardController.getDevice().getLinkCommunicator(mSetupWizardController.getContext());
        linkCommunicator.setCurrentDevice(mSetupWizardController.getDevice());
        linkCommunicator.addBleFlowEventListener(mSetupWizardController.getBleFlowEventListener());
        linkCommunicator.startSession(true);
    }

    @Override
    public boolean onBack() {
        LinkCommunicator linkCommunicator = getSetupWizardController().getDevice().getLinkCommunicator(
                getSetupWizardContext());
        // Stops the running scan when the user goes back; onBack returns false.
        linkCommunicator.cancelScanDevice();
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also removed here to cover leaving the screen before any device was scanned.
        getSetupWizardController().removeOnScanEventListener(mScanEventListener);
    }
}
