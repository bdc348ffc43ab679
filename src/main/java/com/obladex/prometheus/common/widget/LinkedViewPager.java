package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose adapter may grow at the front (older pages loaded): after
 * {@link #setExpandCounts(int)} the next data change moves the current item on by that many
 * pages, so the same page stays in view.
 */
public class LinkedViewPager extends ViewPager {
    private int mPendingExpandCount;

    private final DataSetObserver mExpandObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (mPendingExpandCount > 0) {
                int target = getCurrentItem() + mPendingExpandCount;
                mPendingExpandCount = 0;
                setCurrentItem(target, false);
            }
        }
    };

    public LinkedViewPager(Context context) {
        super(context);
    }

    public LinkedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Pages about to be added in front of the current ones. */
    public void setExpandCounts(int expandCounts) {
        mPendingExpandCount = expandCounts;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        PagerAdapter old = getAdapter();
        if (old != null) {
            old.unregisterDataSetObserver(mExpandObserver);
        }
        mPendingExpandCount = 0;
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(mExpandObserver);
        }
    }
}
