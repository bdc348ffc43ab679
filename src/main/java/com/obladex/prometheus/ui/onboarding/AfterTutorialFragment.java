/*
 * Shows the screen that follows the update tutorial, in one of two states: still updating, with a
 * progress bar and sync animation, or finished, with the device-ready text and a button that exits
 * setup. The starting state comes from the is_ota_finished argument. Either an OTA success or a
 * session success from the controller switches it to finished, asks the controller to redraw the
 * toolbar and progress bar, and redraws the body. The toolbar and progress-bar configurations read
 * mIsOtaFinished and mOtaProgress each time they are queried, so a redraw request is enough to
 * show new values.
 */
package com.obladex.prometheus.ui.onboarding;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.ui.onboarding.linking.LinkingUiConfiguration;

public class AfterTutorialFragment extends LinkStepFragment {

    private static final String TAG = "AfterTutorialFragment";

    private static final String ARGUMENT_IS_OTA_FINISHED = "is_ota_finished";

    private LinkingUiConfiguration mLinkingUiConfiguration;
    private ToolbarConfiguration mToolbarConfig;
    private ProgressBarConfiguration mProgressBarConfig;
    private Device mDevice;
    private boolean mIsOtaFinished;
    private int mOtaProgress;

    /**
     * Always gives the fragment an arguments bundle, which onCreate reads without a null check.
     */
    public static AfterTutorialFragment newInstance(boolean isOtaFinished) {
        AfterTutorialFragment fragment = new AfterTutorialFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARGUMENT_IS_OTA_FINISHED, isOtaFinished);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller must already be available here, since the device and its linking UI
        // configuration are read from it before any view exists.
        mDevice = mSetupWizardController.getDevice();
        mLinkingUiConfiguration = mDevice.getLinkingUiConfiguration();
        mIsOtaFinished = getArguments().getBoolean(ARGUMENT_IS_OTA_FINISHED);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Draws the state taken from the argument first; the listeners registered next only change
        // it later.
        refreshUi();
        getSetupWizardController().addOnOtaEventListener(mOnOtaEventListener);
        getSetupWizardController().addOnSessionEventListener(mOnSessionEventListener);
    }

    @Override
    public void setSetupWizardController(SetupWizardController setupWizardController) {
        super.setSetupWizardController(setupWizardController);
        // The configurations are built when the controller is attached, so they exist before the
        // controller asks for them and before any event handler passes them to requestUpdate
        // calls.
        mToolbarConfig = new ToolbarConfiguration(getSetupWizardContext()) {
            @Override
            public String getTitle() {
                String txt;
                // The title is chosen on every call, so after a success event flips the flag,
                // requestUpdateToolbar picks up the completed title without building a new
                // configuration.
                if (mIsOtaFinished) {
                    txt = getSetupWizardContext().getString(R.string.ota_complete_title);
                } else {
                    Resources res = getSetupWizardContext().getResources();
                    int deviceText = getSetupWizardController().getDevice().getDeviceText();
                    // The device's string resource is resolved first and then inserted into the
                    // updating-title format.
                    txt = res.getString(R.string.device_is_updating_format, res.getString(deviceText));
                }
                return txt;
            }

            @Override
            public boolean hasNext() {
                return false;
            }
        };
        mProgressBarConfig = new ProgressBarConfiguration(getSetupWizardContext()) {
            @Override
            public boolean hasProgressBar() {
                // The progress bar shows only while the update is still running and disappears
                // once either success event sets the flag.
                return !mIsOtaFinished;
            }

            @Override
            public int getProgress() {
                return mOtaProgress;
            }
        };
    }

    @Override
    public ToolbarConfiguration getToolbarConfiguration() {
        return mToolbarConfig;
    }

    @Override
    public ProgressBarConfiguration getProgressBarConfiguration() {
        return mProgressBarConfig;
    }

    private void refreshUi() {
        setBigIcon(mLinkingUiConfiguration.getDeviceBigImage());
        int deviceText = mDevice.getDeviceText();
        if (mIsOtaFinished) {
            // The finished state plays the time animation and shows a button that, through
            // LinkStepFragment, calls exitSetup(true).
            attemptToPlayAnimation(mLinkingUiConfiguration.getTimeAnimationFrames());
            setStepDescription(String.format(getString(R.string.device_ready_info), getString(deviceText)));
            setSuccessButton(true, getString(R.string.let_us_go));
        } else {
            attemptToPlayAnimation(mLinkingUiConfiguration.getSyncAnimationFrames());
            setStepDescription(String.format(getString(R.string.device_still_updating_info), getString(deviceText)));
            // While updating, no button is shown, so the user cannot leave setup from this screen
            // until a success event arrives.
            setSuccessButton(false, null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters both listeners so events from the controller no longer touch views that were
        // torn down.
        getSetupWizardController().removeOnOtaEventListener(mOnOtaEventListener);
        getSetupWizardController().removeOnSessionEventListener(mOnSessionEventListener);
    }

    private SetupWizardController.OnOtaEventListener mOnOtaEventListener =
            new SetupWizardController.OnOtaEventListener() {
                @Override
                public void onSuccess() {
                    mIsOtaFinished = true;
                    getSetupWizardController().requestUpdateToolbar(mToolbarConfig);
                    getSetupWizardController().requestUpdateProgressBar(mProgressBarConfig);
                    refreshUi();
                }

                @Override
                public void onFail() {
                }

                @Override
                public void onProgressUpdate(int progress) {
                    // The value is stored before the redraw request, because the progress-bar
                    // configuration returns mOtaProgress when the controller queries it.
                    mOtaProgress = progress;
                    getSetupWizardController().requestUpdateProgressBar(mProgressBarConfig);
                }
            };

    private SetupWizardController.OnSessionEventListener mOnSessionEventListener =
            new SetupWizardController.OnSessionEventListener() {
        @Override
        public void onSuccess() {
            MLog.d(TAG, "on session end success");
            // A session success is handled the same way as an OTA success, so whichever event
            // arrives first moves the screen to the finished state.
            mIsOtaFinished = true;
            getSetupWizardController().requestUpdateToolbar(mToolbarConfig);
            getSetupWizardController().requestUpdateProgressBar(mProgressBarConfig);
            refreshUi();
        }
    };
}
