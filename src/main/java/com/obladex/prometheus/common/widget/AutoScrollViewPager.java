package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that turns to the next page every interval while auto scroll runs.
 */
public class AutoScrollViewPager extends ViewPager {
    public static final int SLIDE_BORDER_MODE_NONE = 0;
    public static final int SLIDE_BORDER_MODE_CYCLE = 1;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mInterval = 1500;
    private int mSlideBorderMode = SLIDE_BORDER_MODE_NONE;
    private boolean mStopScrollWhenTouch = true;
    private boolean mAutoScroll;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            if (mAutoScroll) {
                mHandler.postDelayed(this, mInterval);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    /** At the last page: SLIDE_BORDER_MODE_CYCLE goes back to the first, NONE stays. */
    public void setSlideBorderMode(int slideBorderMode) {
        mSlideBorderMode = slideBorderMode;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        mStopScrollWhenTouch = stopScrollWhenTouch;
    }

    public void startAutoScroll() {
        mAutoScroll = true;
        mHandler.removeCallbacks(mScrollTask);
        mHandler.postDelayed(mScrollTask, mInterval);
    }

    public void stopAutoScroll() {
        mAutoScroll = false;
        mHandler.removeCallbacks(mScrollTask);
    }

    private void scrollOnce() {
        if (getAdapter() == null || getAdapter().getCount() <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next >= getAdapter().getCount()) {
            if (mSlideBorderMode == SLIDE_BORDER_MODE_CYCLE) {
                setCurrentItem(0, false);
            }
            return;
        }
        setCurrentItem(next, true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mStopScrollWhenTouch && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            stopAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
