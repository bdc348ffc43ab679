/*
 * Debounces clicks with one static timestamp shared by every instance, so a click on any view
 * blocks clicks on all the others for the interval.
 */
package com.obladex.prometheus.common.view;

import android.os.SystemClock;
import android.view.View;

/**
 * Mark a view in case of multiple user clicks, on any view
 */
public abstract class GlobalDebouncedOnClickListener extends DebouncedOnClickListener {

    private static long sLastClickTime;

    public GlobalDebouncedOnClickListener() {
        super();
    }

    public GlobalDebouncedOnClickListener(int minIntervalInMs) {
        super(minIntervalInMs);
    }

    @Override
    protected boolean isClickAcceptable(View v, int minIntervalInMs) {
        long currentTimestamp = SystemClock.uptimeMillis();
        // Zero means no click has been accepted yet. With 500 ms and a last click at 1000, a click
        // at 1400 is refused and one at 1500 is accepted.
        return (sLastClickTime == 0 || (currentTimestamp - sLastClickTime) >= minIntervalInMs);
    }

    @Override
    protected void afterDebouncedClick(View v) {
        super.afterDebouncedClick(v);
        sLastClickTime = SystemClock.uptimeMillis();
    }

}
