/*
 * Base fragment for the linking steps of the setup wizard: it inflates one layout that holds an
 * animation layer and a video layer, and offers protected helpers that subclasses call to set the
 * icon, description, progress views and action button, and to play either a frame animation or a
 * video. The views are looked up in onCreateView, so none of the helpers may be called before it
 * has run. The fragment registers itself as the video view's listener: it hides a mask image once
 * the video is prepared or a seek completes, shows the mask again when the video is destroyed, and
 * forwards prepared, end and divide events to empty hooks for subclasses. The mIsPlayVideo flag,
 * set by subclasses, decides whether onDestroyView releases the video or stops the animation.
 */
package com.obladex.prometheus.ui.onboarding.linking;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.view.FrameAnimationPlayer;
import com.obladex.prometheus.common.widget.AutoFixLineTextView;
import com.obladex.prometheus.common.widget.MaterialButton;
import com.obladex.prometheus.common.widget.TextureVideoView;
import com.obladex.prometheus.common.widget.TextureVideoViewMask;
import com.obladex.prometheus.ui.onboarding.SetupWizardFragment;

public class LinkStepFragment extends SetupWizardFragment implements TextureVideoView.MediaPlayerListener {

    /**
     * The animation layer also hosts the delayed runnables of startTimer and stopTimer, and is
     * still used for that after enableVideo sets it to GONE.
     */
    private FrameLayout mAnimLayer;
    private FrameLayout mVideoLayer;
    private ImageView mVideoIcon;
    private ImageView mAnimationView;
    private FrameAnimationPlayer mAnimationPlayer;
    private AutoFixLineTextView mStepDescription;
    private ImageView mBigIcon;
    private TextureVideoView mVideo;
    private Uri mVideoUri;
    private TextureVideoViewMask mVideoMask;
    private TextView mVideoTitle;
    private View mNormalProgress;
    private View mBottomProgress;
    private TextView mBottomProgressText;

    private MaterialButton mSuccessButton;

    /**
     * Kept as one field so that attemptToPlayVideo can remove this same instance before adding it
     * again, since removal matches the listener by identity.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mMaskLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            mVideoMask.resize();
        }
    };

    /**
     * Set by subclasses, and read in onDestroyView to choose between releasing the video and
     * stopping the animation.
     */
    protected boolean mIsPlayVideo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves attaching the view to the fragment framework;
        // every later helper uses the fields assigned below.
        View view = inflater.inflate(R.layout.fragment_link_step, container, false);
        mBigIcon = (ImageView) view.findViewById(R.id.big_icon);
        mAnimationView = (ImageView) view.findViewById(R.id.animation_view);

        mStepDescription = (AutoFixLineTextView) view.findViewById(R.id.step_description);
        mNormalProgress = view.findViewById(R.id.normal_progress);
        mBottomProgress = view.findViewById(R.id.bottom_progress);
        mBottomProgressText = (TextView) view.findViewById(R.id.bottom_progress_text);
        mSuccessButton = (MaterialButton) view.findViewById(R.id.btn_success);

        // The player is bound to mAnimationView, so the frames it plays appear in the animation
        // layer.
        mAnimationPlayer = new FrameAnimationPlayer(mAnimationView);
        mAnimLayer = (FrameLayout) view.findViewById(R.id.animation_layer);
        mVideoLayer = (FrameLayout) view.findViewById(R.id.video_layer);
        mVideoIcon = (ImageView) view.findViewById(R.id.video_big_icon);
        mVideo = (TextureVideoView) view.findViewById(R.id.video_view);
        mVideoMask = (TextureVideoViewMask) view.findViewById(R.id.place_holder);
        mVideoTitle = (TextView) view.findViewById(R.id.video_title);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(getResources().getColor(R.color.white));
    }

    protected void setImagesCenterInside(boolean centerInside) {
        // True gives CENTER_INSIDE, which does not scale an image up; false gives FIT_CENTER. Both
        // image views get the same type so they stay consistent.
        ImageView.ScaleType scaleType = centerInside ? ImageView.ScaleType.CENTER_INSIDE : ImageView.ScaleType.FIT_CENTER;
        mBigIcon.setScaleType(scaleType);
        mAnimationView.setScaleType(scaleType);
    }

    protected void setBigIcon(@DrawableRes int iconId) {
        // The same drawable goes on both layers' icons, so the icon looks the same whichever layer
        // is showing.
        mBigIcon.setImageResource(iconId);
        mVideoIcon.setImageResource(iconId);
    }

    protected void attemptToPlayAnimation(String[] framePaths) {
        // The player is stopped first, so a null or empty array still halts the current sequence
        // but leaves its frames loaded.
        mAnimationPlayer.stop();
        if (framePaths != null && framePaths.length > 0) {
            mAnimationPlayer.removeAllFrames();
            mAnimationPlayer.addAllFrames(framePaths, 33);
            mAnimationPlayer.start();
        }
    }

    protected void enableVideoTitle() {
        mVideoTitle.setVisibility(View.VISIBLE);
    }

    protected void setVideoTitle(String content) {
        mVideoTitle.setText(content);
    }

    protected void stopAnimation() {
        mAnimationPlayer.stop();
    }

    /**
     * The delay is in milliseconds. stopTimer must be given the same Runnable instance, because
     * removeCallbacks matches by identity.
     */
    protected void startTimer(Runnable runnable, int delay) {
        mAnimLayer.postDelayed(runnable, delay);
    }

    protected void stopTimer(Runnable runnable) {
        mAnimLayer.removeCallbacks(runnable);
    }

    protected void enableVideo() {
        // Swaps the animation layer out for the video layer.
        mAnimLayer.setVisibility(View.GONE);
        mVideoLayer.setVisibility(View.VISIBLE);

    }

    protected void enableVideoIcon(boolean isEnable){
        // True shows the static icon in place of the video surface; false shows the video surface
        // and hides the icon.
        if(isEnable){
            mVideoIcon.setVisibility(View.VISIBLE);
            mVideo.setVisibility(View.GONE);
        }
        else{
            mVideoIcon.setVisibility(View.GONE);
            mVideo.setVisibility(View.VISIBLE);
        }
    }

    protected void attemptToPlayVideo(Uri uri, boolean isLooping, int maskResId) {
        mVideoUri = uri;
        // The mask is made INVISIBLE here, which keeps its place in the layout, and it becomes
        // GONE only when onVideoPrepared or onVideoSeekDone runs.
        mVideoMask.setVisibility(View.INVISIBLE);
        // maskResId must be a drawable resource id; it is loaded through the setup wizard
        // context's resources.
        mVideoMask.setImageDrawable(getSetupWizardContext().getResources().getDrawable(maskResId));

        // A single listener is kept registered, and it calls resize on every later layout pass.
        mVideoMask.getViewTreeObserver().removeGlobalOnLayoutListener(mMaskLayoutListener);
        mVideoMask.getViewTreeObserver().addOnGlobalLayoutListener(mMaskLayoutListener);

        // The scale type and data source are set before play is called; looping and the listener
        // are applied after play.
        mVideo.setScaleType(TextureVideoView.ScaleType.CENTER_INSIDE);
        mVideo.setDataSource(getSetupWizardContext(), mVideoUri);
        mVideo.play();
        mVideo.setLooping(isLooping);
        // Registering this fragment routes the video view's events into the onVideo callbacks
        // below.
        mVideo.setListener(this);
    }

    public void setVideoDivideCount(int devideCount) {
        // LinkingAfterTutorialFragment passes 3 here.
        mVideo.setDivideCount(devideCount);
    }

    public void checkVideoDivideOccurred() {
        // LinkingAfterTutorialFragment calls this every 100 ms from its repeating runnable.
        mVideo.checkDivideOccurred();
    }

    protected void releaseVideo() {
        // The mask is shown before the release, so it covers the area where the video was drawn.
        mVideoMask.setVisibility(View.VISIBLE);
        mVideo.release();
    }

    protected void setStepDescription(String text) {
        mStepDescription.setText(text);
    }

    protected void setNormalProgressVisible(boolean isVisible) {
        mNormalProgress.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    protected void setStepDescriptionVisible(boolean isVisible) {
        mStepDescription.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    protected void setBottomProgress(boolean isVisible, String text) {
        // The text is set only when the progress view is shown; hiding it keeps the old text.
        if (isVisible) {
            mBottomProgress.setVisibility(View.VISIBLE);
            mBottomProgressText.setText(text);
        } else {
            mBottomProgress.setVisibility(View.GONE);
        }
    }

    protected void setSuccessButton(boolean isVisible, String text, boolean finishActivity) {
        // With finishActivity true, a click exits setup with RESULT_CANCELED; with false, it calls
        // onNext. Hiding the button also clears its click listener.
        if (isVisible) {
            mSuccessButton.setVisibility(View.VISIBLE);
            mSuccessButton.setText(text);
            if (finishActivity) {
                mSuccessButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSetupWizardController.exitSetup(Activity.RESULT_CANCELED);
                    }
                });
            } else {
                mSuccessButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onNext();
                    }
                });
            }
        } else {
            mSuccessButton.setVisibility(View.GONE);
            mSuccessButton.setOnClickListener(null);
        }
    }

    /**
     * Picks the action when the click happens: onNext while mIsPlayVideo is true, and otherwise
     * exiting setup with RESULT_CANCELED.
     */
    private class OnSuccessClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mIsPlayVideo) {
                onNext();
            } else {
                mSetupWizardController.exitSetup(Activity.RESULT_CANCELED);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only one of the two media is torn down, chosen by mIsPlayVideo.
        if (mIsPlayVideo) {
            releaseVideo();
        } else {
            stopAnimation();
        }
    }

    @Override
    public void onVideoPrepared() {
        // The mask is set fully GONE once the first frame can be shown, and then the subclass hook
        // runs.
        mVideoMask.setVisibility(View.GONE);
        handleOnVideoPrepared();
    }

    @Override
    public void onVideoEnd() {
        handleOnVideoEnd();
    }

    @Override
    public void onVideoDestroyed() {
        // The mask covers the area again while the video surface is gone.
        mVideoMask.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVideoSeekDone() {
        mVideoMask.setVisibility(View.GONE);
    }

    @Override
    public void onVideoDivide() {
        handleOnVideoDivide();
    }


    /**
     * The three hooks below are empty by default; subclasses override them to react to video
     * events.
     */
    public void handleOnVideoPrepared() {
    }

    public void handleOnVideoEnd() {
    }

    public void handleOnVideoDivide() {
    }
}
