package com.obladex.prometheus.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

/**
 * Rings of the ripple colour that grow from the centre and fade, over and over, while the
 * animation runs.
 */
public class RippleBackground extends RelativeLayout {
    private static final long DURATION = 3000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private float mFraction;

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.LTGRAY);
    }

    public void setRippleColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void startRippleAnimation() {
        if (mAnimator != null) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(DURATION);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stopRippleAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mFraction = 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mAnimator == null) {
            return;
        }
        float maxRadius = Math.max(getWidth(), getHeight()) / 2f;
        int alpha = mPaint.getAlpha();
        for (int i = 0; i < 3; i++) {
            float f = (mFraction + i / 3f) % 1f;
            mPaint.setAlpha((int) (alpha * (1f - f)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * f, mPaint);
        }
        mPaint.setAlpha(alpha);
    }
}
