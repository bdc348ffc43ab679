/*
 * Integer codes for activity intensity from DORMANT (1) to ACTIVE (4), with checks for which codes
 * count as valid and a mapping to localized labels.
 */
package com.obladex.prometheus.common.enums;

import android.content.Context;

import com.obladex.prometheus.R;

public class IntensityLevel {

    public static final int DORMANT = 1;

    public static final int MILD = 2;

    public static final int MODERATE = 3;

    public static final int ACTIVE = 4;

    /**
     * DORMANT is not valid, so the valid range runs from MILD to ACTIVE (2 to 4);
     * getSmallestValidIntensity returns the low end of that range.
     */
    public static boolean isValidIntensity(int intensity) {
        return intensity >= MILD && intensity <= ACTIVE;
    }

    public static int getSmallestValidIntensity() {
        return MILD;
    }

    /**
     * DORMANT shares the light label with MILD, and any code outside 1 to 4 throws
     * IllegalArgumentException.
     */
    public static String getStringOfIntensity(Context context, int intensity) {

        switch (intensity) {
        case IntensityLevel.DORMANT:
        case IntensityLevel.MILD:
            return context.getString(R.string.intensity_light);
        case IntensityLevel.MODERATE:
            return context.getString(R.string.intensity_moderate);
        case IntensityLevel.ACTIVE:
            return context.getString(R.string.intensity_intense);
        default:
            throw new IllegalArgumentException("Undefined intensity " + intensity);
        }

    }
}
