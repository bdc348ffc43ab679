/*
 * Final linking step, shown after the tutorial while the device may still be receiving an update.
 * onCreate reads the device's LinkingUiConfiguration from the controller, so the controller must
 * be set before onCreate runs. refreshUi shows one of two states: a still-updating state with the
 * syncing animation and the static icon, or a ready state that either launches the calibration
 * activity (when a finish video is configured) or plays the time-progress animation. The link-flow
 * listener pushes progress-bar updates and re-runs refreshUi when the link result is 0. When
 * calibration returns, the fragment switches to the looping finish video, and a runnable reposting
 * every 100 ms polls the video so that the titles advance with each divide event.
 */
package com.obladex.prometheus.ui.onboarding.linking;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.UriUtils;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.ui.onboarding.ProgressBarConfiguration;
import com.obladex.prometheus.ui.onboarding.SetupWizardController;
import com.obladex.prometheus.ui.onboarding.ToolbarConfiguration;
import com.obladex.prometheus.ui.setting.CalibrationActivity;

public class LinkingAfterTutorialFragment extends LinkStepFragment {

    /**
     * Request code for the calibration activity, matched again in onParentActivityResult.
     */
    private static final int REQUEST_CALIBRATION = 5;

    private Device mDevice;
    private LinkingUiConfiguration mLinkingUiConfiguration;
    private ToolbarConfiguration mToolbarConfig;
    private ProgressBarConfiguration mProgressBarConfig;
    /**
     * Parallel arrays of string resource ids, both indexed by mVideoTitleIndex.
     */
    private int[] mVideoTitles;
    private int[] mVideoDescriptions;
    private int mVideoTitleIndex;
    /**
     * Passed to setVideoDivideCount when the finish video starts.
     */
    private static final int PHASE_VIDEO_SWITCH_COUNT = 3;
    /**
     * Interval in milliseconds between the runs of mPrimaryVideoRunnable.
     */
    private static final int PHASE_VIDEO_NEXT_DELAY_MS = 100;


    private SetupWizardController.LinkFlowListener mLinkFlowListener = new SetupWizardController.LinkFlowListener() {
        @Override
        public void onOtaProgressUpdate(float progress) {
            // The progress argument is not used here; the progress-bar configuration reads
            // getOtaProgress from the controller itself.
            mSetupWizardController.requestUpdateProgressBar(mProgressBarConfig);
        }

        @Override
        public void onLinkResult(int errorCode) {
            // Only error code 0 refreshes the toolbar and the UI; any other code leaves the screen
            // as it is.
            if (errorCode == 0) {
                mSetupWizardController.requestUpdateToolbar(mToolbarConfig);
                refreshUi();
            }
        }
    };

    public static LinkingAfterTutorialFragment newInstance() {
        return new LinkingAfterTutorialFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mSetupWizardController must already be set here, because the device and its UI
        // configuration are read from it.
        mDevice = mSetupWizardController.getDevice();
        mLinkingUiConfiguration = mDevice.getLinkingUiConfiguration();
        mVideoTitles = mLinkingUiConfiguration.getLinkingFinishVideoTitles();
        mVideoDescriptions = mLinkingUiConfiguration.getLinkingFinishVideoDescription();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setImagesCenterInside(mLinkingUiConfiguration.shouldBigIconAndAnimationCenterInside());
        refreshUi();
        // The listener is added after the first refreshUi and is removed again in onDestroyView.
        mSetupWizardController.addLinkFlowListener(mLinkFlowListener);
    }

    @Override
    public void setSetupWizardController(SetupWizardController setupWizardController) {
        super.setSetupWizardController(setupWizardController);
        mToolbarConfig = new ToolbarConfiguration(getSetupWizardContext()) {
            @Override
            public String getTitle() {
                String title;
                // The title is worked out again on each call, so requestUpdateToolbar after a
                // successful link picks up the ready-state title.
                if (mSetupWizardController.isReadyToGo()) {
                    title = getSetupWizardContext().getString(R.string.ota_complete_title);
                } else {
                    Resources resources = getSetupWizardContext().getResources();
                    int deviceResId = mSetupWizardController.getDevice().getDeviceText();
                    title = resources.getString(R.string.device_is_updating_format, resources.getString(deviceResId));
                }
                return title;
            }

            @Override
            public boolean hasNext() {
                return false;
            }
        };

        mProgressBarConfig = new ProgressBarConfiguration(getSetupWizardContext()) {

            @Override
            public boolean hasProgressBar() {
                return true;
            }

            @Override
            public int getProgress() {
                // The progress is read from the controller on every call rather than stored.
                return mSetupWizardController.getOtaProgress();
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
        setBigIcon(mLinkingUiConfiguration.getDeviceBigIcon());
        int deviceName = mLinkingUiConfiguration.getDeviceName();
        // A device name id of 0 falls back to the device's own text resource.
        if (deviceName == 0) {
            deviceName = mDevice.getDeviceText();
        }

        if (mSetupWizardController.isReadyToGo()) {
            // Set only in the ready branch: true exactly when a finish video resource is
            // configured. The not-ready branch reads whatever value it held before, which is false
            // on first use.
            mIsPlayVideo = (mLinkingUiConfiguration.getLinkingFinishVideo() != 0);
            setSuccessButton(true, getString(R.string.let_us_go), true);
            enableVideoIcon(false);
            if (mIsPlayVideo) {
                // In the video path the calibration activity opens first; the video starts only
                // when its result comes back in onParentActivityResult.
                Intent intent = new Intent(getSetupWizardContext(), CalibrationActivity.class);
                mSetupWizardController.navigateToActivity(intent, REQUEST_CALIBRATION);
            } else {
                attemptToPlayAnimation(mLinkingUiConfiguration.getTimeProgressAnimationFrames());
                int descriptionResId = mLinkingUiConfiguration.getLinkingFinishDescription();
                // A positive description id is used as is; otherwise the default ready text is
                // formatted with the device name.
                if (descriptionResId > 0) {
                    setStepDescription(getString(descriptionResId));
                } else {
                    setStepDescription(String.format(getString(R.string.device_ready_info), getString(deviceName)));
                }
            }

            // Logged on every pass through the ready branch, which includes onViewCreated and each
            // link result of 0.
            UserEventManager.sharedInstance().logEvent("new_device_link_success", "device", mDevice.getDeviceTypeName());
        } else {
            if (!mIsPlayVideo) {
                attemptToPlayAnimation(mLinkingUiConfiguration.getSyncingAnimationFrames());
            }
            setStepDescription(String.format(getString(R.string.device_still_updating_info), getString(deviceName)));
            setSuccessButton(false, null, true);
            enableVideoIcon(true);
        }
    }

    private void resfreshVideoTitle() {
        // Skips a null or empty array and a zero resource id at the current index.
        if (mVideoTitles != null && mVideoTitles.length > 0 && mVideoTitles[mVideoTitleIndex] > 0) {
            setVideoTitle(getString(mVideoTitles[mVideoTitleIndex]));
        }
    }

    private void resfreshVideoDescription() {
        // The description is taken from the same index as the title.
        if (mVideoDescriptions != null && mVideoDescriptions[mVideoTitleIndex] > 0) {
            setStepDescription(getString(mVideoDescriptions[mVideoTitleIndex]));
        }
    }

    private void initVideo() {
        // Resets to the first title and description.
        mVideoTitleIndex = 0;
        resfreshVideoTitle();
        resfreshVideoDescription();
    }

    private void clearTimer() {
        stopTimer(mPrimaryVideoRunnable);
    }

    /**
     * Reposts itself after each check, so it runs every 100 ms from handleOnVideoPrepared until
     * clearTimer removes it.
     */
    private Runnable mPrimaryVideoRunnable = new Runnable() {

        @Override
        public void run() {
            checkVideoDivideOccurred();
            startTimer(mPrimaryVideoRunnable, PHASE_VIDEO_NEXT_DELAY_MS);
        }
    };

    @Override
    public void handleOnVideoPrepared() {
        startTimer(mPrimaryVideoRunnable, PHASE_VIDEO_NEXT_DELAY_MS);
    }

    @Override
    public void handleOnVideoDivide() {
        // The index is increased before the check. With 3 titles, the first two divides show
        // titles 1 and 2, and the third gives index 3, which fails the check and leaves the title
        // unchanged until handleOnVideoEnd resets it.
        mVideoTitleIndex++;
        if (mVideoTitles != null && mVideoTitleIndex < mVideoTitles.length && mVideoTitleIndex > 0) {
            resfreshVideoTitle();
        }
    }

    @Override
    public void handleOnVideoEnd() {
        // Returns the title and description to the first entry.
        initVideo();
    }


    @Override
    public void onResume() {
        super.onResume();
        // In video mode, resuming also resets the titles to the first entry.
        if (mIsPlayVideo) {
            initVideo();
        }
    }

    @Override
    public void onParentActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CALIBRATION) {
            // Order used here: swap to the video layer, show the title view, reset the titles,
            // start the looping video with its mask, then set the divide count.
            enableVideo();
            enableVideoTitle();
            initVideo();
            attemptToPlayVideo(UriUtils.getResourceUri(getSetupWizardContext(), mLinkingUiConfiguration.getLinkingFinishVideo()), true, R.drawable.yosemite_9a_mask);
            setVideoDivideCount(PHASE_VIDEO_SWITCH_COUNT);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // super releases the video or stops the animation first; then the polling runnable is
        // removed and the listener unregistered.
        clearTimer();
        mSetupWizardController.removeLinkFlowListener(mLinkFlowListener);
    }
}
