/*
 * Defines integer codes for activity types and maps each to a localized label, a string resource
 * id, a large icon and a recommended wearing position. Each mapping method covers a different set
 * of codes. A code that the label, string or icon method does not list makes it throw
 * IllegalArgumentException, while the wearing-position method falls back to the wrist. GAP, OTHER,
 * SLEEPING, WEIGHT and DRIVE appear in none of the switches.
 */
package com.obladex.prometheus.common.enums;

import android.content.Context;

import com.obladex.prometheus.R;

public class ActivityType {

    public static final int GAP = 1000;

    public static final int OTHER = 2000;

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

    public static final int WEIGHT = 10;
    
    public static final int DRIVE = 11;
    
    public static final int HIKING = 12;

    public static final int MULTI = 13;
    
    public static final int ELLIPTICAL = 14;

    public static final int ROWER = 15;
    
    public static final int STAIR = 16;
    
	public static final int TREADMILL = 17;
    
    public static final int SLEEPING = 100;

    /**
     * Returns a localized label. For UNKNOWN the label names the intensity instead of a sport, and
     * DORMANT shares the mild label. MULTI, ELLIPTICAL, ROWER, STAIR and TREADMILL have no case
     * here and throw, even though getString names them.
     */
    public static String getStringOfActivityType(Context context, int activityType, int intensity) {

        switch (activityType) {
        case UNKNOWN:
            switch (intensity) {
            case IntensityLevel.DORMANT:
            case IntensityLevel.MILD:
                return context.getString(R.string.intentity_mild);
            case IntensityLevel.MODERATE:
                return context.getString(R.string.intentity_moderate);
            case IntensityLevel.ACTIVE:
                return context.getString(R.string.intentity_active);
            // Any intensity outside DORMANT to ACTIVE, such as 0 or 5, throws here even though the
            // activity type was valid.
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
        case HIKING:
            return context.getString(R.string.hiking);
        default:
            throw new IllegalArgumentException("Undefined activity type " + activityType);
        }
    }

    /**
     * Returns a resource id rather than text, so no Context is needed. Here UNKNOWN is labelled as
     * walking, unlike in getStringOfActivityType, where its label comes from the intensity.
     */
    public static int getString(int activityType) {
        switch (activityType) {
        case UNKNOWN:
        case WALKING:
            return R.string.walking;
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
        case HIKING:
            return R.string.hiking;
        case MULTI:
        	return R.string.multi;
        case STAIR:
        	return R.string.stair;
        case TREADMILL:
        	return R.string.treadmill;
        case ROWER:
        	return R.string.rower;
        case ELLIPTICAL:
        	return R.string.elliptical;
        default:
            throw new IllegalArgumentException("Undefined activity type " + activityType);
        }
    }

    /**
     * UNKNOWN reuses the walking icon. HIKING, MULTI, ELLIPTICAL, ROWER and STAIR throw here even
     * though getString accepts them.
     */
    public static int getLargeIcon(int activityType) {
        switch (activityType) {
        case UNKNOWN:
        case WALKING:
            return R.drawable.ic_tagging_walking_large;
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
        case TREADMILL:
        	return R.drawable.ic_tagging_treadmill_large;
        default:
            throw new IllegalArgumentException("Undefined activity type " + activityType);
        }
    }

    /**
     * Never throws: every other code gets the wrist string, including codes that no other method
     * accepts.
     */
    public static int getRecommendedWearingPosition(int activityType) {
        int wearingPositionResId = R.string.recommended_wearing_position_wrist;
        switch (activityType) {
        case ActivityType.RUNNING:
        case ActivityType.WALKING:
        case ActivityType.FOOTBALL:
            wearingPositionResId = R.string.recommended_wearing_position_wrist_or_shoe;
            break;
        case ActivityType.CYCLING:
            wearingPositionResId = R.string.recommended_wearing_position_shoe;
            break;
        }
        return wearingPositionResId;
    }

}
