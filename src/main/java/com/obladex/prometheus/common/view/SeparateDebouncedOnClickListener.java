/*
 * Debounces clicks separately for each view. A static WeakHashMap, shared by every instance, holds
 * each view's last accepted click time, and its weak keys let detached views be garbage collected.
 */
package com.obladex.prometheus.common.view;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Mark a view in case of multiple user clicks, separately for each view
 */
public abstract class SeparateDebouncedOnClickListener extends DebouncedOnClickListener {

    private static Map<View, Long> sLastClickMap = new WeakHashMap<>();

    public SeparateDebouncedOnClickListener() {
        super();
    }

    public SeparateDebouncedOnClickListener(int minIntervalInMs) {
        super(minIntervalInMs);
    }

    @SuppressWarnings("boxing")
    @Override
    protected boolean isClickAcceptable(View v, int minIntervalInMs) {
        Long previousClickTimestamp = sLastClickMap.get(v);
        long currentTimestamp = SystemClock.uptimeMillis();
        // A view that was never clicked has no entry and is accepted. With 500 ms, view A clicked
        // at 1000 refuses a click at 1300, while view B is unaffected.
        return (previousClickTimestamp == null || (currentTimestamp - previousClickTimestamp) >= minIntervalInMs);
    }

    @SuppressWarnings("boxing")
    @Override
    protected void afterDebouncedClick(View v) {
        super.afterDebouncedClick(v);
        sLastClickMap.put(v, SystemClock.uptimeMillis());
    }

}
