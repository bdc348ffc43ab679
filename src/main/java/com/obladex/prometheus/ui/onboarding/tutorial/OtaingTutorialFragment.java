/*
 * Runs a paged tutorial while a device update (OTA) is in progress, stepping through pairs of a
 * clear photo and its blurred copy that come from the device's OtaingTutorialConfiguration. Even
 * steps show only the clear photo and advance on their own after a delay. Odd blur steps
 * cross-fade to the blurred photo and overlay a title, a description and an optional frame
 * animation, and only there can the user press next or back. Progress and completion events from
 * the SetupWizardController update fields that the toolbar and progress-bar configurations read
 * whenever the controller asks for them. Past the last step it hands off to AfterTutorialFragment.
 */
package com.obladex.prometheus.ui.onboarding.tutorial;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.view.FrameAnimationPlayer;
import com.obladex.prometheus.ui.onboarding.AfterTutorialFragment;
import com.obladex.prometheus.ui.onboarding.ProgressBarConfiguration;
import com.obladex.prometheus.ui.onboarding.SetupWizardController;
import com.obladex.prometheus.ui.onboarding.SetupWizardFragment;
import com.obladex.prometheus.ui.onboarding.ToolbarConfiguration;

public class OtaingTutorialFragment extends SetupWizardFragment {

    private static final String TAG = "OtaingTutorialFragment";

    private static final boolean DEBUG_PROGRESS = false;

    /**
     * Length in milliseconds of each background cross-fade, used for both the fade-in and the
     * fade-out.
     */
    private static final int TRANSFER_DURATION = 800;

    /**
     * Delay in milliseconds before a clear step moves on by itself to its blur step.
     */
    private static final int AUTO_NEXT_DELAY_MS = 2500;

    private static final String ARGUMENT_IS_OTA_FINISHED = "is_ota_finished";

    private ToolbarConfiguration mToolbarConfig;

    private ProgressBarConfiguration mProgressBarConfig;

    private TextView mTutorialTitle;
    private TextView mTutorialDescription;

    private ImageView mTutorialAnimation;

    private OtaingTutorialConfiguration mOtaingTutorialConfiguration;

    /**
     * Holds the previous step's background during a cross-fade and fades out over mBackgroundView.
     */
    private View mBackgroundTransferView;

    private View mBackgroundView;

    private View mTutorialLayer;

    /**
     * Indexed by step, with even entries for clear photos and odd entries for blurred ones; the
     * per-pair arrays below are indexed by step / 2.
     */
    private int[] mStepDrawables;

    private String[][] mAnimationFrames;

    private int[] mAnimationBackgrounds;

    private int[] mTitles;

    /**
     * Starts at 0, which is a clear step, and stays within 0 to getStepsCount() - 1, because
     * internalNext leaves the tutorial at the last step instead of incrementing.
     */
    private int mCurrentStep;

    /**
     * Due to the current design, user could go back to a Blur step which should
     * be a ever arrived step naturally.
     * In this case, we skip the redundant clear step automatically and record it here.
     */
    private int mMaxStepEverArrived;

    private FrameAnimationPlayer mAnimationPlayer;

    private Interpolator mFadeOutInterpolator = new AccelerateInterpolator();

    private Interpolator mFadeInInterpolator = new DecelerateInterpolator();

    private int[] mDescriptions;

    private boolean mIsOtaFinished = false;

    private int mOtaProgress;

    /**
     * Registered in onViewCreated and removed in onDestroyView. onSuccess switches the toolbar
     * title to the completion text and makes hasProgressBar return false. Each progress value is
     * stored, then the bar is redrawn, and the bar reads the value back through getProgress.
     */
    private SetupWizardController.OnOtaEventListener mOnOtaEventListener =
            new SetupWizardController.OnOtaEventListener() {
        @Override
        public void onSuccess() {
            mIsOtaFinished = true;
            getSetupWizardController().requestUpdateToolbar(mToolbarConfig);
        }

        @Override
        public void onFail() {
        }

        @Override
        public void onProgressUpdate(int progress) {
            MLog.d(TAG, "onProgressUpdate" + progress);
            mOtaProgress = progress;
            getSetupWizardController().requestUpdateProgressBar(mProgressBarConfig);
        }
    };

    /**
     * Posted by startTimer on clear steps so the tutorial advances without user input.
     */
    private Runnable mBlueRunnable = new Runnable() {
        @Override
        public void run() {
            internalNext();
        }
    };

    /**
     * The flag is carried in the arguments bundle so that onCreate can read it back when the
     * fragment is created.
     */
    public static OtaingTutorialFragment newInstance(boolean isOtaFinished) {
        Bundle args = new Bundle();
        args.putBoolean(ARGUMENT_IS_OTA_FINISHED, isOtaFinished);
        OtaingTutorialFragment otaingTutorialFragment = new OtaingTutorialFragment();
        otaingTutorialFragment.setArguments(args);
        return otaingTutorialFragment;
    }

    @Override
    public void setSetupWizardController(SetupWizardController setupWizardController) {
        super.setSetupWizardController(setupWizardController);
        // Both configurations read fragment state at call time instead of copying it, so after any
        // state change a requestUpdate call is enough to refresh the toolbar or the bar.
        mToolbarConfig = new ToolbarConfiguration(getSetupWizardContext()) {
            @Override
            public int getBackgroundColor() {
                return getSetupWizardContext().getResources().getColor(R.color.transparent);
            }

            @Override
            public boolean hasNavigation() {
                // The back arrow appears only on blur steps after the first one.
                return isBackable();
            }

            @Override
            public int getNavigationColor() {
                return getSetupWizardContext().getResources().getColor(R.color.setup_wizard_navigation_tutorial);
            }

            @Override
            public int getTitleColor() {
                return getSetupWizardContext().getResources().getColor(R.color.setup_wizard_title_tutorial);
            }

            @Override
            public String getTitle() {
                // Before completion the title is the device's own text formatted into the updating
                // message; after onSuccess it is the completion title.
                String title = null;
                if (mIsOtaFinished) {
                    title = getSetupWizardContext().getString(R.string.ota_complete_title);
                } else {
                    Resources resources = getSetupWizardContext().getResources();
                    int deviceTextId = getSetupWizardController().getDevice().getDeviceText();
                    String text = resources.getString(deviceTextId);
                    title = resources.getString(R.string.device_is_updating_format, text);
                }
                return title;
            }

            @Override
            public boolean hasNext() {
                return isNextable();
            }

            @Override
            public int getNextColor() {
                return getSetupWizardContext().getResources().getColor(R.color.setup_wizard_next_tutorial);
            }

        };

        mProgressBarConfig = new ProgressBarConfiguration(getSetupWizardContext()) {

            @Override
            public boolean hasProgressBar() {
                return !mIsOtaFinished;
            }

            @Override
            public int getProgressColor() {
                return getSetupWizardContext().getResources().getColor(R.color.setup_wizard_progress_tutorial);
            }

            @Override
            public int getProgress() {
                return mOtaProgress;
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller must already be set at this point, since its device chooses which
        // tutorial configuration is used.
        mIsOtaFinished = getArguments().getBoolean(ARGUMENT_IS_OTA_FINISHED);
        mOtaingTutorialConfiguration = mSetupWizardController.getDevice().getOtaingTutorialConfiguration();
        // Built once here. renderStep indexes these arrays by step and by step / 2, so their
        // lengths must cover getStepsCount() and half of it.
        mStepDrawables = mOtaingTutorialConfiguration.createStepDrawables();
        mTitles = mOtaingTutorialConfiguration.createTitles();
        mDescriptions = mOtaingTutorialConfiguration.createDescriptions();
        mAnimationBackgrounds = mOtaingTutorialConfiguration.createAnimationBackgrounds();
        mAnimationFrames = mOtaingTutorialConfiguration.createAnimationFrames();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_otaing_tutorial, container, false);
        mBackgroundTransferView = view.findViewById(R.id.background_transfer);
        mBackgroundView = view.findViewById(R.id.background);
        mTutorialLayer = view.findViewById(R.id.tutorial_layer);
        mTutorialAnimation = (ImageView)view.findViewById(R.id.tutorial_animation_view);
        mTutorialTitle = (TextView)view.findViewById(R.id.tutorial_title);
        mTutorialDescription = (TextView)view.findViewById(R.id.tutorial_description);
        mAnimationPlayer = new FrameAnimationPlayer(mTutorialAnimation);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Draws the current step without a cross-fade. The timer starts only when that step is a
        // clear one, because blur steps wait for the user.
        renderStep(false);
        if (!isBlurStep()) {
            startTimer();
        }
        getSetupWizardController().addOnOtaEventListener(mOnOtaEventListener);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public ToolbarConfiguration getToolbarConfiguration() {
        return mToolbarConfig;
    }

    @Override
    public ProgressBarConfiguration getProgressBarConfiguration() {
        return mProgressBarConfig;
    }

    @Override
    public boolean onBack() {
        // Jumps two steps, from one blur step back to the previous pair's blur step; for example,
        // step 3 goes to step 1. Returns true even when nothing moves, so back is always consumed
        // here.
        if (isBackable()) {
            mCurrentStep -= 2;
            renderStep(true);
        }
        return true;
    }

    @Override
    public void onNext() {
        internalNext();
    }

    /**
     * Advances one step, but a clear step at or below mMaxStepEverArrived is skipped straight to
     * its blur step. Trace: after reaching step 3 and going back to 1, next gives step 2, which is
     * clear and already seen (2 <= 3), so it becomes 3; since 3 <= 3 the maximum stays the same,
     * and no timer starts. At the last step it ends the tutorial instead.
     */
    private void internalNext() {
        if (mCurrentStep == (mOtaingTutorialConfiguration.getStepsCount() - 1)) {
            navigateToEndUpScreen();
        } else {
            mCurrentStep += 1;
            if (!isBlurStep()) {
                if (isEverArrivedStep()) {
                    mCurrentStep += 1;
                }
            }
            if (!isEverArrivedStep()) {
                mMaxStepEverArrived = mCurrentStep;
            }
            renderStep(true);
            if (!isBlurStep()) {
                startTimer();
            }
        }
    }

    private boolean isBackable() {
        return isBlurStep() && (mCurrentStep > 1);
    }

    private boolean isNextable() {
        return isBlurStep();
    }

    /**
     * Odd steps are blur steps, for example steps 1, 3 and 5.
     */
    private boolean isBlurStep() {
        return (mCurrentStep % 2) == 1;
    }

    private boolean isEverArrivedStep() {
        return mCurrentStep <= mMaxStepEverArrived;
    }

    private void startTimer() {
        // Posted on mTutorialLayer so that onDestroyView can cancel it through the same view.
        mTutorialLayer.postDelayed(mBlueRunnable, AUTO_NEXT_DELAY_MS);
    }


    /**
     * With a transition, the old background is copied to the transfer view and faded out while
     * mBackgroundView fades in with the new drawable. Setting the new resource only after the copy
     * is what keeps the old image visible during the cross-fade. Without a transition, the
     * transfer view is cleared and hidden.
     */
    private void renderStep(boolean withTransitionAnimation) {
        if (withTransitionAnimation) {
            mBackgroundTransferView.setBackground(mBackgroundView.getBackground());
            fadeOut(mBackgroundTransferView);
            fadeIn(mBackgroundView);
        } else {
            mBackgroundTransferView.setBackground(null);
            mBackgroundTransferView.setAlpha(0);
            mBackgroundView.setAlpha(1);
        }
        mBackgroundView.setBackgroundResource(mStepDrawables[mCurrentStep]);
        if (isBlurStep()) {
            mTutorialLayer.setVisibility(View.VISIBLE);
            // Each clear and blur pair shares one entry in the per-pair arrays; for example, step
            // 5 reads index 2.
            int index = mCurrentStep / 2;

            int animationBackground = mAnimationBackgrounds[index];
            mTutorialAnimation.setBackgroundResource(animationBackground);
            // The player is stopped before its frames are swapped. When a pair has null or empty
            // frames it stays stopped, and only the static animation background shows.
            mAnimationPlayer.stop();
            String[] animationFrames = mAnimationFrames[index];
            if (animationFrames != null  && animationFrames.length > 0) {
                mAnimationPlayer.removeAllFrames();
                mAnimationPlayer.addAllFrames(animationFrames, 33);
                mAnimationPlayer.start();
            }

            mTutorialTitle.setText(mTitles[index]);
            mTutorialDescription.setText(mDescriptions[index]);
        } else {
            mAnimationPlayer.stop();
            mTutorialLayer.setVisibility(View.GONE);
        }
        // Refreshes the toolbar so its back and next buttons follow the new step's isBackable and
        // isNextable.
        getSetupWizardController().requestUpdateToolbar(mToolbarConfig);
    }

    private void fadeIn(View view) {
        // Setting the start alpha first makes the fade always run from 0 to 1 over the full
        // duration, whatever state an earlier fade left the view in.
        view.setAlpha(0);
        view.animate().alpha(1).setInterpolator(mFadeInInterpolator).setDuration(TRANSFER_DURATION).start();
    }

    private void fadeOut(View view) {
        view.setAlpha(1);
        view.animate().alpha(0).setInterpolator(mFadeOutInterpolator).setDuration(TRANSFER_DURATION).start();
    }

    public void navigateToEndUpScreen() {
        // Passes the current completion flag so the next screen knows whether the update has
        // already finished.
        AfterTutorialFragment afterTutorialFragment = AfterTutorialFragment.newInstance(mIsOtaFinished);
        getSetupWizardController().navigateTo(afterTutorialFragment, null, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops playback and cancels any pending auto-advance so it cannot call internalNext after
        // the view is gone. The OTA listener added in onViewCreated is unregistered below.
        mAnimationPlayer.stop();
        mTutorialLayer.removeCallbacks(mBlueRunnable);
        getSetupWizardController().removeOnOtaEventListener(mOnOtaEventListener);
    }
}
