/*
 * Runs the linking step that comes before a firmware update. On creation it either fetches the
 * account's device list from the server or asks the device's LinkCommunicator to connect,
 * depending on the device's linking status. The screen first shows a wake-up animation and a
 * spinner. When the controller reports that an OTA has started, the text changes to an
 * update-needed message, and two seconds later the flow moves to the OTA tutorial. If the OTA
 * succeeds before then, the pending move is cancelled and the tutorial opens at once in its
 * finished mode. A session success exits setup directly.
 */
package com.obladex.prometheus.ui.onboarding.linking;

import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.device.DevicesRequest;
import com.obladex.prometheus.ble.LinkCommunicator;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.service.PedometerService;
import com.obladex.prometheus.ui.onboarding.LinkStepFragment;
import com.obladex.prometheus.ui.onboarding.ProgressBarConfiguration;
import com.obladex.prometheus.ui.onboarding.SetupWizardController;
import com.obladex.prometheus.ui.onboarding.ToolbarConfiguration;
import com.obladex.prometheus.ui.onboarding.tutorial.OtaingTutorialFragment;

public class LinkingBeforeOtaFragment extends LinkStepFragment {

    /**
     * Milliseconds between the OTA start event and the automatic move to the tutorial screen.
     */
    private static final int DELAY_IN_MILLIS = 2000;

    private LinkingUiConfiguration mLinkingUiConfiguration;
    private ProgressBarConfiguration mProgressBarConfig;
    private int mOtaProgress;

    public static LinkingBeforeOtaFragment newInstance() {
        return new LinkingBeforeOtaFragment();
    }

    @Override
    public void setSetupWizardController(SetupWizardController setupWizardController) {
        super.setSetupWizardController(setupWizardController);
        // Only the progress value is overridden; it reads mOtaProgress at query time, so updating
        // the field and requesting a redraw is enough.
        mProgressBarConfig = new ProgressBarConfiguration(getSetupWizardContext()) {
            @Override
            public int getProgress() {
                return mOtaProgress;
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Device dev = mSetupWizardController.getDevice();
        mLinkingUiConfiguration = dev.getLinkingUiConfiguration();
        // Only the status value 4 takes the server path; every other status starts a connection
        // through the device's communicator.
        if (dev.getLinkingStatus() == 4) {
            APIClient.CommonAPI.listAllDevices(mDeviceRequests);
        } else {
            LinkCommunicator linkCommunicator = dev.getLinkCommunicator(getSetupWizardContext());
            linkCommunicator.connectDevice(dev);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setBigIcon(mLinkingUiConfiguration.getDeviceBigImage());
        attemptToPlayAnimation(mLinkingUiConfiguration.getWakeupAnimationFrames());
        // The initial linking text, shown with the spinner until the OTA start event replaces it.
        setStepDescription(String.format(getString(R.string.your_device_is_linking), getDeviceText()));
        setNormalProgressVisible(true);
        mSetupWizardController.addOnOtaEventListener(mOtaEventListener);
        mSetupWizardController.addOnSessionEventListener(mSessionEventListener);
    }

    private void refreshUi() {
        String text = getDeviceText();
        // The device name is passed twice because the update-needed format takes two arguments.
        setStepDescription(String.format(getString(R.string.device_need_to_update), text, text));
        setNormalProgressVisible(false);
    }

    private String getDeviceText() {
        return getString(mSetupWizardController.getDevice().getDeviceText());
    }

    @Override
    public ToolbarConfiguration getToolbarConfiguration() {
        // A new configuration is built on each call, with no back navigation and no next action,
        // so the user can neither go back nor skip ahead during linking.
        return new ToolbarConfiguration(getSetupWizardContext()) {
            @Override
            public boolean hasNavigation() {
                return false;
            }

            @Override
            public String getTitle() {
                return getSetupWizardContext().getString(R.string.device_setup, getDeviceText());
            }

            @Override
            public boolean hasNext() {
                return false;
            }
        };
    }

    @Override
    public void onDestroyView() {
        // The pending tutorial move is cancelled while getView still returns this view, so the
        // delayed runnable cannot navigate away from a screen that is already being destroyed.
        getView().removeCallbacks(mNavigateToTutorialRunnable);
        super.onDestroyView();
        mSetupWizardController.removeOnOtaEventListener(mOtaEventListener);
        mSetupWizardController.removeOnSessionEventListener(mSessionEventListener);
    }

    private SetupWizardController.OnOtaEventListener mOtaEventListener =
            new SetupWizardController.OnOtaEventListener() {
                @Override
                public void onStart() {
                    refreshUi();
                    // The runnable is posted on the view, which ties its timing to this screen's
                    // view and lets onDestroyView and onSuccess cancel it.
                    getView().postDelayed(mNavigateToTutorialRunnable, DELAY_IN_MILLIS);
                }

                @Override
                public void onSuccess() {
                    // Cancels the delayed move so the tutorial opens once, with isOtaSuccess true,
                    // instead of a second time with false.
                    getView().removeCallbacks(mNavigateToTutorialRunnable);
                    navigateToTutorial(true);
                }

                @Override
                public void onProgressUpdate(int progress) {
                    mOtaProgress = progress;
                    // The stored progress is picked up when the controller queries
                    // mProgressBarConfig.
                    getSetupWizardController().requestUpdateProgressBar(mProgressBarConfig);
                }
            };

    private SetupWizardController.OnSessionEventListener mSessionEventListener =
            new SetupWizardController.OnSessionEventListener() {
                @Override
                public void onSuccess() {
                    // A finished session skips the tutorial entirely and leaves setup.
                    mSetupWizardController.exitSetup(true);
                }
            };

    private Runnable mNavigateToTutorialRunnable = new Runnable() {
        @Override
        public void run() {
            navigateToTutorial(false);
        }
    };

    /**
     * Both the delayed path (false) and the success path (true) end here, and the flag tells
     * OtaingTutorialFragment whether the update has already finished.
     */
    private void navigateToTutorial(boolean isOtaSuccess) {
        OtaingTutorialFragment fragment = OtaingTutorialFragment.newInstance(isOtaSuccess);
        getSetupWizardController().navigateTo(fragment, null, true);
        // After navigating, later OTA events no longer reach this fragment, so no second
        // navigation can start; the session listener stays until onDestroyView.
        mSetupWizardController.removeOnOtaEventListener(mOtaEventListener);
    }

    RequestListener<DevicesRequest> mDeviceRequests = new RequestListener<DevicesRequest>() {

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // On a request failure, the active session phase is set to 52 before the session is
            // stopped, which the success path does not do.
            Device dev = mSetupWizardController.getDevice();
            LinkCommunicator linkCommunicator = dev.getLinkCommunicator(getSetupWizardContext());
            linkCommunicator.setActiveSessionPhase(52);
            linkCommunicator.stopSession(false, false);
        }

        @Override
        public void onResponse(DevicesRequest response) {
            // The server's device list is stored through the PedometerService singleton before the
            // session is stopped.
            PedometerService.getInstance().saveDevicesFromServer(response.devices);
            Device dev = mSetupWizardController.getDevice();
            LinkCommunicator linkCommunicator = dev.getLinkCommunicator(getSetupWizardContext());
            linkCommunicator.stopSession(false, false);
        }
    };
}
