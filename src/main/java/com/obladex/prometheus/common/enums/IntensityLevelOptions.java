/*
 * Intensity codes with a range check and a lookup that turns a code into a localized label.
 */
package com.obladex.prometheus.common.enums;

import android.content.Context;

import com.obladex.prometheus.R;

/**
 * The 4 intensity levels are collapsed into 3. The smallest valid intensity
 * is mild.
 */
public class IntensityLevelOptions {
  // note :: do not make other class to extend this class

  public static final int DORMANT = 1;
  public static final int MILD = 2;
  public static final int MODERATE = 3;
  public static final int ACTIVE = 4;

  public static boolean isValidIntensity(int intensity) {
    // Accepts MILD through ACTIVE, so 2..4 pass and DORMANT (1) fails, even though
    // getStringOfIntensity accepts DORMANT.
    return intensity >= getSmallestValidIntensity() && intensity <= ACTIVE;
  }

  public static int getSmallestValidIntensity() {
    return MILD;
  }

  public static String getStringOfIntensity(Context context, int intensity) {
    int resId = 0;
    // Any code outside 1..4 throws before getString runs, so the starting value of 0 is never used
    // as a resource ID.
    switch (intensity) {
      case IntensityLevelOptions.ACTIVE:
        resId = R.string.intensity_intense;
        break;
      case IntensityLevelOptions.MODERATE:
        resId = R.string.intensity_moderate;
        break;
      case IntensityLevelOptions.MILD:
      case IntensityLevelOptions.DORMANT:
        resId = R.string.intensity_light;
        break;
      default:
        throw new IllegalArgumentException("Undefined intensity " + intensity);
    }
    return context.getString(resId);
  }
}
