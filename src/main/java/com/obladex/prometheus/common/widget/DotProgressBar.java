package com.obladex.prometheus.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Three dots in a row; while progress runs, the highlight moves from dot to dot.
 */
public class DotProgressBar extends View {
    private static final int DOTS = 3;
    private static final long STEP_DURATION = 300;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private int mActiveDot = -1;

    public DotProgressBar(Context context) {
        this(context, null);
    }

    public DotProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.DKGRAY);
    }

    public void startProgress() {
        if (mAnimator != null) {
            return;
        }
        mAnimator = ValueAnimator.ofInt(0, DOTS);
        mAnimator.setDuration(STEP_DURATION * DOTS);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mActiveDot = Math.min(DOTS - 1, (Integer) animation.getAnimatedValue());
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stopProgress() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mActiveDot = -1;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAnimator != null && !mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float step = getWidth() / (float) DOTS;
        float radius = Math.min(step, getHeight()) / 4f;
        for (int i = 0; i < DOTS; i++) {
            mPaint.setAlpha(i == mActiveDot ? 255 : 90);
            canvas.drawCircle(step * i + step / 2, getHeight() / 2f, radius, mPaint);
        }
    }
}
