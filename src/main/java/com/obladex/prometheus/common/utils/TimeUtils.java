/*
 * Converts timestamps and zone offsets into clock strings, minute counts and TimeZone objects.
 * Offset-based work uses java.util time zones and zone-ID work uses Joda-Time. Timestamps are in
 * seconds and are multiplied by 1000 for the millisecond APIs. Offsets are in seconds, except
 * getTimeZoneOffSet, which returns minutes.
 */
package com.obladex.prometheus.common.utils;

import android.content.Context;

import com.obladex.prometheus.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TimeUtils {
    /**
     * Shared formatter. convertNormalTime sets its zone on every call before formatting, so each
     * result uses that call's offset.
     */
    private static DateFormat sShortTimeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

    /**
     * Hour 0 maps to 12 and 13 maps to 1, and minutes are zero-padded, so (13, 5) gives "1:05".
     */
    public static String get12HourClock(int hourOfDay, int minOfHour) {
        int hourIn12 = hourOfDay % 12;
        if(hourIn12 == 0){
            hourIn12 = 12;
        }
        String clock = String.format("%d:%02d", hourIn12, minOfHour);
        return clock;
    }

    public static String getAmPm(int hourOfDay) {
        return hourOfDay >= 12 ?"PM":"AM";
    }

    public static String convertNormalTime(long timestampInSeconds, int timezoneOffsetInSeconds) {
        TimeZone tz = getTimeZoneByOffset(timezoneOffsetInSeconds);
        sShortTimeFormat.setTimeZone(tz);
        Date date = new Date(timestampInSeconds * 1000);
        return sShortTimeFormat.format(date);
    }

    /**
     * Builds a custom GMT ID. With SECONDS_OF_AN_HOUR at 3600, 19800 gives GMT+5:30 and -18000
     * gives GMT-5:00. The minus sign comes from the negative hour, so only the positive branch
     * appends a plus.
     */
    public static TimeZone getTimeZoneByOffset(int timezoneOffset) {
        int intervalHour = timezoneOffset / DateUtil.SECONDS_OF_AN_HOUR;
        int intervalMin = (timezoneOffset % DateUtil.SECONDS_OF_AN_HOUR) / 60;
        StringBuilder timeZoneId = new StringBuilder("GMT");
        if (timezoneOffset < 0) {
            intervalMin = Math.abs(intervalMin);
            timeZoneId.append(intervalHour).append(":").append(intervalMin == 0 ? "00" : intervalMin);
        } else {
            timeZoneId.append("+").append(intervalHour).append(":").append(intervalMin == 0 ? "00" : intervalMin);
        }
        return TimeZone.getTimeZone(timeZoneId.toString());
    }

    /**
     * Minutes since midnight in that offset's zone; 14:35 gives 875.
     */
    public static int getMinutesOfDay(long timestampInSeconds, int timezoneOffset) {
        TimeZone timezone = TimeUtils.getTimeZoneByOffset(timezoneOffset);
        Calendar calendar = Calendar.getInstance(timezone);
        calendar.setTimeInMillis(timestampInSeconds * 1000);
        int minutesOfDay = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        return minutesOfDay;
    }

    public static int getCurrentMinutes() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.HOUR_OF_DAY)*60+cal.get(Calendar.MINUTE);
    }

    /**
     * Keeps the default zone when its offset at that instant, DST included, equals timezoneOffset
     * seconds. Otherwise it takes the first zone whose raw offset matches. When none matches, it
     * logs a warning and still returns the default.
     */
    public static TimeZone getTimeZoneByOffset(long timestampInSeconds, int timezoneOffset) {
        TimeZone timezone = TimeZone.getDefault();
        if (timezone.getOffset(timestampInSeconds * 1000) / 1000 != timezoneOffset) {
            // The default time zone doesn't match the offset, so pick a zone that does.
            String[] ids = TimeZone.getAvailableIDs(timezoneOffset * 1000);
            if(ids != null && ids.length != 0){
                timezone = TimeZone.getTimeZone(ids[0]);
            } else {
                String exceptionPrefix = "Invalid time zone offset ";
                MLog.w("TimeUtils", exceptionPrefix + timezoneOffset, new RuntimeException().fillInStackTrace());
            }
        }
        return timezone;
    }

    /**
     * With SECONDS_OF_AN_HOUR at 3600, 7500 gives "2 hours 5 minutes" using the localized words. A
     * zero part is omitted, so 0 returns an empty string.
     */
    public static String convertSecondsToFriendlyTimeStr(Context context, int seconds) {
        int hour = seconds / DateUtil.SECONDS_OF_AN_HOUR;
        int minutes = seconds % DateUtil.SECONDS_OF_AN_HOUR / 60;
        StringBuilder hourStr = new StringBuilder();
        if (hour != 0) {
            hourStr.append(hour).append(" ").append(hour > 1 ? context.getString(R.string.hours) : context.getString(R.string.hour)).append(" ");
        }
        StringBuilder minuteStr = new StringBuilder();
        minuteStr.append(minutes == 0 ? "" : minutes + " " + context.getString(R.string.minutes));
        hourStr.append(minuteStr);
        return hourStr.toString();
    }


    public static DateTimeZone getDateTimeZone(String timezoneStr) {
        return DateTimeZone.forID(timezoneStr);
    }

    public static String parseTime(DateTimeZone timeZone) {
        DateTime currentTime = DateTime.now(timeZone);
        DateTimeFormatter fmt = DateTimeFormat.forPattern("hh:mm a");
        return fmt.print(currentTime);
    }

    public static short getTimeZoneOffSet(DateTimeZone timeZone) {
        DateTime currentTime = DateTime.now(timeZone);
        // Offset at the current instant, DST included, converted from milliseconds to minutes; a
        // +5:30 zone gives 330.
        short offSet = (short) (timeZone.getOffset(currentTime.getMillis()) / 60000);
        return offSet;
    }
}
