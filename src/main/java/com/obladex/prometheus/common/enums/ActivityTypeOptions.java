/*
 * Integer activity-type codes, plus lookups that turn a code into a label, a string or drawable
 * resource ID, or a recommended wearing position. The lookups differ on bad input.
 * getStringOfActivityType, getStringResIdOfActivityType and getLargeIconResIdOfActivityType throw
 * IllegalArgumentException for codes they don't list. The tagging and wearing-position lookups
 * fall back to walking or wrist instead. UNKNOWN maps to walking in the resource-ID lookups but to
 * an intensity label in getStringOfActivityType.
 */
package com.obladex.prometheus.common.enums;

import android.content.Context;

import com.obladex.prometheus.R;

public class ActivityTypeOptions {
  private ActivityTypeOptions() {}

  public static final int UNKNOWN = 0;
  public static final int RUNNING = 1;
  public static final int CYCLING = 2;
  public static final int SWIMMING = 3;
  public static final int WALKING = 4;
  public static final int TENNIS = 5;
  public static final int BASKETBALL = 6;
  public static final int FOOTBALL = 7;
  public static final int YOGA = 8;
  public static final int DANCING = 9;

  /**
   * GAP, SLEEPING and OTHER lie outside 0..9. Only SLEEPING has its own case, in
   * getTaggingTypeResIdForFlash, and the other lookups send these codes to their default branch.
   */
  public static final int GAP = 1000;
  public static final int SLEEPING = 100;

  public static final int OTHER = 2000;

  public static String getStringOfActivityType(Context context,
      int activityType, int intensity) {
    switch (activityType) {
      case UNKNOWN:
        // For UNKNOWN the label comes from the intensity instead. DORMANT and MILD both give the
        // mild text, and any intensity outside 1..4 throws even though the activity code is valid.
        switch (intensity) {
          case IntensityLevelOptions.MILD:
          case IntensityLevelOptions.DORMANT:
            return context.getString(R.string.intentity_mild);
          case IntensityLevelOptions.MODERATE:
            return context.getString(R.string.intentity_moderate);
          case IntensityLevelOptions.ACTIVE:
            return context.getString(R.string.intentity_active);
          default:
            throw new IllegalArgumentException("Undefined intensity " + intensity);
        }
      case RUNNING:
        return context.getString(R.string.running);
      case CYCLING:
        return context.getString(R.string.cycling);
      case SWIMMING:
        return context.getString(R.string.swimming);
      case WALKING:
        return context.getString(R.string.walking);
      case TENNIS:
        return context.getString(R.string.tennis);
      case BASKETBALL:
        return context.getString(R.string.basketball);
      case FOOTBALL:
        return context.getString(R.string.soccer);
      case YOGA:
        return context.getString(R.string.yoga);
      case DANCING:
        return context.getString(R.string.dancing);
      default:
        throw new IllegalArgumentException("Undefined activity type " + activityType);
    }
  }

  /**
   * Never throws. WALKING and every unlisted code, including UNKNOWN, YOGA and DANCING, return the
   * walking string, and SLEEPING is the only case that gives the sleep string.
   */
  public static int getTaggingTypeResIdForFlash(int activityType) {
    switch (activityType) {
      case RUNNING:
        return R.string.running;
      case CYCLING:
        return R.string.cycling;
      case SWIMMING:
        return R.string.swimming;
      case TENNIS:
        return R.string.tennis;
      case BASKETBALL:
        return R.string.basketball;
      case FOOTBALL:
        return R.string.soccer;
      case SLEEPING:
        return R.string.sleep;
      case WALKING:
      default:
        return R.string.walking;
    }

  }

  /**
   * Uses the same mapping as getTaggingTypeResIdForFlash, but adds YOGA and DANCING and drops
   * SLEEPING. UNKNOWN gives walking, while SLEEPING (100) throws.
   */
  public static int getStringResIdOfActivityType(
      int activityType) {
    switch (activityType) {
      case RUNNING:
        return R.string.running;
      case CYCLING:
        return R.string.cycling;
      case SWIMMING:
        return R.string.swimming;
      case TENNIS:
        return R.string.tennis;
      case BASKETBALL:
        return R.string.basketball;
      case FOOTBALL:
        return R.string.soccer;
      case YOGA:
        return R.string.yoga;
      case DANCING:
        return R.string.dancing;
      case WALKING:
      case UNKNOWN:
        return R.string.walking;
      default:
        throw new IllegalArgumentException("Undefined activity type " + activityType);
    }
  }
  
  /**
   * Matches getStringResIdOfActivityType case for case but returns the large tagging icon, and
   * codes outside 0..9 throw.
   */
  public static int getLargeIconResIdOfActivityType(
      int activityType) {
    switch (activityType) {
      case RUNNING:
        return R.drawable.ic_tagging_running_large;
      case CYCLING:
        return R.drawable.ic_tagging_cycling_large;
      case SWIMMING:
        return R.drawable.ic_tagging_swimming_large;
      case TENNIS:
        return R.drawable.ic_tagging_tennis_large;
      case BASKETBALL:
        return R.drawable.ic_tagging_basketball_large;
      case FOOTBALL:
        return R.drawable.ic_tagging_soccer_large;
      case YOGA:
        return R.drawable.ic_tagging_yoga_large;
      case DANCING:
        return R.drawable.ic_tagging_dancing_large;
      case WALKING:
      case UNKNOWN:
        return R.drawable.ic_tagging_walking_large;
      default:
        throw new IllegalArgumentException("Undefined activity type " + activityType);
    }
  }

  /**
   * Never throws. YOGA, DANCING, UNKNOWN and any other unlisted code share the walking button
   * image.
   */
  public static int getTaggingTypeButtonImageOfActivityType(
      int activityType) {
    switch (activityType) {
      case RUNNING:
        return R.drawable.shine_tagging_running;
      case CYCLING:
        return R.drawable.shine_tagging_cycling;
      case SWIMMING:
        return R.drawable.shine_tagging_swimming;
      case TENNIS:
        return R.drawable.shine_tagging_tennis;
      case BASKETBALL:
        return R.drawable.shine_tagging_basketball;
      case FOOTBALL:
        return R.drawable.shine_tagging_soccer;

      case WALKING:
      case UNKNOWN:
      default:
        return R.drawable.shine_tagging_walking;
    }
  }
  
  /**
   * Returns a string resource, not a position code. WALKING, FOOTBALL and RUNNING give
   * wrist-or-shoe, CYCLING gives shoe, and every other code, valid or not, gives wrist.
   */
  public static int getRecommendedWearingPosition(int type) {
    switch (type) {
      case WALKING:
      case FOOTBALL:
      case RUNNING:
        return R.string.recommended_wearing_position_wrist_or_shoe;
      case CYCLING:
        return R.string.recommended_wearing_position_shoe;
      default:
        return R.string.recommended_wearing_position_wrist;
    }
  }
}
