/*
 * Provides the shared layout and helpers for the linking and update steps of setup: an icon, a
 * frame animation, a description, a spinner, a bottom progress line, and a success button that
 * exits setup. onCreateView inflates fragment_link_step, caches its views, and binds a
 * FrameAnimationPlayer to the animation view. Subclasses call the protected setters from
 * onViewCreated or later event handlers, so the setters rely on those cached views existing.
 * onDestroyView stops the animation.
 */
package com.obladex.prometheus.ui.onboarding;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.view.FrameAnimationPlayer;
import com.obladex.prometheus.common.widget.MaterialButton;

public class LinkStepFragment extends SetupWizardFragment {

    private ImageView mBigIcon;
    private ImageView mAnimationView;
    private TextView mStepDescription;
    private View mNormalProgress;
    private View mBottomProgress;
    private TextView mBottomProgressText;
    private View mSuccessSpacer;
    private MaterialButton mSuccessButton;

    private FrameAnimationPlayer mAnimationPlayer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_link_step, container, false);
        mBigIcon = (ImageView) view.findViewById(R.id.big_icon);
        mAnimationView = (ImageView) view.findViewById(R.id.animation_view);
        mStepDescription = (TextView) view.findViewById(R.id.step_description);

        mNormalProgress = view.findViewById(R.id.normal_progress);

        mBottomProgress = view.findViewById(R.id.bottom_progress);
        mBottomProgressText = (TextView) view.findViewById(R.id.bottom_progress_text);
        mSuccessSpacer = view.findViewById(R.id.spacer_success);
        mSuccessButton = (MaterialButton) view.findViewById(R.id.btn_success);

        // One player per created view, bound to the ImageView that was just inflated.
        mAnimationPlayer = new FrameAnimationPlayer(mAnimationView);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(getResources().getColor(R.color.white));
    }

    protected void setBigIcon(@DrawableRes int res) {
        mBigIcon.setImageResource(res);
    }

    protected void attemptToPlayAnimation(String[] frames) {
        // Stopping first means a null or empty frame array leaves the animation stopped rather
        // than still playing the previous sequence.
        mAnimationPlayer.stop();
        if (frames != null && frames.length > 0) {
            // The old frames are cleared before the new ones are added, so switching from, say,
            // the sync animation to the time animation does not play both sequences in a row.
            mAnimationPlayer.removeAllFrames();
            // Every frame is added with the same value, 33, passed to the player.
            mAnimationPlayer.addAllFrames(frames, 33);
            mAnimationPlayer.start();
        }
    }

    protected void stopAnimation() {
        mAnimationPlayer.stop();
    }

    protected void setStepDescription(String description) {
        mStepDescription.setText(description);
    }

    protected void setNormalProgressVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden spinner also gives up its layout space.
        mNormalProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void setBottomProgress(boolean visible, String progressText) {
        if (visible) {
            mBottomProgress.setVisibility(View.VISIBLE);
            // The text is set only when the line is shown; when hidden, progressText is ignored.
            mBottomProgressText.setText(progressText);
        } else {
            mBottomProgress.setVisibility(View.GONE);
        }
    }

    protected void setSuccessButton(boolean visible, String btnText) {
        if (visible) {
            mSuccessButton.setVisibility(View.VISIBLE);
            mSuccessButton.setText(btnText);
            // Showing the button also attaches the click handler, which is cleared again when the
            // button is hidden.
            mSuccessButton.setOnClickListener(new OnSuccessClickListener());
            // The button and the spacer are mutually exclusive, and the spacer takes the button's
            // place whenever the button is hidden.
            mSuccessSpacer.setVisibility(View.GONE);
        } else {
            mSuccessButton.setVisibility(View.GONE);
            mSuccessButton.setOnClickListener(null);
            mSuccessSpacer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the frame player so it no longer drives the ImageView once the view is destroyed.
        stopAnimation();
    }

    private class OnSuccessClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The success button leaves setup by calling exitSetup(true) on the controller.
            getSetupWizardController().exitSetup(true);
        }
    }
}
