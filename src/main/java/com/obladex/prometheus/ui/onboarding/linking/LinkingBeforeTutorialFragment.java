/*
 * First linking step. In onCreate it either fetches the device list from the server when the
 * candidate device's linkingStatus is 4, stopping the link with 0 on success or 501 on error, or
 * starts the link for the candidate device. The view first shows a linking description with the
 * normal progress indicator. The link-flow listener then drives navigation: an OTA skip or start
 * schedules the tutorial after 2000 ms, a start also switches to the update-needed text, and a
 * successful OTA end cancels the pending runnable and navigates at once. Progress updates are
 * pushed to the progress bar, and the listener is removed both on navigation and in onDestroyView.
 */
package com.obladex.prometheus.ui.onboarding.linking;

import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.device.DevicesRequest;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.service.PedometerService;
import com.obladex.prometheus.ui.onboarding.ProgressBarConfiguration;
import com.obladex.prometheus.ui.onboarding.SetupWizardController;
import com.obladex.prometheus.ui.onboarding.ToolbarConfiguration;
import com.obladex.prometheus.ui.onboarding.tutorial.LinkingTutorialFragment;

public class LinkingBeforeTutorialFragment extends LinkStepFragment {
    /**
     * Milliseconds to wait before moving on to the tutorial after an OTA skip or start.
     */
    private static final int DELAY_IN_MILLIS = 2000;
    private LinkingUiConfiguration mLinkingUiConfiguration;
    private ProgressBarConfiguration mProgressBarConfig;
    private SetupWizardController.LinkFlowListener mLinkFlowListener = new SetupWizardController.LinkFlowListener() {

        @Override
        public void onOtaSkip() {
            // Posted on the fragment's root view, so onOtaEnd can cancel it with removeCallbacks
            // on the same view.
            getView().postDelayed(mNavigateToTutorialRunnable, DELAY_IN_MILLIS);
        }

        @Override
        public void onOtaStart() {
            refreshUi();
            getView().postDelayed(mNavigateToTutorialRunnable, DELAY_IN_MILLIS);
        }

        @Override
        public void onOtaEnd(boolean updateOk) {
            // When updateOk is false, nothing is removed, so a runnable posted by onOtaStart still
            // opens the tutorial after the delay.
            if (updateOk) {
                // The pending runnable is cancelled first so navigateToTutorial does not run a
                // second time.
                getView().removeCallbacks(mNavigateToTutorialRunnable);
                navigateToTutorial();
            }
        }

        @Override
        public void onOtaProgressUpdate(float progress) {
            mSetupWizardController.requestUpdateProgressBar(mProgressBarConfig);
        }
    };

    public static LinkingBeforeTutorialFragment newInstance() {
        return new LinkingBeforeTutorialFragment();
    }


    @Override
    public void setSetupWizardController(SetupWizardController setupWizardController) {
        super.setSetupWizardController(setupWizardController);
        // Only getProgress is overridden; it reads the controller's current OTA progress on every
        // call.
        mProgressBarConfig = new ProgressBarConfiguration(getSetupWizardContext()) {
            @Override
            public int getProgress() {
                return mSetupWizardController.getOtaProgress();
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Device device = mSetupWizardController.getDevice();
        mLinkingUiConfiguration = device.getLinkingUiConfiguration();
        SetupWizardController controller = mSetupWizardController;
        // Status 4 takes the server device-list path instead of starting a link.
        if (controller.getCandidateDevice().linkingStatus == 4) {
            APIClient.DeviceApi.listAllDevices(mDeviceRequests);
        } else {
            controller.getLinkClient().startLink(controller.getCandidateDevice());
        }
        // Logged once for each creation of this fragment.
        UserEventManager.sharedInstance().logEvent("new_device_link_try", "device", device.getDeviceTypeName());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setImagesCenterInside(mLinkingUiConfiguration.shouldBigIconAndAnimationCenterInside());

        setBigIcon(mLinkingUiConfiguration.getDeviceBigIcon());

        int deviceName = mLinkingUiConfiguration.getDeviceName();
        String text;
        // A positive device name id is used; otherwise the text comes from the device itself.
        if (deviceName > 0) {
            text = getString(deviceName);
        } else {
            text = getDeviceText();
        }
        // Initial state: the linking text with the normal progress indicator shown.
        setStepDescription(String.format(getString(R.string.your_device_is_linking), text));
        setNormalProgressVisible(true);

        mSetupWizardController.addLinkFlowListener(mLinkFlowListener);
    }

    private void refreshUi() {
        String text;
        int deviceName = mLinkingUiConfiguration.getDeviceName();
        if (deviceName > 0) {
            text = getString(deviceName);
        } else {
            text = getDeviceText();
        }
        // The same device text fills both format arguments, and the progress indicator is hidden.
        setStepDescription(String.format(getString(R.string.device_need_to_update), text, text));
        setNormalProgressVisible(false);
    }

    private String getDeviceText() {
        return getString(mSetupWizardController.getDevice().getDeviceText());
    }

    private void navigateToTutorial() {
        LinkingTutorialFragment fragment = LinkingTutorialFragment.newInstance();
        mSetupWizardController.navigateTo(fragment, null, true);
        // The listener is removed after navigating, so later OTA events no longer reach this
        // fragment.
        mSetupWizardController.removeLinkFlowListener(mLinkFlowListener);
    }

    @Override
    public ToolbarConfiguration getToolbarConfiguration() {
        // A new configuration is built on each call, and its title reads the device text each
        // time.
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

    private Runnable mNavigateToTutorialRunnable = new Runnable() {

        @Override
        public void run() {
            navigateToTutorial();
        }
    };

    RequestListener<DevicesRequest> mDeviceRequests = new RequestListener<DevicesRequest>() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // On error the link is stopped with 501; on success the devices are saved through
            // PedometerService and the link is stopped with 0.
            mSetupWizardController.getLinkClient().stopLink(501);
        }

        @Override
        public void onResponse(DevicesRequest devicesRequest) {
            PedometerService.getInstance().saveDevicesFromServer(devicesRequest.devices);
            mSetupWizardController.getLinkClient().stopLink(0);
        }
    };


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mSetupWizardController.removeLinkFlowListener(mLinkFlowListener);
    }
}
