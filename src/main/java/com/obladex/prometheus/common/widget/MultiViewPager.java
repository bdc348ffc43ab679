package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose pages may be narrower than itself: the current page is centred and its
 * neighbours show at the sides. Swiping can be turned off.
 */
public class MultiViewPager extends ViewPager {
    private int mPageWidth;
    private boolean mSwipeEnabled = true;
    private boolean mSidePadded;

    public MultiViewPager(Context context) {
        super(context);
        setClipToPadding(false);
    }

    public MultiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipToPadding(false);
    }

    /** Width of one page in pixels; 0 makes pages as wide as the pager. */
    public void setPageWidth(int pageWidth) {
        mPageWidth = pageWidth;
        applyPageWidth(getWidth());
    }

    public void enableSwipe(boolean enabled) {
        mSwipeEnabled = enabled;
    }

    public void notifyDataSetChanged() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        applyPageWidth(w);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void applyPageWidth(int width) {
        if (mPageWidth <= 0 || width <= mPageWidth) {
            if (mSidePadded) {
                mSidePadded = false;
                setPadding(0, getPaddingTop(), 0, getPaddingBottom());
            }
            return;
        }
        int side = (width - mPageWidth) / 2;
        setPadding(side, getPaddingTop(), side, getPaddingBottom());
        mSidePadded = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mSwipeEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mSwipeEnabled && super.onTouchEvent(ev);
    }
}
