package unnamed;

import android.content.Context;

import com.obladex.prometheus.common.utils.TimeUtils;

import org.joda.time.DateTimeZone;

import java.util.TimeZone;

/**
 * The app's time helpers (common TimeUtils) under the names the screens use.
 */
public class TimeUtils2 extends TimeUtils {

    public static String formatHourMinute(int hourOfDay, int minuteOfHour) {
        return get12HourClock(hourOfDay, minuteOfHour);
    }

    public static String formatTime(long timestampInSeconds, int timezoneOffsetInSeconds) {
        return convertNormalTime(timestampInSeconds, timezoneOffsetInSeconds);
    }

    public static TimeZone getTimeZoneForOffset(int timezoneOffset) {
        return getTimeZoneByOffset(timezoneOffset);
    }

    public static int minuteOfDay(long timestampInSeconds, int timezoneOffset) {
        return getMinutesOfDay(timestampInSeconds, timezoneOffset);
    }

    public static String formatDuration(Context context, int seconds) {
        return convertSecondsToFriendlyTimeStr(context, seconds);
    }

    public static DateTimeZone parseDateTime(String timeZoneId) {
        return getDateTimeZone(timeZoneId);
    }

    public static String formatDateTime(DateTimeZone timeZone) {
        return parseTime(timeZone);
    }

    public static short getOffsetMinutes(DateTimeZone timeZone) {
        return getTimeZoneOffSet(timeZone);
    }
}
