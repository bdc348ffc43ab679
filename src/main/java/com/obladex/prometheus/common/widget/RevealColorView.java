package com.obladex.prometheus.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Floods the view with the reveal colour in a circle that grows from a point, or shrinks the
 * flood back to that point.
 */
public class RevealColorView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mCenterX;
    private float mCenterY;
    private float mRadius;
    private ValueAnimator mAnimator;

    public RevealColorView(Context context) {
        this(context, null);
    }

    public RevealColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setRevealColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    /** Grows the circle at (x, y) from startRadius until it covers the view. */
    public void reveal(int x, int y, int startRadius, long duration, Animator.AnimatorListener listener) {
        animateRadius(x, y, startRadius, coverRadius(x, y), duration, listener);
    }

    /** Shrinks the flood to endRadius around (x, y). */
    public void hide(int x, int y, int endRadius, long duration, Animator.AnimatorListener listener) {
        float from = mRadius > 0 ? mRadius : coverRadius(x, y);
        animateRadius(x, y, from, endRadius, duration, listener);
    }

    private float coverRadius(int x, int y) {
        float dx = Math.max(x, getWidth() - x);
        float dy = Math.max(y, getHeight() - y);
        return (float) Math.hypot(dx, dy);
    }

    private void animateRadius(int x, int y, float from, float to, long duration,
                               final Animator.AnimatorListener listener) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mCenterX = x;
        mCenterY = y;
        mAnimator = ValueAnimator.ofFloat(from, to);
        mAnimator.setDuration(duration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRadius = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        if (listener != null) {
            mAnimator.addListener(listener);
        }
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRadius > 0) {
            canvas.drawCircle(mCenterX, mCenterY, mRadius, mPaint);
        }
    }
}
