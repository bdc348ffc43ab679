/*
 * Draws a range bar thumb as three concentric ovals: a shadow disc that fades from gray to clear,
 * a white disc, and a colored inner disc. The constructor sets every size and paint once from a
 * radius dimension, draw reuses them, and setColor changes only the inner disc.
 */
package com.obladex.prometheus.common.widget.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.obladex.prometheus.R;

import unnamed.DpUtils;

/**
 * Draws a circular range bar thumb: a shadow, a white ring and a colored inner circle.
 */
public class CircleThumb implements RangeBar.Thumb {

    public RectF mShadowRectF;
    public RectF mCircleRectF;
    public RectF mRoundCircleRectF;
    public RectF mBound;
    public float mRadius;
    public int mCircleMaskLength;
    public Paint mRoundPaint;
    public Paint mShadowPaint;
    public Paint mCirclePaint;
    public float mBarPadding;
    public CircleThumb(Context context, int roundCircleColor ) {
        // The mask length m is 2dp in pixels. It is the inset between each pair of circles, and in
        // draw it is also the total shift that keeps the circles concentric.
        mCircleMaskLength = DpUtils.dpToPx(context, 2);
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setTextAlign(Paint.Align.CENTER);
        mCirclePaint.setColor(Color.WHITE);

        mRoundPaint = new Paint(mCirclePaint);
        mRoundPaint.setColor(roundCircleColor);

        mShadowPaint = new Paint(mCirclePaint);

        mRadius = context.getResources().getDimension(R.dimen.goal_range_bar_thumb_circle_rad);

        mShadowRectF = new RectF(0, 0, mRadius * 2, mRadius * 2);

        // The white disc is m narrower than the shadow, and the colored disc is 2m narrower. With
        // r = 12 and m = 4, they are 24, 20 and 16 pixels wide, which leaves a 2-pixel white ring.
        mCircleRectF = new RectF(0, 0, mRadius * 2 - mCircleMaskLength,  mRadius * 2 - mCircleMaskLength);

        mRoundCircleRectF = new RectF(0, 0, (mRadius-mCircleMaskLength) * 2,  (mRadius-mCircleMaskLength) * 2);

        float bottom = mShadowRectF.height()/2;
        float top = -mShadowRectF.height()/2;
        float width = mShadowRectF.width()/2;
        // The bound is centered on the origin, unlike the drawing rectangles, which start at 0.
        mBound = new RectF(-width, top, width, bottom);
        mBarPadding = width;
        // The gradient is light gray at the bottom edge and transparent at the top. Its shader
        // replaces the white color copied from mCirclePaint.
        Shader linearGradient = new LinearGradient(0, mShadowRectF.height(), 0, 0,
                Color.LTGRAY, Color.TRANSPARENT, Shader.TileMode.CLAMP);
        mShadowPaint.setShader(linearGradient);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawOval(mShadowRectF, mShadowPaint);
        // Each half-m shift places the next, smaller oval back on center (r, r). The canvas is
        // left translated by m on both axes.
        canvas.translate(mCircleMaskLength / 2f, mCircleMaskLength / 2f);
        canvas.drawOval(mCircleRectF, mCirclePaint);
        canvas.translate(mCircleMaskLength / 2f, mCircleMaskLength / 2f);
        canvas.drawOval(mRoundCircleRectF, mRoundPaint);
    }

    @Override
    public RectF getBound() {
        return mBound;
    }

    public void setColor(int color) {
        mRoundPaint.setColor(color);
    }
}
