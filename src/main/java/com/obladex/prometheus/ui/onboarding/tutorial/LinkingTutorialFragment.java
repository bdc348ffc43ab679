package com.obladex.prometheus.ui.onboarding.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.UriUtils;
import com.obladex.prometheus.common.view.FrameAnimationPlayer;
import com.obladex.prometheus.common.widget.TextureVideoView;
import com.obladex.prometheus.ui.device.AlarmEditorActivity;
import com.obladex.prometheus.ui.onboarding.ProgressBarConfiguration;
import com.obladex.prometheus.ui.onboarding.SetupWizardController;
import com.obladex.prometheus.ui.onboarding.SetupWizardFragment;
import com.obladex.prometheus.ui.onboarding.ToolbarConfiguration;
import com.obladex.prometheus.ui.onboarding.linking.LinkingAfterTutorialFragment;
import com.obladex.prometheus.ui.onboarding.linking.TutorialSettingConfiguration;

import java.util.List;

/**
 * Runs the device tutorial while linking goes on. Each page of the device's setting list covers
 * two steps: an even step with the clear photo that advances on its own, and an odd step with
 * the blurred photo, title, description, animation or video and an optional setting switch,
 * which waits for Next. The chosen settings go to the controller before the after-tutorial
 * screen.
 */
public class LinkingTutorialFragment extends SetupWizardFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * The alarm editor; SetupWizardActivity keeps an OK result and hands any other back here.
     */
    private static final int REQUEST_ALARM_EDITOR = 10;

    private static final int SETTING_TYPE_ALARM = 1;

    private static final int TRANSFER_DURATION = 500;

    private static final int AUTO_NEXT_DELAY_MS = 2000;

    private ToolbarConfiguration mToolbarConfig;
    private ProgressBarConfiguration mProgressBarConfig;

    private List<TutorialSettingConfiguration> mSettingList;
    private int mStepsCount;

    private ImageView mBackgroundView;
    private ImageView mBackgroundTransferView;
    private View mTutorialLayer;
    private ImageView mTutorialAnimation;
    private TextView mTutorialTitle;
    private TextView mTutorialDescription;
    private TextureVideoView mVideoView;
    private ImageView mVideoMask;
    private View mSettingContainer;
    private TextView mSettingDescription;
    private SwitchCompat mSettingSwitch;

    private FrameAnimationPlayer mAnimationPlayer;
    private Interpolator mFadeOutInterpolator = new AccelerateInterpolator();
    private Interpolator mFadeInInterpolator = new DecelerateInterpolator();

    private boolean mUseVideo;

    /**
     * Odd values are the steps with the tutorial layer; step / 2 indexes the setting list.
     */
    private int mCurrentStep;

    /**
     * Highest step reached; a clear step already seen is skipped when going forward again.
     */
    private int mMaxStepEverArrived;

    private SetupWizardController.LinkFlowListener mLinkFlowListener = new SetupWizardController.LinkFlowListener() {
        @Override
        public void onOtaProgressUpdate(float progress) {
            mSetupWizardController.requestUpdateProgressBar(mProgressBarConfig);
        }

        @Override
        public void onLinkResult(int errorCode) {
            // The title switches to the complete text once the link succeeded.
            if (errorCode == 0) {
                mSetupWizardController.requestUpdateToolbar(mToolbarConfig);
            }
        }
    };

    private Runnable mAutoNextRunnable = new Runnable() {
        @Override
        public void run() {
            internalNext();
        }
    };

    public static LinkingTutorialFragment newInstance() {
        return new LinkingTutorialFragment();
    }

    @Override
    public void setSetupWizardController(SetupWizardController setupWizardController) {
        super.setSetupWizardController(setupWizardController);
        mToolbarConfig = new ToolbarConfiguration(getSetupWizardContext()) {
            @Override
            public int getBackgroundColor() {
                return getSetupWizardContext().getResources().getColor(R.color.transparent);
            }

            @Override
            public boolean hasNavigation() {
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
                if (mSetupWizardController.isReadyToGo()) {
                    return getSetupWizardContext().getString(R.string.ota_complete_title);
                }
                Resources resources = getSetupWizardContext().getResources();
                int deviceTextId = mSetupWizardController.getDevice().getDeviceText();
                return resources.getString(R.string.device_is_updating_format, resources.getString(deviceTextId));
            }

            @Override
            public boolean hasNext() {
                return isBlurStep();
            }

            @Override
            public int getNextColor() {
                return getSetupWizardContext().getResources().getColor(R.color.setup_wizard_next_tutorial);
            }
        };

        mProgressBarConfig = new ProgressBarConfiguration(getSetupWizardContext()) {
            @Override
            public boolean hasProgressBar() {
                return true;
            }

            @Override
            public int getProgressColor() {
                return getSetupWizardContext().getResources().getColor(R.color.setup_wizard_progress_tutorial);
            }

            @Override
            public int getProgress() {
                return mSetupWizardController.getOtaProgress();
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettingList = mSetupWizardController.getDevice().getLinkingUiConfiguration().getSettingList();
        mStepsCount = mSetupWizardController.getDevice().getLinkingUiConfiguration().getTutorialPagesCount();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_otaing_tutorial, container, false);
        mBackgroundTransferView = (ImageView) view.findViewById(R.id.background_transfer);
        mBackgroundView = (ImageView) view.findViewById(R.id.background);
        mTutorialLayer = view.findViewById(R.id.tutorial_layer);
        mTutorialAnimation = (ImageView) view.findViewById(R.id.tutorial_animation_view);
        mTutorialTitle = (TextView) view.findViewById(R.id.tutorial_title);
        mTutorialDescription = (TextView) view.findViewById(R.id.tutorial_description);
        mVideoView = (TextureVideoView) view.findViewById(R.id.tutorial_video);
        mVideoMask = (ImageView) view.findViewById(R.id.tutorial_video_mask);
        mSettingContainer = view.findViewById(R.id.tutorial_setting_container);
        mSettingDescription = (TextView) view.findViewById(R.id.tutorial_setting_description);
        mSettingSwitch = (SwitchCompat) view.findViewById(R.id.tutorial_setting_switch);
        mAnimationPlayer = new FrameAnimationPlayer(mTutorialAnimation);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A device whose first page has a video shows videos; the others play frame animations.
        mUseVideo = !mSettingList.isEmpty() && mSettingList.get(0).getTutorialVideo() != 0;
        mSettingSwitch.setOnCheckedChangeListener(this);
        if (mUseVideo) {
            mTutorialAnimation.setVisibility(View.INVISIBLE);
            // The mask shows the blurred photo until the video can be seen.
            mVideoView.setListener(new TextureVideoView.MediaPlayerListener() {
                @Override
                public void onVideoPrepared() {
                    mVideoMask.setVisibility(View.GONE);
                }

                @Override
                public void onVideoEnd() {
                }

                @Override
                public void onVideoDestroyed() {
                    mVideoMask.setVisibility(View.VISIBLE);
                }

                @Override
                public void onVideoDivide() {
                }

                @Override
                public void onVideoSeekDone() {
                    mVideoMask.setVisibility(View.GONE);
                }
            });
        }
        renderStep(false);
        if (!isBlurStep()) {
            startTimer();
        }
        mSetupWizardController.addLinkFlowListener(mLinkFlowListener);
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
        // Back goes to the previous blur step, skipping the clear step between; it is always
        // consumed.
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
     * Any result but OK from the alarm editor turns the alarm setting off again.
     */
    @Override
    public void onParentActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ALARM_EDITOR && resultCode != Activity.RESULT_OK) {
            int index = mCurrentStep / 2;
            mSettingList.get(index).mSettingIsChecked = false;
            updateSetting(index);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int index = mCurrentStep / 2;
        TutorialSettingConfiguration setting = mSettingList.get(index);
        // Only a real change acts, so the setChecked in updateSetting does not come back here.
        if (setting.getSettingIsChecked() != isChecked) {
            setting.mSettingIsChecked = isChecked;
            updateSetting(index);
            if (setting.getSettingType() == SETTING_TYPE_ALARM && isChecked) {
                mSetupWizardController.navigateToActivity(
                        AlarmEditorActivity.createAddIntent(getSetupWizardContext()), REQUEST_ALARM_EDITOR);
            }
        }
    }

    private void internalNext() {
        if (mCurrentStep == mStepsCount - 1) {
            navigateToAfterTutorial();
        } else {
            mCurrentStep += 1;
            if (!isBlurStep() && isEverArrivedStep()) {
                mCurrentStep += 1;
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

    private void navigateToAfterTutorial() {
        mSetupWizardController.saveSetting(mSettingList);
        mSetupWizardController.navigateTo(LinkingAfterTutorialFragment.newInstance(), null, false);
    }

    private boolean isBackable() {
        return isBlurStep() && mCurrentStep > 1;
    }

    private boolean isBlurStep() {
        return (mCurrentStep % 2) == 1;
    }

    private boolean isEverArrivedStep() {
        return mCurrentStep <= mMaxStepEverArrived;
    }

    private void startTimer() {
        mTutorialLayer.postDelayed(mAutoNextRunnable, AUTO_NEXT_DELAY_MS);
    }

    private void renderStep(boolean withTransitionAnimation) {
        if (mUseVideo) {
            mVideoView.setVisibility(View.INVISIBLE);
            mVideoMask.setVisibility(View.INVISIBLE);
        }
        if (withTransitionAnimation) {
            mBackgroundTransferView.setImageDrawable(mBackgroundView.getDrawable());
            fadeOut(mBackgroundTransferView);
            fadeIn(mBackgroundView);
        } else {
            mBackgroundTransferView.setImageDrawable(null);
            mBackgroundTransferView.setAlpha(0f);
            mBackgroundView.setAlpha(1f);
        }
        int index = mCurrentStep / 2;
        TutorialSettingConfiguration setting = mSettingList.get(index);
        int background = setting.getTutorialBackground()[mCurrentStep % 2];
        mBackgroundView.setImageResource(background);
        mVideoMask.setImageResource(background);

        if (isBlurStep()) {
            mTutorialLayer.setVisibility(View.VISIBLE);
            mTutorialAnimation.setBackgroundResource(setting.getTutorialAnimationBackground());
            updateSetting(index);
            if (mUseVideo) {
                mVideoView.setDataSource(getSetupWizardContext(),
                        UriUtils.getResourceUri(getSetupWizardContext(), setting.getTutorialVideo()));
                mVideoView.setScaleType(TextureVideoView.ScaleType.CENTER_CROP);
                mVideoView.setLooping(true);
            } else {
                // A page without frames keeps only its animation background.
                mAnimationPlayer.stop();
                String[] frames = setting.getTutorialAnimationFrame();
                if (frames != null && frames.length > 0) {
                    mAnimationPlayer.removeAllFrames();
                    mAnimationPlayer.addAllFrames(frames, 1000 / RECOMMENDED_ANIMATION_FPS);
                    mAnimationPlayer.start();
                }
            }
            mTutorialTitle.setText(setting.getTutorialTitle());
            mTutorialDescription.setText(setting.getTutorialDescription());
        } else {
            if (!mUseVideo) {
                mAnimationPlayer.stop();
            }
            mTutorialLayer.setVisibility(View.GONE);
        }
        // Back, Next and the title depend on the step.
        mSetupWizardController.requestUpdateToolbar(mToolbarConfig);
    }

    private void updateSetting(int index) {
        TutorialSettingConfiguration setting = mSettingList.get(index);
        if (setting.getIsShowSetting()) {
            mSettingContainer.setVisibility(View.VISIBLE);
            mSettingSwitch.setChecked(setting.getSettingIsChecked());
            // The first text describes the setting on, the second off.
            mSettingDescription.setText(setting.getSettingDescription()[setting.getSettingIsChecked() ? 0 : 1]);
        } else {
            mSettingContainer.setVisibility(View.GONE);
        }
    }

    private void fadeOut(View view) {
        view.setAlpha(1f);
        view.animate().alpha(0f).setInterpolator(mFadeOutInterpolator).setDuration(TRANSFER_DURATION).start();
    }

    private void fadeIn(View view) {
        view.setAlpha(0f);
        view.animate().alpha(1f).setInterpolator(mFadeInInterpolator).setDuration(TRANSFER_DURATION).start();
        // The video of a blur step appears once the new photo has faded in.
        view.animate().setListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (isBlurStep() && mUseVideo) {
                    mVideoView.setVisibility(View.VISIBLE);
                    mVideoView.play();
                    mVideoMask.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mTutorialLayer.removeCallbacks(mAutoNextRunnable);
        if (mUseVideo) {
            mVideoView.release();
        } else {
            mAnimationPlayer.stop();
        }
        mSetupWizardController.removeLinkFlowListener(mLinkFlowListener);
    }
}
