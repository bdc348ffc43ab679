package com.obladex.prometheus.common.widget.rangeBars;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A round thumb on a {@link Bar}, drawn at its x; it can be pressed and dragged.
 */
public class Thumb {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mY;
    private float mX;
    private boolean mPressed;

    public Thumb(float x, float y, float radius, int color) {
        mX = x;
        mY = y;
        mRadius = radius;
        mPaint.setColor(color);
    }

    public float getX() {
        return mX;
    }

    public void setX(float x) {
        mX = x;
    }

    public boolean isPressed() {
        return mPressed;
    }

    public void setPressed(boolean pressed) {
        mPressed = pressed;
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    /** True when (x, y) falls on the thumb, with twice its radius as slack. */
    public boolean isInTargetZone(float x, float y) {
        return Math.abs(x - mX) <= mRadius * 2 && Math.abs(y - mY) <= mRadius * 2;
    }

    public void draw(Canvas canvas) {
        canvas.drawCircle(mX, mY, mPressed ? mRadius * 1.2f : mRadius, mPaint);
    }
}
