package unnamed;

import android.content.Context;

import com.obladex.prometheus.R;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Unit conversions and the units a distance is shown in. Distances are kept in miles, weights in
 * pounds, heights in inches and elevations in metres; the profile's distance unit picks miles or
 * kilometres (and feet or metres) for display.
 */
public final class TimeUtils {
    public static final double KM_PER_MILE = 1.609344;
    public static final double KG_PER_POUND = 0.45359237;
    public static final double INCHES_PER_METER = 39.3700787;
    public static final double FEET_PER_METER = 3.2808399;

    public static double toHours(long seconds) {
        return seconds / 3600.0;
    }

    public static double toHoursExact(double seconds) {
        return seconds / 3600.0;
    }

    /** Inches to metres (the metric height the pickers show). */
    public static double toFeet(double inches) {
        return inches / INCHES_PER_METER;
    }

    /** A distance rounded to two decimals, as sessions store it: 2.5049 gives 2.5. */
    public static double formatDistance(double distance) {
        return Math.round(distance * 100) / 100.0;
    }

    /** The distance a session stores, as a number. */
    public static double parseDistance(double distance) {
        return distance;
    }

    public static double milesToKm(double miles) {
        return miles * KM_PER_MILE;
    }

    public static double lbsToKg(double pounds) {
        return pounds * KG_PER_POUND;
    }

    public static double convertToKg(double pounds) {
        return lbsToKg(pounds);
    }

    /** Pounds to kilograms. */
    public static double convert(double pounds) {
        return lbsToKg(pounds);
    }

    public static double kilogramsToPounds(double kilograms) {
        return kilograms / KG_PER_POUND;
    }

    public static double metersToInches(double meters) {
        return meters * INCHES_PER_METER;
    }

    public static TimeZone getTimeZoneForOffset(int offsetSeconds) {
        return com.obladex.prometheus.common.utils.TimeUtils.getTimeZoneByOffset(offsetSeconds);
    }

    public static boolean isMetric() {
        return ProfileManager.getInstance().getProfile().getDisplayedDistanceUnit() == UnitMode.METRIC;
    }

    /** Miles in the shown unit: kilometres when metric. */
    public static double toDisplayDistance(double miles) {
        return isMetric() ? milesToKm(miles) : miles;
    }

    public static double convertDistance(double miles) {
        return toDisplayDistance(miles);
    }

    /** Metres in the shown unit: feet when imperial. */
    public static double convertElevation(double meters) {
        return isMetric() ? meters : meters * FEET_PER_METER;
    }

    public static String getDistanceUnit(Context context) {
        return context.getString(isMetric() ? R.string.kilometers : R.string.miles);
    }

    public static String getPaceUnit(Context context) {
        return context.getString(isMetric() ? R.string.pace_kilometer : R.string.pace_mile);
    }

    /** Time per unit of distance as minutes:seconds, e.g. 2 units in 1230 s give "10:15". */
    public static String formatPace(double distance, int durationSec) {
        if (distance == 0) {
            return "--:--";
        }
        long secondsPerUnit = Math.round(durationSec / distance);
        return String.format(Locale.US, "%d:%02d", secondsPerUnit / 60, secondsPerUnit % 60);
    }
}
