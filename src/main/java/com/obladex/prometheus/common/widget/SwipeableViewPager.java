package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * A LinkedViewPager that can move together with another pager: a page selected in either one
 * is selected in the other.
 */
public class SwipeableViewPager extends LinkedViewPager {
    private ViewPager mFollowed;

    private final ViewPager.SimpleOnPageChangeListener mFollowListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (getCurrentItem() != position) {
                setCurrentItem(position);
            }
        }
    };

    private final ViewPager.SimpleOnPageChangeListener mLeadListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (mFollowed != null && mFollowed.getCurrentItem() != position) {
                mFollowed.setCurrentItem(position);
            }
        }
    };

    public SwipeableViewPager(Context context) {
        super(context);
    }

    public SwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFollowViewPager(ViewPager viewPager) {
        if (mFollowed != null) {
            mFollowed.removeOnPageChangeListener(mFollowListener);
            removeOnPageChangeListener(mLeadListener);
        }
        mFollowed = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(mFollowListener);
            addOnPageChangeListener(mLeadListener);
        }
    }
}
