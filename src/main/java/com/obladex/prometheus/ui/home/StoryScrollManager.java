/*
 * Keeps a set of scrollable views at one shared vertical position and tells listeners where that
 * position ended up. Views and listeners are each registered at most once. Either scroll method
 * stores the position, moves the views, and then notifies listeners in the order they were added.
 * getScrollY returns the last stored position, which is 0 before any scroll.
 */
package com.obladex.prometheus.ui.home;

import com.obladex.prometheus.common.utils.MLog;

import java.util.ArrayList;
import java.util.List;

public class StoryScrollManager {
    private static final String TAG = "StoryScrollManager";
    private static final boolean DEBUG = true;

    /**
     * Duplicates are kept out with contains(), which compares entries using equals.
     */
    private List<Scrollable> mScrollables = new ArrayList<Scrollable>();
    private int mScrollY;
    private List<OnScrollListener> mOnScrollListeners = new ArrayList<>();

    public void registerScrollable(Scrollable lv) {
        if(!mScrollables.contains(lv)) {
            mScrollables.add(lv);

            if(DEBUG) {
                MLog.i(TAG, "registerScrollable: list view=" + lv);
            }
        }
    }

    public void unregisterScrollable(Scrollable lv) {
        if(mScrollables.contains(lv)) {
            mScrollables.remove(lv);

            if(DEBUG) {
                MLog.i(TAG, "unregisterScrollable: list view=" + lv);
            }
        }
    }

    /**
     * Scrolls every registered scrollable to the given position.
     */
    public void scrollAllScrollableTogether(int scrollY) {
        // The position is stored first, so getScrollY already returns the new value while the
        // views are being moved.
        mScrollY = scrollY;
        for(Scrollable lv : mScrollables) {
            lv.scrollY(mScrollY);
        }
        notifyScrollListeners(mScrollY);
    }

    /**
     * Scrolls every registered scrollable except the primary one to the primary one's position.
     */
    public void scrollAllScrollableTogether(Scrollable primary) {
        int scrollY = primary.getScrollY();
        if(DEBUG) {
            MLog.i(TAG, "Start to scrollAllScrollableTogether: scrollY=" + scrollY + ", primary list view " + primary);
        }

        mScrollY = scrollY;
        for(Scrollable lv : mScrollables) {
            // The primary is already at scrollY, so it is skipped. The check compares references,
            // so if primary was never registered, every view is scrolled.
            if(lv != primary) {
                lv.scrollY(mScrollY);
                if(DEBUG) {
                    MLog.i(TAG, "Scroll other list view " + lv);
                }
            }
        }
        notifyScrollListeners(mScrollY);
    }

    public void addOnScrollListener(OnScrollListener l) {
        if(!mOnScrollListeners.contains(l)) {
            mOnScrollListeners.add(l);
        }
    }

    public void removeOnScrollListener(OnScrollListener l) {
        if(mOnScrollListeners.contains(l)) {
            mOnScrollListeners.remove(l);
        }
    }

    private void notifyScrollListeners(int scrollY) {
        // Listeners receive the stored value after all the views have moved.
        for(OnScrollListener l : mOnScrollListeners) {
            l.onScrollY(scrollY);
        }
    }

    public int getScrollY() {
        return mScrollY;
    }

    /**
     * Receives the shared vertical scroll position after scrolling.
     */
    public static interface OnScrollListener {
        void onScrollY(int y);
    }
}
