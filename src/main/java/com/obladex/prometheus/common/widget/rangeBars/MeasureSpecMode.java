/*
 * Maps the mode bits of an Android measure spec onto enum constants, so measuring code can switch
 * on a type instead of raw integers.
 */
package com.obladex.prometheus.common.widget.rangeBars;

import android.view.View;

public enum MeasureSpecMode {

    AT_MOST(View.MeasureSpec.AT_MOST),
    EXACTLY(View.MeasureSpec.EXACTLY),
    UNSPECIFIED(View.MeasureSpec.UNSPECIFIED);

    private final int mModeValue;

    private MeasureSpecMode(int modeValue) {
        mModeValue = modeValue;
    }

    public int getModeValue() {
        return mModeValue;
    }

    /**
     * Extracts the mode with View.MeasureSpec.getMode and returns the matching constant, or null
     * if none matches.
     */
    public static MeasureSpecMode getMode(int measureSpec) {
        int modeValue = View.MeasureSpec.getMode(measureSpec);
        for (MeasureSpecMode mode : values()) {
            if (mode.getModeValue() == modeValue) {
                return mode;
            }
        }
        return null;
    }
}
