/*
 * A read-only holder for one flag that says whether a sleep calculation is running.
 */
package com.obladex.prometheus.ui.sleep;

public class SleepCalculating {

    private boolean mIsCalculating;

    public SleepCalculating(boolean isCalculating) {
        mIsCalculating = isCalculating;
    }

    public boolean ismIsCalculating() {
        return mIsCalculating;
    }
}
