package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.obladex.prometheus.R;

import java.util.List;

/**
 * A row of page dots; the active page's dot uses its marker's active picture.
 */
public class PageIndicator extends LinearLayout {
    private static final long ANIMATION_DURATION = 200;

    /** The pictures of one dot, inactive and active. */
    public static class PageMarkerResources {
        public int inactiveResId = R.drawable.tutorial_page_inactive;
        public int activeResId = R.drawable.toturial_page_active;
    }

    private List<PageMarkerResources> mMarkers;
    private int mActive = -1;

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void removeAllMarkers(boolean animate) {
        removeAllViews();
        mMarkers = null;
        mActive = -1;
    }

    public void addMarkers(List<PageMarkerResources> markers, boolean animate) {
        removeAllMarkers(animate);
        mMarkers = markers;
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (PageMarkerResources marker : markers) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            dot.setBackgroundResource(marker.inactiveResId);
            if (animate) {
                AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
                fadeIn.setDuration(ANIMATION_DURATION);
                dot.startAnimation(fadeIn);
            }
            addView(dot, params);
        }
        setActiveMarker(0);
    }

    public void setActiveMarker(int position) {
        if (mMarkers == null || position < 0 || position >= getChildCount()) {
            return;
        }
        if (mActive >= 0 && mActive < getChildCount()) {
            getChildAt(mActive).setBackgroundResource(mMarkers.get(mActive).inactiveResId);
        }
        mActive = position;
        getChildAt(position).setBackgroundResource(mMarkers.get(position).activeResId);
    }
}
