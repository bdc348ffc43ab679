/*
 * Measures an image view so its height follows a height-to-width ratio, taken either from the
 * drawable's intrinsic size or from a configured value. The constructor attributes and the setters
 * only set the fields that onMeasure reads. The scale type is forced to FIT_XY so the drawable
 * fills whatever box onMeasure picks. With center-inside enabled, the width is capped at the
 * drawable's own width and the result is shrunk to fit a bounded height.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.StyleableAttrs;

public class RatioImageView extends TintableImageView {

    public static final boolean DEBUG_MEASURE = false;

    /**
     * Height divided by width, so a view 900 pixels wide gets 1600 pixels of height.
     */
    public static final float DEFAULT_H_W_RATIO = 16f / 9f;

    public static final boolean DEFAULT_RESPECT_IMAGE_RATIO = true;
    public static final boolean DEFAULT_CENTER_INSIDE = true;

    public float mHeightWidthRatio = DEFAULT_H_W_RATIO;
    public boolean mRespectImageRatio = DEFAULT_RESPECT_IMAGE_RATIO;

    public boolean mCenterInside = DEFAULT_CENTER_INSIDE;

    public RatioImageView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setScaleType(ImageView.ScaleType.FIT_XY);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs,
                StyleableAttrs.RatioImageView, defStyle, 0);

        mRespectImageRatio = a.getBoolean(
                2,
                mRespectImageRatio);

        mCenterInside = a.getBoolean(
                0,
                mCenterInside);

        mHeightWidthRatio = a.getFloat(
                1,
                mHeightWidthRatio);
        a.recycle();

        init();
    }

    public void setHeightWidthRatio(float heightWidthRatio) {
        mHeightWidthRatio = heightWidthRatio;
    }

    public void setRespectImageRatio(boolean respectImageRatio) {
        mRespectImageRatio = respectImageRatio;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            Drawable d = getDrawable();

            // With no drawable there is no image ratio to respect, so the view collapses to zero
            // size.
            if (d == null && mRespectImageRatio) {
                setMeasuredDimension(0, 0);
            } else {
                final int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
                int measuredHeight;
                int measuredWidth1 = measuredWidth;
                float scaleRatio;

                if (mRespectImageRatio) {
                    scaleRatio = (float) d.getIntrinsicHeight() / d.getIntrinsicWidth();
                } else {
                    scaleRatio = mHeightWidthRatio;
                }
                // Example: a width spec of 1080 and a 400 by 300 drawable give a ratio of 0.75, a
                // width of min(1080, 400) = 400 and a height of 300.
                if (mCenterInside) {
                    final int drawableWidth = d.getIntrinsicWidth();
                    if (drawableWidth > 0) {
                        measuredWidth1 = Math.min(measuredWidth1, drawableWidth);
                    }

                    measuredHeight = (int) (measuredWidth1 * scaleRatio);
                    final int measuredHeight1 = MeasureSpec.getSize(heightMeasureSpec);
                    final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
                    // Shrink to the height limit unless the height is unspecified
                    if (heightMode != MeasureSpec.UNSPECIFIED && measuredHeight > measuredHeight1) {
                        // Continuing the example, a height limit of 200 gives height 200 and width
                        // (int)(200 / 0.75) = 266, which keeps the ratio.
                        measuredHeight = measuredHeight1;
                        measuredWidth1 = (int) (measuredHeight1 / scaleRatio);
                    }
                } else {
                    // Without center-inside the full spec width is kept, so 1080 wide at 16/9
                    // gives 1920 high, whatever the height spec allows.
                    measuredHeight = (int) (measuredWidth1 * scaleRatio);
                }

                setMeasuredDimension(measuredWidth1, measuredHeight);
            }
        } catch (Exception e) {
            // Any exception in the custom measurement falls back to ImageView's own measuring.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
