/*
 * Drives the scanning screen of device linking in one of two modes. When the device's linking UI
 * configuration has a primary scanning video, it runs a three-step video walkthrough. Otherwise it
 * shows a single searching screen and starts linking at once. In video mode, mCurrentStep moves
 * from 0 to 2 through onNext and back through onBack; each step swaps video, description, progress
 * and Next button, and linking starts on the move from step 1 to step 2. Five seconds after the
 * view is created, a posted runnable may open the scanned-devices list; after running it clears
 * itself, so later scan callbacks or step handling navigate directly.
 */
package com.obladex.prometheus.ui.onboarding.linking;

import android.os.Bundle;
import android.view.View;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.UriUtils;
import com.obladex.prometheus.communite.ble.LinkCommunicator;
import com.obladex.prometheus.ui.onboarding.SetupWizardController;
import com.obladex.prometheus.ui.onboarding.ToolbarConfiguration;

public class ScanningDeviceFragment extends LinkStepFragment {

    /**
     * Index of the last video step; at this step Next is hidden and scan results may open the
     * device list.
     */
    private static final int VIDEO_MAX_STEP = 2;
    /**
     * Delay before the first check for whether to show the scanned-devices list.
     */
    private static final int NAV_TO_SCANNED_DEVICES_LIST_DELAY_IN_MS = 5000;
    /**
     * Set when this fragment starts linking in video mode, so later passes through step 1 do not
     * start it again and back at step 0 knows to cancel it.
     */
    private boolean mIsLinking;
    /**
     * Current video step, from 0 to VIDEO_MAX_STEP; used only when mIsPlayVideo is true.
     */
    private int mCurrentStep;
    /**
     * Built in setSetupWizardController; getToolbarConfiguration returns null before that call.
     */
    private ToolbarConfiguration mToolbarConfig;
    private LinkingUiConfiguration mLinkingUiConfiguration;
    private SetupWizardController.LinkFlowListener mLinkFlowListener = new SetupWizardController.LinkFlowListener() {
        @Override
        public void onRetryScanning(int retryTimes) {
            // A zero resource id means no secondary description is configured; in video mode the
            // step logic owns the description instead.
            if (!mIsPlayVideo && mLinkingUiConfiguration.getSecondaryScanningDescription() != 0) {
                setStepDescription(getString(mLinkingUiConfiguration.getSecondaryScanningDescription()));
            }

        }

        @Override
        public void onDeviceScanned(LinkCommunicator.ScannedItem scannedItem) {
            // A non-null runnable means the initial delay is still pending and the runnable will
            // decide when it runs; in video mode navigation also waits for the last step.
            if (mNavToScannedDevicesListRunnable == null) {
                if (mIsPlayVideo == false || mCurrentStep == VIDEO_MAX_STEP) {
                    navigateToScannedDevicesListScreen();
                }
            }

        }
    };
    private Runnable mNavToScannedDevicesListRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: in video mode at step 1 with two devices found this yields false, so the
            // list opens later from the next Next tap or scan callback; in non-video mode with no
            // devices it yields false and waits for a scan callback.
            boolean canDisplayScannedDevicesList = true;
            if (mIsPlayVideo) {
                if (mSetupWizardController.getScannedItems().isEmpty() || mCurrentStep != VIDEO_MAX_STEP) {
                    canDisplayScannedDevicesList = false;
                }
            } else {
                if (mSetupWizardController.getScannedItems().isEmpty()) {
                    canDisplayScannedDevicesList = false;
                }
            }
            if (canDisplayScannedDevicesList) {
                navigateToScannedDevicesListScreen();
            }
            // Clearing the field marks the delay as over; this lets onDeviceScanned and step 1
            // navigate directly and makes cancelPendingNavigationRunnable skip removal.
            mNavToScannedDevicesListRunnable = null;
        }
    };


    @Override
    public ToolbarConfiguration getToolbarConfiguration() {
        return mToolbarConfig;
    }

    @Override
    public void setSetupWizardController(SetupWizardController setupWizardController) {
        super.setSetupWizardController(setupWizardController);
        // hasNext reads mIsPlayVideo and mCurrentStep on each call, so its answer follows the
        // current step after requestUpdateToolbar.
        mToolbarConfig = new ToolbarConfiguration(getSetupWizardContext()) {
            @Override
            public boolean hasNext() {
                return isNextable();
            }

            @Override
            public String getTitle() {
                return getSetupWizardContext().getString(R.string.device_setup,
                        getSetupWizardContext().getString(mSetupWizardController.getDevice().getDeviceText()));
            }
        };
    }

    /**
     * Non-video mode never shows Next; in video mode Next shows at steps 0 and 1 only.
     */
    private boolean isNextable() {
        //to remove the "next" button when the scanningDeviceFragment is playing the video which is the last one.
        return (mIsPlayVideo && (mCurrentStep != VIDEO_MAX_STEP));
    }

    @Override
    public void onNext() {
        internalNext();
    }

    /**
     * Going to next step
     */
    private void internalNext() {
        // Outside video mode there are no steps, so Next does nothing.
        if (mIsPlayVideo) {
            switch (mCurrentStep) {
                case 0:
                    setStepDescriptionVisible(true);
                    if (mLinkingUiConfiguration.getSecondaryScanningDescription() != 0) {
                        setStepDescription(getString(mLinkingUiConfiguration.getSecondaryScanningDescription()));
                    }
                    attemptToPlayVideo(UriUtils.getResourceUri(getSetupWizardContext(), mLinkingUiConfiguration.getSecondaryScanningVideo()), true, R.drawable.yosemite_1a_mask);
                    //if the configuration should bypass the one step, mCurrentStep will jump to step 1
                    if (mLinkingUiConfiguration.isByPassOneStep()) {
                        mCurrentStep++;
                        mSetupWizardController.requestUpdateToolbar(mToolbarConfig);
                        // The recursive call runs the step 1 case and increments to 2 itself, and
                        // the return skips the outer increment; with bypass, one tap moves from
                        // step 0 to step 2.
                        internalNext();
                        return;
                    }
                    break;
                case 1:
                    //for mini need to display the description which is connected the mini when scanning the mini
                    if (mLinkingUiConfiguration instanceof MiniLinkingUiConfiguration) {
                        setStepDescriptionVisible(true);
                        setStepDescription(getString(mLinkingUiConfiguration.getStringDescriptionOfScanningScreen()));
                    } else {
                        setStepDescriptionVisible(false);
                    }
                    setBottomProgress(true, getString(R.string.searching));
                    setSuccessButton(false, null, false);

                    // Navigates now only if the initial delay has passed and devices were already
                    // found; otherwise the runnable or a later scan callback at step 2 does it.
                    if (mNavToScannedDevicesListRunnable == null && !mSetupWizardController.getScannedItems().isEmpty()) {
                        navigateToScannedDevicesListScreen();
                    }

                    // Linking starts only once, even if the user goes back and repeats this step.
                    if (!mIsLinking) {
                        mSetupWizardController.startLinking();
                        mIsLinking = true;
                    }
                    break;
                default:
                    break;
            }
            // Shared increment for steps 0 and 1 without bypass, followed by a toolbar refresh so
            // Next disappears on reaching step 2.
            mCurrentStep++;
            mSetupWizardController.requestUpdateToolbar(mToolbarConfig);
        }
    }

    /**
     * Going to previous step
     */
    private boolean internalBack() {
        // Outside video mode this returns true without acting; onBack handles that mode directly.
        if (mIsPlayVideo) {
            switch (mCurrentStep) {
                case 0:
                    // Cancels a link started by an earlier pass through step 1; if none was
                    // started it returns false instead of true.
                    if (mIsLinking) {
                        mSetupWizardController.getLinkClient().cancelLink();
                    } else {
                        return false;
                    }
                    break;
                case 1:
                    // Replays the primary video and restores the first description before stepping
                    // back to 0.
                    attemptToPlayVideo(UriUtils.getResourceUri(getActivity(), mLinkingUiConfiguration.getPrimaryScanningVideo()), true, R.drawable.yosemite_1a_mask);
                    if (mLinkingUiConfiguration.getPrimaryScanningDescription() != 0) {
                        setStepDescription(getString(mLinkingUiConfiguration.getPrimaryScanningDescription()));
                    }

                    mCurrentStep--;
                    mSetupWizardController.requestUpdateToolbar(mToolbarConfig);
                    break;
                case 2:
                    // Restores the Next button and stops the progress indicator, but leaves any
                    // started linking running.
                    setStepDescriptionVisible(true);
                    setBottomProgress(false, null);
                    setSuccessButton(true, getString(R.string.next), false);

                    mCurrentStep--;
                    mSetupWizardController.requestUpdateToolbar(mToolbarConfig);
                    //if the configuration should bypass the one step, mCurrentStep will jump to step 0
                    if (mLinkingUiConfiguration.isByPassOneStep()) {
                        // With bypass, step 1 is skipped going back too: the recursive call runs
                        // the step 1 case and lands on step 0.
                        internalBack();
                    }
                    break;
                default:
                    break;

            }
        }

        return true;
    }

    /**
     * Sets up the screen and schedules the delayed check for scanned devices.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on mLinkingUiConfiguration, set in onCreate, which runs before the view is
        // created.
        initView();
        // wait for 5 seconds, then display ScannedDevicesListFragment if any devices were found
        view.postDelayed(mNavToScannedDevicesListRunnable, NAV_TO_SCANNED_DEVICES_LIST_DELAY_IN_MS);
    }

    /**
     * In video mode the primary video plays with a Next button and no progress, since linking has
     * not started; otherwise the wake-up animation plays with searching progress, since onCreate
     * already started linking.
     */
    private void initView() {
        setImagesCenterInside(mLinkingUiConfiguration.shouldBigIconAndAnimationCenterInside());
        setBigIcon(mLinkingUiConfiguration.getDeviceBigIcon());
        //device should be linking need to play the video
        if (mIsPlayVideo) {
            enableVideo();
            int drawRes = R.drawable.yosemite_1a_mask;
            attemptToPlayVideo(UriUtils.getResourceUri(getActivity(), mLinkingUiConfiguration.getPrimaryScanningVideo()), true, drawRes);
            //before click next button, loading should not be animated
            setBottomProgress(false, null);
            setSuccessButton(true, getString(R.string.next), false);
        } else {
            attemptToPlayAnimation(mLinkingUiConfiguration.getWakeUpAnimationFrames());
            //as long as the device will repeat to the scanning, need to enable the progress loading animation
            setBottomProgress(true, getString(R.string.searching));
            setSuccessButton(false, null, false);
        }
        // Zero means no primary description, leaving the step description as it was.
        if (mLinkingUiConfiguration.getPrimaryScanningDescription() != 0) {
            setStepDescription(getString(mLinkingUiConfiguration.getPrimaryScanningDescription()));
        }
    }

    /**
     * Back to the previous step or cancel scanning
     */
    @Override
    public boolean onBack() {
        // Video mode walks back through the steps; otherwise back cancels the link started in
        // onCreate.
        if (mIsPlayVideo) {
            return internalBack();
        } else {
            mSetupWizardController.getLinkClient().cancelLink();
            return true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mSetupWizardController and its device must be set before onCreate, because the
        // configuration comes from the selected device.
        mLinkingUiConfiguration = mSetupWizardController.getDevice().getLinkingUiConfiguration();
        // Registered here and removed in onDestroy, so scan callbacks keep arriving even while the
        // view is torn down and recreated.
        mSetupWizardController.addLinkFlowListener(mLinkFlowListener);
        // A non-zero primary scanning video resource selects video mode.
        mIsPlayVideo = mLinkingUiConfiguration.getPrimaryScanningVideo() != 0 ? true : false;
        //should display instruction page so don't need start scanning yet
        if (!mIsPlayVideo) {
            mSetupWizardController.startLinking();
        }
    }

    public static ScanningDeviceFragment newInstance() {
        return new ScanningDeviceFragment();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the delayed check when the view goes away, since it was posted on this view.
        cancelPendingNavigationRunnable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSetupWizardController.removeLinkFlowListener(mLinkFlowListener);
    }

    /**
     * Navigate to the list of scanned devices
     */
    private void navigateToScannedDevicesListScreen() {
        // Each call creates a fresh list fragment; the delay and step checks at the call sites
        // decide when this runs.
        mSetupWizardController.navigateTo(ScannedDevicesListFragment.newInstance(), null, true);
    }

    /**
     * Remove the pending delayed check (Runnable) for the scanned devices screen
     */
    private void cancelPendingNavigationRunnable() {
        if (mNavToScannedDevicesListRunnable != null) {
            // Skipped once the runnable has run and cleared itself.
            getView().removeCallbacks(mNavToScannedDevicesListRunnable);
        }
    }
}
