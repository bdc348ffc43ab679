/*
 * Static helpers that convert units by multiplying or dividing by the fixed factors below. Other
 * methods pick distance and pace labels, and distance values, from the current profile's displayed
 * unit, and one formats a pace string. Each profile-based method reads ProfileService's current
 * profile on every call.
 */
package com.obladex.prometheus.common;

import android.content.Context;

import com.obladex.prometheus.R;
import com.obladex.prometheus.app.Constants;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.service.ProfileService;

public final class UnitConverter {
    /**
     * Each factor converts one way by multiplying and back by dividing, so a pair of calls
     * round-trips up to floating-point error.
     */
    public static final double POUND_TO_KG_MULTIPLIER = 0.45359236001968384;
    public static final double FEET_TO_MILE_MULTIPLIER = 0.0001893940061563626;
    public static final double MILE_TO_KM_MULTIPLIER = 1.6093440055847168;
    public static final double INCH_TO_METER_MULTIPLIER = 0.02539999969303608;
    public static final double HOUR_TO_SECOND_MULTIPLIER = 3600.0;

    public static final double METER_TO_FOOT = 3.28084;

    public static final int SECOND_IN_MINUTE = 60;
    public static final int THRESHOLD_PACE = 59;

    public static double convertInchToMeter(double inchValue) {
        return inchValue* INCH_TO_METER_MULTIPLIER;
    }

    /**
     * Takes meters despite the parameter name: dividing by the inch factor yields inches, so
     * 0.0254 gives about 1.
     */
    public static double convertMeterToInch(double inchValue) {
        return inchValue/ INCH_TO_METER_MULTIPLIER;
    }

    public static double convertPoundToKg(double poundValue) {
        return poundValue* POUND_TO_KG_MULTIPLIER;
    }

    /**
     * Input is kilograms; dividing by the pound factor gives pounds.
     */
    public static double convertKgToPound(double poundValue) {
        return poundValue/ POUND_TO_KG_MULTIPLIER;
    }

    public static double convertFeetToMile(double feetValue) {
        return feetValue* FEET_TO_MILE_MULTIPLIER;
    }

    /**
     * Divides kilometers by the mile factor, so 1.609344 km gives about 1 mile.
     */
    public static double convertKmToMile(double kilometerValue) {
        return kilometerValue/ MILE_TO_KM_MULTIPLIER;
    }

    /**
     * Convert mile to kilometer
     * @param mileValue
     * @return kilometer
     */
    public static double convertMileToKm(double mileValue) {
        return mileValue* MILE_TO_KM_MULTIPLIER;
    }

    public static double convertSecondToHour(long second) {
        return second / HOUR_TO_SECOND_MULTIPLIER;
    }

    public static double convertSecondToHour(double second) {
        return second / HOUR_TO_SECOND_MULTIPLIER;
    }

    /**
     * A US display unit gives the miles label; any other unit gives the kilometer label in lower
     * case.
     */
    public static String getDistanceUnitStringByProfile(Context context) {
        Profile profile = ProfileService.getInstance().getCurrentProfile();
        String distanceUnit = profile.getDisplayedDistanceUnit() == Constants.UNIT_SYSTEM_US ?
                context.getResources().getString(R.string.miles) : context.getResources().getString(R.string.kilomiters).toLowerCase();
        return distanceUnit;
    }

    public static String getPaceUnitStringByProfile(Context context) {
        Profile profile = ProfileService.getInstance().getCurrentProfile();
        String distanceUnit = profile.getDisplayedDistanceUnit() == Constants.UNIT_SYSTEM_US ?
                context.getResources().getString(R.string.pace_mile) : context.getResources().getString(R.string.pace_kilometer);
        return distanceUnit;
    }

    /**
     * Expects miles: non-US profiles get kilometers, and US profiles get the value unchanged.
     */
    public static double getDistanceByUnit(double distance) {
        Profile profile = ProfileService.getInstance().getCurrentProfile();
        return profile.getDisplayedDistanceUnit() != Constants.UNIT_SYSTEM_US ? convertMileToKm(distance) : distance;
    }

    /**
     * Convert time(seconds) and distance to pace
     * @param distance distance
     * @param time time in seconds
     * @return string of pace
     */
    public static String getPace(double distance, int time) {
        // Any time under one minute yields 00:00.
        String pace = "00:00";
        if (time >= SECOND_IN_MINUTE) {
            // Seconds per unit, split into minutes and seconds. For example, distance 2 and time
            // 900 give 450 s, which formats as 07:30.
            pace = String.format("%02d:%02d", (int) ((time / distance) / 60), (int) ((time / distance) % 60));
            String[] dst = pace.split(":");
            // More than 59 minutes clamps to 59:59. A zero distance divides to infinity, whose int
            // cast is huge, so it clamps as well.
            if (Integer.valueOf(dst[0]) > THRESHOLD_PACE) {
                dst[0] = "59";
                dst[1] = "59";
                pace = String.format("%02d:%02d", (int) Integer.valueOf(dst[0]), (int) Integer.valueOf(dst[1]));
            }
        }
        return pace;
    }

    /**
     * Multiplies meters by the foot factor, so 1 m gives 3.28084.
     */
    public static double getMeterToFoot(float meter) {
        return meter * METER_TO_FOOT;
    }
}
