/*
 * Runs the screen for a fingertip heart rate reading. As the heart rate processor's callback, it
 * draws each sample into the ECG view and progress bar. On finish or interruption it hands control
 * to the host activity, which must be a HeartRateDetectionActivity for the casts to succeed.
 * Creating the view resets it to detection mode, and startAnimation shrinks the heart and slides
 * it up before revealing the heart rate text.
 */
package com.obladex.prometheus.ui.home.tagging.fingertiphr;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.widget.EcgView;
import com.obladex.prometheus.common.widget.LineProgressBar;
import com.obladex.prometheus.heartrate.HeartrateProcessor;
import com.obladex.prometheus.model.HeartRateSession;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;

public class HeartRateDetectionFragment extends Fragment implements HeartrateProcessor.HeartrateProcessCallback {

    private static final String TAG = "HeartRateDetectionFragment";

    /**
     * Durations are in milliseconds, as passed to setDuration. Both scale steps run before the
     * translation, so the whole shrink and slide takes 400 ms.
     */
    private static final int DURATION_HEART_RATE_TRANSLATION = 200;
    private static final int DURATION_HEART_RATE_SCALE = 200;

    // Scale factor the heart image shrinks to when entering analyze mode.
    private static final float SCALE_HEART_RATE_IMG = 0.193f;

    @Bind(R.id.tv_msg) TextView mMsgTv;
    @Bind(R.id.tv_action) TextView mActionTv;
    @Bind(R.id.tv_heart_rate) TextView mHeartRateTv;
    @Bind(R.id.tv_bpm) TextView mBpmTv;
    @Bind(R.id.img_heart) ImageView mHeartImg;
    @Bind(R.id.ecg_view) EcgView mEcgView;
    @Bind(R.id.progress) LineProgressBar mProgressBar;

    public static HeartRateDetectionFragment newInstance() {
        return new HeartRateDetectionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind must run before mEcgView is touched, since the bound fields stay null
        // until then.
        View view = inflater.inflate(R.layout.fragment_heart_rate_detection, container, false);
        ButterKnife.bind(this, view);
        mEcgView.resetScale(1, 0);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs on every view creation, so each freshly created view starts in detection mode
        // and logs one measurement start event.
        setDetectionMode();

        // log detect start event.
        UserEventManager.sharedInstance().logEvent("measure_heartrate");
    }

    /**
     * Restores translation and scale so any earlier shrink is undone, then fades the heart in.
     * ofInt drives the ImageView's integer alpha setter, whose range is 0 to 255.
     */
    private void setDetectionMode() {
        mHeartRateTv.setVisibility(View.INVISIBLE);
        mBpmTv.setVisibility(View.INVISIBLE);
        mActionTv.setText(R.string.detecting_pulse);
        mMsgTv.setText(R.string.heart_rate_put_finger_still);
        mEcgView.clear();
        mHeartImg.setTranslationY(0);
        mHeartImg.setScaleX(1f);
        mHeartImg.setScaleY(1f);
        ObjectAnimator animator = ObjectAnimator.ofInt(mHeartImg,
                "alpha",
                0,
                255);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    private void enterAnalyzeMode() {
        // switch UI text.
        mActionTv.setText(R.string.analyzing_pulse);
        mMsgTv.setText(R.string.heart_rate_put_finger_still);
        mBpmTv.setVisibility(View.VISIBLE);
        startAnimation();
    }

    private void startAnimation() {
        // This must run after layout, because both heights are 0 before it. Example: with the
        // heart 300 px tall and the text 60 px, 60 + (300 × 0.193 − 60) / 2 = 58.95, cast to 58,
        // so the heart moves 58 px up.
        int translationY = (int) (mHeartRateTv.getHeight()
                + (mHeartImg.getHeight()*SCALE_HEART_RATE_IMG - mHeartRateTv.getHeight()) / 2f);
        ObjectAnimator animScaleX = ObjectAnimator.ofFloat(mHeartImg,
                "scaleX",
                1f,
                SCALE_HEART_RATE_IMG);
        animScaleX.setDuration(DURATION_HEART_RATE_SCALE);
        animScaleX.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator animScaleY = ObjectAnimator.ofFloat(mHeartImg,
                "scaleY",
                1f,
                SCALE_HEART_RATE_IMG);
        animScaleY.setDuration(DURATION_HEART_RATE_SCALE);
        animScaleY.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator animTrT = ObjectAnimator.ofFloat(mHeartImg,
                "translationY",
                0f,
                -translationY);
        animTrT.setDuration(DURATION_HEART_RATE_TRANSLATION);
        animTrT.setInterpolator(new AccelerateDecelerateInterpolator());
        animTrT.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The heart rate text becomes visible, still empty, only when the slide ends.
                mHeartRateTv.setText("");
                mHeartRateTv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        // play(...).after(...).after(...) makes the translation wait for both scale animators,
        // which have no ordering between them and so start together.
        animatorSet.play(animTrT).after(animScaleX).after(animScaleY);
        animatorSet.start();
    }

    @Override
    public void onPerData(final float hr, final float progress) {
        // Posts the view updates to the UI thread, the only thread on which Android lets views be
        // changed.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // progress is scaled by 100, so 0.456 gives 45.6, which the int cast truncates to
                // 45.
                mProgressBar.setProgress((int) (progress * 100));
                // The sample is rounded half up to two decimals before drawing, e.g. 72.3456
                // becomes 72.35.
                mEcgView.inputAndRescale(new BigDecimal(hr).setScale(2, RoundingMode.HALF_UP).floatValue());
            }
        });
    }

    @Override
    public void onFinished(float currentHr) {
        // One Calendar instant feeds both the display date and the session timestamp, so the two
        // agree. The timestamp is in whole seconds, e.g. 1,234,567 ms becomes 1234.
        Calendar calendar = Calendar.getInstance();
        String date = DateUtil.dateFormat(calendar);
        HeartRateSession heartRateSession =
                new HeartRateSession(currentHr, mEcgView.getInputs(), calendar.getTimeInMillis() / 1000);
        ((HeartRateDetectionActivity)getActivity()).openResult(date, heartRateSession);
    }

    /**
     * Returns the host to the tutorial, which swaps a new detection fragment back in on its next
     * data callback.
     */
    @Override
    public void onInterrupted() {
        ((HeartRateDetectionActivity)getActivity()).switchFragment(HeartRateTutorialFragment.newInstance());
    }
}
