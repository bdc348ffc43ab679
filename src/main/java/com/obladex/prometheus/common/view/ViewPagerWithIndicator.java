/*
 * Pairs a ViewPager with a PageIndicator found by resource id in the pager's parent. It keeps one
 * marker per adapter page and marks the current page. init reads the indicator id and two flags:
 * whether marker changes animate and whether the indicator is shown. Both constructors install the
 * internal pageChangeListener, and the overridden setOnPageChangeListener only stores the caller's
 * listener, to which the internal one forwards every callback. Adapters must extend the nested
 * PagerAdapter so that dataSetObserver can rebuild the markers when the adapter's data changes.
 */
package com.obladex.prometheus.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.obladex.prometheus.common.widget.PageIndicator;

import java.util.ArrayList;

import unnamed.StyleableAttrs;

public class ViewPagerWithIndicator extends ViewPager {

    /**
     * Resource id of the indicator view. A value of 0 or -1 means there is none, because
     * onAttachedToWindow looks it up only when it is positive.
     */
    public int indicatorId;

    /**
     * Set only between attach and detach, and null when no view with indicatorId was found.
     */
    public PageIndicator pageIndicator;
    public boolean indicatorVisible;
    public OnPageChangeListener userPageChangeListener;
    public boolean allowPageIndicatorAnimation;

    /**
     * This constructor skips init(). indicatorId stays 0, so no indicator is looked up, but the
     * internal page listener is installed.
     */
    public ViewPagerWithIndicator(Context context) {
        super(context);
        super.setOnPageChangeListener(pageChangeListener);
    }

    public ViewPagerWithIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.ViewPagerWithIndicator);
        // The defaults are no indicator id (-1), animation allowed and indicator visible.
        this.indicatorId = typedArray.getResourceId(1, -1);
        this.allowPageIndicatorAnimation = typedArray.getBoolean(0, true);
        this.indicatorVisible = typedArray.getBoolean(2, true);
        typedArray.recycle();

        super.setOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewGroup parent = (ViewGroup) this.getParent();
        // The lookup searches the parent's view tree, so the indicator must sit within the pager's
        // parent.
        if (indicatorId > 0) {
            pageIndicator = (PageIndicator) parent.findViewById(indicatorId);
            if (pageIndicator != null) {
                // Markers are rebuilt from the adapter count on each attach, so a reattached pager
                // does not keep stale markers. With no adapter, the indicator ends up empty.
                pageIndicator.removeAllMarkers(allowPageIndicatorAnimation);
                ArrayList<PageIndicator.PageMarkerResources> markers = new ArrayList<>();
                int count = getAdapter() == null ? 0 : getAdapter().getCount();
                for (int i = 0; i < count; i++) {
                    markers.add(new PageIndicator.PageMarkerResources());
                }
                pageIndicator.addMarkers(markers, allowPageIndicatorAnimation);
                pageIndicator.setVisibility(indicatorVisible ? VISIBLE : GONE);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the reference stops page selections and data changes from touching the
        // indicator while the pager is detached.
        pageIndicator = null;
    }

    @Override
    public void setAdapter(androidx.viewpager.widget.PagerAdapter adapter) {
        // The cast holds because this override passes only nested PagerAdapter instances to the
        // superclass.
        PagerAdapter oldAdapter = (PagerAdapter)getAdapter();
        if(oldAdapter != null) {
            oldAdapter.removeDataSetObserver(dataSetObserver);
        }
        // Only subclasses of the nested PagerAdapter are accepted because they expose
        // addDataSetObserver(); any other adapter throws.
        if (adapter instanceof PagerAdapter) {
            ((PagerAdapter)adapter).addDataSetObserver(dataSetObserver);
            super.setAdapter(adapter);
        } else {
            // A null adapter also lands here, so the adapter cannot be cleared through this
            // method.
            throw new IllegalArgumentException("Adapter should extends ViewPagerWithIndicator.PagerAdapter.");
        }
    }

    public void setAllowPageIndicatorAnimation(boolean allow) {
        this.allowPageIndicatorAnimation = allow;
    }

    public void setIndicatorVisible(boolean visible) {
        this.indicatorVisible = visible;
        if (pageIndicator != null) {
            pageIndicator.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Only stores the listener; replacing it leaves the internal listener installed on the
        // pager.
        this.userPageChangeListener = listener;
    }

    public OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (userPageChangeListener != null) {
                userPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (pageIndicator != null) {
                pageIndicator.setActiveMarker(position);
            }
            if (userPageChangeListener != null) {
                userPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (userPageChangeListener != null) {
                userPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    public final void rebuildMarkers() {
        if(pageIndicator != null) {
            pageIndicator.removeAllMarkers(allowPageIndicatorAnimation);
            ArrayList<PageIndicator.PageMarkerResources> markers = new ArrayList<>();
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            for (int i = 0; i < count; i++) {
                markers.add(new PageIndicator.PageMarkerResources());
            }
            pageIndicator.addMarkers(markers, allowPageIndicatorAnimation);

            // The active marker is set only when there is at least one page to select.
            if (getAdapter().getCount() > 0) {
                pageIndicator.setActiveMarker(getCurrentItem());
            }
        }
    }

    /**
     * setAdapter registers this observer on each adapter. Both a data change and an invalidation
     * rebuild all the markers.
     */
    public DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildMarkers();
        }

        @Override
        public void onInvalidated() {
            rebuildMarkers();
        }
    };

    /**
     * The type setAdapter requires. Its addDataSetObserver and removeDataSetObserver are how
     * dataSetObserver gets attached to and detached from an adapter.
     */
    public static abstract class PagerAdapter extends MultiObserverPagerAdapter{}
}
