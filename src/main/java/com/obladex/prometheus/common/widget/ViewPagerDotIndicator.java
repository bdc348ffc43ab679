/*
 * Draws a row of equal circles, one per page: the dot at mCurrentSelectedDot uses the selected
 * paint and the rest use the unselected paint. Count, spacing, radius and both colours come from
 * XML attributes, which only the two-argument constructor reads. onMeasure ignores the parent's
 * constraints and sizes the view exactly to the row. setSelectedDot moves the highlight and
 * redraws.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.StyleableAttrs;

public class ViewPagerDotIndicator extends View {

    public static final int DEFAULT_DOT_COUNT = 0;
    public static final int DEFAULT_DOT_MARGIN = 8;
    public static final int DEFAULT_DOT_RADIUS = 8;

    /**
     * This constructor and the three-argument one skip init, so every field stays zero, both
     * paints stay null and onDraw draws no dots.
     */
    public ViewPagerDotIndicator(Context context) {
        super(context);
    }

    public ViewPagerDotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ViewPagerDotIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Total dot count;
     */
    public int dotCount;
    /**
     * Current position
     */
    public int mCurrentSelectedDot;

    public int mSelectedColor;
    public int mUnSelectedColor;
    public int mDotMargin;
    public int mDotRadius;

    public Paint mSelectDotPaint;
    public Paint mUnSelectDotPaint;

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.ViewPagerDotIndicator, 0, 0);
        try {
            // Attributes are read by position in the styleable array: count, margin, radius,
            // selected colour, unselected colour. Margin and radius default to 8 raw pixels, and
            // both colours default to transparent.
            dotCount = a.getInt(0, DEFAULT_DOT_COUNT);
            mSelectedColor = a.getColor(3, Color.TRANSPARENT);
            mUnSelectedColor = a.getColor(4, Color.TRANSPARENT);
            mDotMargin = a.getDimensionPixelSize(1, DEFAULT_DOT_MARGIN);
            mDotRadius = a.getDimensionPixelSize(2, DEFAULT_DOT_RADIUS);
            // Runs after the colours are read, because initPaint copies them into the paints.
            initPaint();
        } finally {
            a.recycle();
        }
    }

    private void initPaint(){
        mSelectDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSelectDotPaint.setColor(mSelectedColor);

        mUnSelectDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mUnSelectDotPaint.setColor(mUnSelectedColor);
    }

    @Override
    public void onDraw(Canvas canvas) {
        for(int i = 0; i < dotCount; i++) {
            // Each earlier dot takes one diameter plus one margin, and the centre sits one radius
            // further. With radius 8, margin 8 and i = 2, that gives 32 + 16 + 8 = 56. y equals
            // the radius, so the dots touch the top edge.
            float x = i * 2 * mDotRadius + i * mDotMargin + mDotRadius;
            float y = mDotRadius;
            // A position outside 0 to dotCount - 1 leaves every dot unselected.
            if(i == mCurrentSelectedDot){
                canvas.drawCircle(x, y, mDotRadius, mSelectDotPaint);
            } else {
                canvas.drawCircle(x, y, mDotRadius, mUnSelectDotPaint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This is a fixed view;
        int w = 2 * mDotRadius * dotCount + mDotMargin * (dotCount - 1);
        int h = 2 * mDotRadius;
        // With radius 8, margin 8 and 3 dots the view measures 48 + 16 = 64 by 16.
        setMeasuredDimension(w, h);
    }

    public void setSelectedDot(int position) {
        // No range check, so any int is stored as is.
        mCurrentSelectedDot = position;
        invalidate();
    }
}
