/*
 * Formats, parses and splits calendar dates and times, working in epoch seconds, yyyy-MM-dd day
 * strings and fixed GMT offsets. Most methods share two per-thread SimpleDateFormat holders, and
 * each caller sets the zone or pattern on the held formatter just before using it, because an
 * earlier call on the thread may have left another zone. Day ranges come from
 * getTimeIntervalSince1970, which getSpecificDayRange, getTimeBeforeDays and getMidNight all go
 * through. The week and month list builders chain the start/end helpers to produce yyyy-MM-dd
 * bounds. Clock labels go through formatTime, which reads the system 12/24-hour setting on every
 * call.
 */
package com.obladex.prometheus.common.utils;

import android.annotation.SuppressLint;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;

import com.obladex.prometheus.R;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.common.UnitConverter;
import com.obladex.prometheus.database.ActivityDayQueryManager;
import com.obladex.prometheus.model.ActivityDay;
import com.obladex.prometheus.model.DayRange;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.joda.time.LocalDateTime;
import org.joda.time.Months;

/**
 * The utility functions about DateTime
 */
@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
public class DateUtil {

    private static final String TAG = "DateUtil";

    private static final Pattern SLEEP_TIME_STRING_PATTERN = Pattern.compile("\\s+");


    // getSpecificMonthWeekDay picks one of these patterns by its type code; FT_DATE is also the
    // day-string format used by the per-thread formatter and every day key here.
    public static final String FT_DATE = "yyyy-MM-dd";
    public static final String FT_DATE_DAY_MONTH = "EEE, MMM d";
    public static final String FT_DATE_DAY_MONTH_WITHNO_WEEKS = "MMM d";
    public static final String FT_DATE_DAY_MONTH_ONLY_MONTH = "MMM";

    public static final int SECONDS_OF_A_DAY = 86400;
    public static final int SECONDS_OF_AN_HOUR = 3600;
    public static final int MILLSECONDS_OF_A_DAY = 86400000;
    // One instance is shared by every caller, not held per thread; getStoryDateString formats with
    // it in the zone and locale it was created with.
    public static final SimpleDateFormat MMM_DD_FORMAT = new SimpleDateFormat("MMM dd");
    @SuppressLint("SimpleDateFormat")
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("hh:mma");
    @SuppressLint("SimpleDateFormat")
    public static final SimpleDateFormat DATE_FORMAT_24 = new SimpleDateFormat("HH:mm");

    // Each thread gets its own yyyy-MM-dd formatter because SimpleDateFormat keeps mutable state.
    // The zone set by one call stays on the thread's instance, so every user in this class sets
    // the zone before formatting or parsing.
    public static ThreadLocal<SimpleDateFormat> sDfDate = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat(FT_DATE, Locale.US);
        }
    };

    // Per-thread formatter with no fixed pattern; dateFormat(Date, String) applies the requested
    // pattern on each call, so the last pattern stays on the instance.
    public static ThreadLocal<SimpleDateFormat> sDynamicDf = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat();
        }
    };

    // Formats with any pattern through the thread's reusable formatter, so no new SimpleDateFormat
    // is built per call; the zone is the one the instance was created with.
    public static String dateFormat(Date date, String pattern) {
        SimpleDateFormat sdf = sDynamicDf.get();
        sdf.applyPattern(pattern);
        return sdf.format(date);
    }

    // Renders the calendar's instant as yyyy-MM-dd in the calendar's own zone, so one instant can
    // give different day strings for different zones.
    public static String dateFormat(Calendar day) {
        SimpleDateFormat sdf = sDfDate.get();
        sdf.setTimeZone(day.getTimeZone());
        return sdf.format(day.getTime());
    }

    // Parses yyyy-MM-dd as midnight in the device default zone and returns null if the text does
    // not parse.
    public static Date toDate(String str) {
        Date date = null;
        try {
            SimpleDateFormat sdf = sDfDate.get();
            sdf.setTimeZone(TimeZone.getDefault());
            date = sdf.parse(str);
        } catch (ParseException e) {
        }
        return date;
    }

    // Same parse as toDate(String), but midnight is taken in tz; returns null on a parse failure.
    public static Date toDate(String str, TimeZone tz) {
        Date date = null;
        try {
            SimpleDateFormat sdf = sDfDate.get();
            sdf.setTimeZone(tz);
            date = sdf.parse(str);
        } catch (ParseException e) {
        }
        return date;
    }

    // Joins only the digit characters into an int, so yyyy-MM-dd strings become yyyyMMdd numbers
    // that sort in calendar order; for example "a1-2b3" gives 123, and a string with no digits
    // gives 0.
    public static int getIntKeyOfDate(String dayString) {
        int intV = 0;
        char[] chars = dayString.toCharArray();
        for (int j = 0; j < chars.length; j++) {
            if (chars[j] >= '0' && chars[j] <= '9') {
                intV = intV * 10 + (chars[j] - '0');
            }
        }

        return intV;
    }

    // Month abbreviation and two-digit day, through the shared MMM_DD_FORMAT in the default
    // locale.
    public static String getStoryDateString(Calendar cal) {
        return MMM_DD_FORMAT.format(cal.getTime());
    }

    // Reads dateString with the given pattern as GMT wall-clock time; null or empty input, and any
    // exception from the pattern or the parse, give null.
    public static Date convertToDateInGMT0(String dateString, String dateFormat) {
        Date gmtTime = null;
        try {
            if (!TextUtils.isEmpty(dateString)) {
                DateFormat formatter = new SimpleDateFormat(dateFormat);
                formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                gmtTime = formatter.parse(dateString);
            }
        } catch (Exception e) {
        }
        return gmtTime;
    }


    // Setting DAY_OF_WEEK resolves within the current week as the locale defines it, so this gives
    // that week's first day (Sunday or Monday, depending on locale) as yyyy-MM-dd.
    public static String getCurrenWeekStartDay() {
        Calendar mCal = Calendar.getInstance();
        mCal.set(Calendar.DAY_OF_WEEK, mCal.getFirstDayOfWeek());
        SimpleDateFormat sdf = sDfDate.get();
        sdf.setTimeZone(mCal.getTimeZone());
        return sdf.format(mCal.getTime());
    }

    // First day of the current month as yyyy-MM-dd in the default zone.
    public static String getCurrentMonthStartDay() {
        Calendar mCal = Calendar.getInstance();
        mCal.set(Calendar.DAY_OF_MONTH, 1);
        SimpleDateFormat sdf = sDfDate.get();
        sdf.setTimeZone(mCal.getTimeZone());
        return sdf.format(mCal.getTime());
    }

    // Works on a copy, so mCal is left unchanged; the copy is in the default zone, so the week is
    // judged by the local date of mCal's instant.
    public static String getSpecificWeekStartDay(Calendar mCal) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(mCal.getTime());
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
        SimpleDateFormat sdf = sDfDate.get();
        sdf.setTimeZone(cal.getTimeZone());
        return sdf.format(cal.getTime());
    }

    // Returns the first day of the week containing mCal and the day six days later, both as
    // yyyy-MM-dd in the default zone; a locale whose weeks start on Monday gives Monday and the
    // following Sunday.
    public static String[] getSpecificWeekStartAndEndDay(Calendar mCal) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(mCal.getTime());
        String[] result = new String[2];
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
        SimpleDateFormat sdf = sDfDate.get();
        sdf.setTimeZone(cal.getTimeZone());
        result[0] = sdf.format(cal.getTime());
        cal.add(Calendar.DAY_OF_WEEK, 6);
        result[1] = sdf.format(cal.getTime());
        return result;
    }

    // Unlike the string version, this rolls back to Sunday whatever the locale. For a Wednesday,
    // DAY_OF_WEEK is 4, so it adds SUNDAY(1) - 4 = -3 days. Both results are local-midnight epoch
    // seconds: the start of that Sunday and the start of the Saturday six days later.
    public static long[] getSpecificWeekStartAndEndDayInSeconds(Calendar mCal) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.setTime(mCal.getTime());
        long[] result = new long[2];
        cal.add(Calendar.DATE, Calendar.SUNDAY - cal.get(Calendar.DAY_OF_WEEK));
        final Calendar start = Calendar.getInstance();
        start.clear();
        // Rebuilding from year, month and day on a cleared calendar drops the time of day, giving
        // midnight.
        start.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        result[0] = start.getTimeInMillis() / 1000;
        cal.add(Calendar.DAY_OF_WEEK, 6);
        final Calendar end = Calendar.getInstance();
        end.clear();
        end.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        result[1] = end.getTimeInMillis() / 1000;
        return result;
    }

    // getDateType 0, 1 and 2 choose "EEE, MMM d", "MMM d" and "MMM", and the input is parsed as
    // yyyy-MM-dd in the default zone. Only type 2 output can equal a bare abbreviation, so only it
    // gets expanded to a full month name by resetFormatDateString.
    public static String getSpecificMonthWeekDay(String dateString, int getDateType) {
        DateFormat dateTo = null;
        switch (getDateType) {
            case 0:
                dateTo = new SimpleDateFormat(FT_DATE_DAY_MONTH);
                break;
            case 1:
                dateTo = new SimpleDateFormat(FT_DATE_DAY_MONTH_WITHNO_WEEKS);
                break;
            case 2:
                dateTo = new SimpleDateFormat(FT_DATE_DAY_MONTH_ONLY_MONTH);
                break;
        }

        DateFormat dateFrom = new SimpleDateFormat(FT_DATE);
        Date fromConvertDate = null;
        try {
            fromConvertDate = dateFrom.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String formatString = dateTo.format(fromConvertDate);

        return resetFormatDateString(formatString);
    }

    // Expands an exact English three-letter month abbreviation to the full name; any other string,
    // including abbreviations from other locales, comes back unchanged.
    private static String resetFormatDateString(String formatString) {
        if (formatString.equals("Jan")) {
            formatString = String.format("%s", "January");
        } else if (formatString.equals("Feb")) {
            formatString = String.format("%s", "February");
        } else if (formatString.equals("Mar")) {
            formatString = String.format("%s", "March");
        } else if (formatString.equals("Apr")) {
            formatString = String.format("%s", "April");
        } else if (formatString.equals("May")) {
            formatString = String.format("%s", "May");
        } else if (formatString.equals("Jun")) {
            formatString = String.format("%s", "June");
        } else if (formatString.equals("Jul")) {
            formatString = String.format("%s", "July");
        } else if (formatString.equals("Aug")) {
            formatString = String.format("%s", "August");
        } else if (formatString.equals("Sep")) {
            formatString = String.format("%s", "September");
        } else if (formatString.equals("Oct")) {
            formatString = String.format("%s", "October");
        } else if (formatString.equals("Nov")) {
            formatString = String.format("%s", "November");
        } else if (formatString.equals("Dec")) {
            formatString = String.format("%s", "December");
        }
        return formatString;
    }

    // First day of the month holding mCal's instant, as yyyy-MM-dd in the default zone.
    public static String getSpecificMonthStartDay(Calendar mCal) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(mCal.getTime());
        cal.set(Calendar.DAY_OF_MONTH, 1);
        SimpleDateFormat sdf = sDfDate.get();
        sdf.setTimeZone(cal.getTimeZone());
        return sdf.format(cal.getTime());
    }

    // Epoch millis of local midnight on the first day of mCal's month.
    public static long getSpecificMonthStartDayInMillis(Calendar mCal) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.setTime(mCal.getTime());
        cal.set(Calendar.DAY_OF_MONTH, 1);

        final Calendar start = Calendar.getInstance();
        start.clear();
        start.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        return start.getTimeInMillis();
    }

    // getActualMaximum follows the month's real length, so this gives 30 for April and 29 for
    // February in a leap year.
    public static String getSpecificMonthEndDay(Calendar mCal) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(mCal.getTime());
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        SimpleDateFormat sdf = sDfDate.get();
        sdf.setTimeZone(cal.getTimeZone());
        return sdf.format(cal.getTime());
    }

    // buildMonthRangeSet calls this once per month; it returns the first and last days of mCal's
    // month as yyyy-MM-dd in the default zone.
    public static String[] getSpecificMonthStartAndEndDay(Calendar mCal) {
        MLog.d(TAG, "getSpecificMonthStartAndEndDay");
        String[] result = new String[2];
        Calendar cal = Calendar.getInstance();
        cal.setTime(mCal.getTime());
        cal.set(Calendar.DAY_OF_MONTH, 1);
        SimpleDateFormat sdf = sDfDate.get();
        sdf.setTimeZone(cal.getTimeZone());
        result[0] = sdf.format(cal.getTime());
        MLog.d(TAG, "start " + result[0]);
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        result[1] = sdf.format(cal.getTime());
        MLog.d(TAG, "end " + result[1]);
        return result;
    }

    // Millisecond instants of the first and last days of mCal's month; each keeps mCal's time of
    // day rather than midnight.
    public static long[] getSpecificMonthStartAndEndDayInMillis(Calendar mCal) {
        MLog.d(TAG, "getSpecificMonthStartAndEndDay");
        long[] result = new long[2];
        Calendar cal = Calendar.getInstance();
        cal.setTime(mCal.getTime());
        cal.set(Calendar.DAY_OF_MONTH, 1);
        result[0] = cal.getTimeInMillis();
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        result[1] = cal.getTimeInMillis();
        return result;
    }

    // Whole days between two second timestamps, truncated toward zero: a gap of 172799 seconds
    // gives 1, and a negative gap gives a negative count.
    public static int intervalDays(long time1, long time2) {
        MLog.d(TAG, "intervalDays  " + time1 + " " + time2);
        long delta = (time2 - time1) / SECONDS_OF_A_DAY;
        return Long.valueOf(delta).intValue();
    }

    // Divides the absolute gap by a 365-day year (31536000 seconds), ignoring leap days; two such
    // years plus 100 seconds gives 2.
    public static int intevalYears(long timeseconds1, long timeseconds2) {
        long delta = Math.abs(timeseconds2 - timeseconds1) / (SECONDS_OF_A_DAY * 365);
        return Long.valueOf(delta).intValue();
    }

    // Builds the range in the calendar's own zone.
    public static DayRange getTimeIntervalSince1970(Calendar day) {
        return getTimeIntervalSince1970(day, day.getTimeZone());
    }

    // Takes year, month and day as read in day's own zone and rebuilds that date in tz. startTime
    // is 00:00:00 and endTime is 23:59:59, both as epoch seconds in tz. timezoneOffset is tz's
    // offset at the end instant, so a daylight-saving change during the day shows the late-day
    // offset. clear() zeroes the milliseconds, which the six-argument set leaves untouched.
    public static DayRange getTimeIntervalSince1970(Calendar day, TimeZone tz) {
        DayRange dr = new DayRange();
        Calendar specialDay = Calendar.getInstance(tz);
        specialDay.clear();
        specialDay.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dr.startTime = specialDay.getTimeInMillis() / 1000;
        dr.day = dateFormat(specialDay);
        specialDay.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        dr.endTime = specialDay.getTimeInMillis() / 1000;
        dr.timezoneOffset = tz.getOffset(specialDay.getTimeInMillis()) / 1000;
        return dr;
    }


    // Current instant, with its fields read in GMT.
    public static Calendar calendarAtGMT0() {
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT"));
        return c;
    }

    // Builds a "GMT±H:MM" id from an offset in seconds: 19800 gives hour 5 and min 30, so
    // "GMT+5:30"; 3600 gives "GMT+1:00"; -18000 gives "GMT-5:00", with the minus sign coming from
    // the negative hour. TimeZone.getTimeZone falls back to GMT for an id it cannot parse.
    public static TimeZone getTimeZoneByOffset(int offset) {
        int hour = offset / SECONDS_OF_AN_HOUR;
        int min = (offset % SECONDS_OF_AN_HOUR) / 60;
        StringBuilder sb = new StringBuilder("GMT");
        if (offset < 0) {
            min = Math.abs(min);
            sb.append(hour).append(":").append((min == 0) ? "00" : min);
        } else {
            sb.append("+").append(hour).append(":").append((min == 0) ? "00" : min);
        }
        return TimeZone.getTimeZone(sb.toString());
    }


    // Current epoch seconds, narrowed to int.
    public static int getCurrentTimeInSeconds() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    // Offset from UTC in seconds at the given instant, including daylight saving.
    public static int getTimeZoneOffset(TimeZone tz, long timeInMilliSeconds) {
        return tz.getOffset(timeInMilliSeconds) / 1000;
    }

    // Inclusive check against the cached TODAY bounds in PrometheusUtils, both in epoch seconds.
    public static boolean isInToday(long timeInSeonds) {
        return timeInSeonds >= PrometheusUtils.TODAY.startTime && timeInSeonds <= PrometheusUtils.TODAY.endTime;
    }

    // 125 minutes gives hrs 2 and mins 5, so "2h:05m"; minutes are padded to two digits.
    public static String convertMinutesToHoursAndMinutes(long minutes) {
        int hrs = (int) (minutes / 60);
        int mins = (int) (minutes - hrs * 60);
        return String.format("%dh:%02dm", hrs, mins);
    }

    // Drops the minutes when they are zero: 120 gives "2 " with a trailing space, and 125 gives
    // "2:05".
    public static String convertMinutesToHoursAndMinutesForCritical(long minutes) {
        int hrs = (int) (minutes / 60);
        int mins = (int) (minutes - hrs * 60);
        return mins == 0 ? String.format("%d ", hrs) : String.format("%d:%02d", hrs, mins);
    }

    // Same split with a space separator: 125 gives "2h 05m".
    public static String convertMinutesToHoursAndMinutesWithNoFormat(long minutes) {
        int hrs = (int) (minutes / 60);
        int mins = (int) (minutes - hrs * 60);
        return String.format("%dh %02dm", hrs, mins);
    }

    // Leaves out a zero part: 0 gives "0h", 120 gives "2h" and 45 gives "45m". For 125 it builds
    // "%d%s%d%s", giving "2h5m" with no padding.
    public static String convertMinutesToHoursAndMinutesWithUnit(int minutes) {
        if (minutes == 0) {
            return "0h";
        }
        int hrs = minutes / 60;
        int mins = minutes % 60;
        String hourUnit = "h";
        String minUnit = "m";
        StringBuilder sb = new StringBuilder();
        if (hrs > 0) {
            sb.append("%d%s");
        }
        if (mins > 0) {
            if (sb.length() > 0) {
                sb.append("%d%s");
                return String.format(sb.toString(), hrs, hourUnit, mins, minUnit);
            } else {
                sb.append("%d%s");
                return String.format(sb.toString(), mins, minUnit);
            }
        } else {
            return String.format(sb.toString(), hrs, hourUnit);
        }
    }

    // Shows only hours and minutes and drops leftover seconds: 3725 gives "1h 02m " and 125 gives
    // "2m ", while anything under a minute stays "0m". Non-zero results end with a space.
    @NonNull
    public static String convertSecondsToTimeDisplayFormatWithSec(long seconds) {
        String timeString = "0m";
        int hrs = (int) (seconds / (60 * 60));
        int mins = (int) ((seconds % (60 * 60)) / 60);
        if (hrs > 0) {
            timeString = String.format("%dh %02dm ", hrs, mins);
        } else if (mins > 0) {
            timeString = String.format("%dm ", mins);
        }
        return timeString;
    }

    // Weekday, full month name and two-digit day, in the zone built from the given offset.
    public static String convertTimestampToDateString(long timestampInSeconds, long timeZoneOffsetInSeconds) {
        // 'c' (Android's stand-alone weekday) is "EEE" for the JVM's SimpleDateFormat, which rejects 'c'
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MMMM, dd");
        return convertTimestampDateStringWithFormat(timestampInSeconds, timeZoneOffsetInSeconds, dateFormat);
    }

    // Adds the four-digit year to an abbreviated weekday and month.
    public static String convertTimestampToFullDateString(long timestampInSeconds, long timeZoneOffsetInSeconds) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MMM dd, yyyy");
        return convertTimestampDateStringWithFormat(timestampInSeconds, timeZoneOffsetInSeconds, dateFormat);
    }

    /**
     * @param timestampInSeconds       timestamp in seconds
     * @param timezoneOffsetInSeconds  timezone offset in seconds
     * @param dateFormat               format used for the output
     * @return the timestamp formatted with the given format in the offset's timezone
     */
    public static String convertTimestampDateStringWithFormat(long timestampInSeconds,
                                                              long timezoneOffsetInSeconds,
                                                              SimpleDateFormat dateFormat) {
        // Overwrites the zone of the formatter passed in, so a caller that reuses one formatter
        // keeps the offset zone afterward.
        final TimeZone tz = getTimeZoneByOffset((int)timezoneOffsetInSeconds);
        final Calendar calendar = Calendar.getInstance(tz);
        calendar.setTimeInMillis(timestampInSeconds * 1000L);
        dateFormat.setTimeZone(tz);
        return dateFormat.format(calendar.getTime());
    }

    // Turns the offset in seconds into a fixed GMT zone before formatting the clock time.
    public static String convertTimestampToHourAndMinuteFormat(long timestampInSeconds, long timezoneOffsetInSeconds) {
        final TimeZone tz = getTimeZoneByOffset((int)timezoneOffsetInSeconds);
        return convertTimestampToHourAndMinuteFormat(timestampInSeconds, tz);
    }

    // Reads hour and minute in timeZone and formats them with the system 12/24-hour setting.
    public static String convertTimestampToHourAndMinuteFormat(long timestampInSeconds, TimeZone timeZone) {
        final Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(timestampInSeconds * 1000L);
        final int hours = calendar.get(Calendar.HOUR_OF_DAY);
        final int minutes = calendar.get(Calendar.MINUTE);
        return formatTime(hours, minutes);
    }

    // Treats the value as seconds since midnight: 45000 gives 12 hours and 30 minutes.
    public static String convertSecondsToHourAndMinuteFormat(int totalSecondsInday) {
        final int hours = totalSecondsInday / SECONDS_OF_AN_HOUR;
        final int minutes = (totalSecondsInday % SECONDS_OF_AN_HOUR) / 60;
        return formatTime(hours, minutes);
    }


    // In 24-hour mode, (9,5) gives "9:05" and hours are not padded. Otherwise hour 0 becomes 12am,
    // 12 stays 12pm and 13 becomes 1pm, so (13,5) gives "1:05pm" and (0,0) gives "12:00am".
    public static String formatTime(int hours, int minutes) {
        if (is24hFormat()) {
            return minutes > 0 ? String.format("%d:%02d", hours, minutes) : String.format("%d:00", hours);
        } else {
            String posFix = "am";
            if (hours >= 12) {
                posFix = "pm";
                if (hours > 12) {
                    hours -= 12;
                }
            }
            if (hours == 0) {
                hours = 12;
            }
            return minutes > 0 ? String.format("%d:%02d%s", hours, minutes, posFix) : String.format("%d:00%s", hours, posFix);
        }
    }

    // Matches the 24-hour branch of formatTime but ignores the system setting, so (1,30) always
    // gives "1:30".
    public static String formatDuration(int hours, int minutes) {
        return minutes > 0 ? String.format("%d:%02d", hours, minutes) : String.format("%d:00", hours);
    }

    // dayOffset is widened and used as an offset in seconds for every label.
    public static List<String> convertStartTimeAndEndTimeToLegendList(int realStartTime, int realEndTime,
                                                                      int legendsSize, int dayOffset) {
        final String[] legendArr = convertStartTimeAndEndTimeToLegendsArr(realStartTime, realEndTime, legendsSize, dayOffset);
        return Arrays.asList(legendArr);
    }

    // legendSize must be at least 2, since the gap is divided by legendSize - 1. The gap is
    // truncated: start 0, end 21600 and size 4 give a gap of 7200 and labels for 0, 7200, 14400
    // and 21600 seconds.
    public static String[] convertStartTimeAndEndTimeToLegendsArr(long realStartTime, long realEndTime,
                                                                  int legendSize, int dayOffset) {
        final long timeGap = (realEndTime - realStartTime) / (legendSize - 1);
        final String[] legendArr = new String[legendSize];
        for (int i = 0; i < legendSize; i++) {
            legendArr[i] = convertTimestampToHourAndMinuteFormat(realStartTime + timeGap * i, dayOffset);
        }
        return legendArr;
    }

    // Rounds the hours from UnitConverter to one decimal, half up, and prints whole values without
    // a decimal: a converted 8.0 gives "GMT+8" and 5.5 gives "GMT+5.5". Zero counts as positive
    // and gives "GMT+0".
    public static String getTimezoneStringFromTimezoneOffset(double offset) {
        final double offsetInHour = new BigDecimal(UnitConverter.convertSecondToHour(offset)).setScale(1, RoundingMode.HALF_UP).doubleValue();
        String timeZoneString;
        if (offsetInHour - (int) offsetInHour == 0) {
            final String offsetIntValue = String.format(Locale.US, "%.0f", Math.abs(offsetInHour));
            timeZoneString = "GMT" + (offsetInHour >= 0 ? "+" : "-") + offsetIntValue;
        } else {
            final String offsetValue = String.format(Locale.US, "%.1f", Math.abs(offsetInHour));
            timeZoneString = "GMT" + (offsetInHour >= 0 ? "+" : "-") + offsetValue;
        }
        return timeZoneString;
    }

    // Whole-hour offsets print as integers and others as one-decimal hours rounded half up. The
    // plural string is used only above 1, so 3600 and 0 take the singular and 7200 takes the
    // plural.
    public static String getHoursString(int offset) {
        String hoursString;
        String unit;
        if (offset % SECONDS_OF_AN_HOUR == 0) {
            //only has Hour
            final int hourOffset = offset / SECONDS_OF_AN_HOUR;
            if (hourOffset > 1) {
                unit = PrometheusApplication.getContext().getString(R.string.hours);
            } else {
                unit = PrometheusApplication.getContext().getString(R.string.hour);
            }
            hoursString = hourOffset + " " + unit;
        } else {
            final double hourOffset = new BigDecimal(UnitConverter.convertSecondToHour(offset)).setScale(1, RoundingMode.HALF_UP).doubleValue();
            if (hourOffset > 1) {
                unit = PrometheusApplication.getContext().getString(R.string.hours);
            } else {
                unit = PrometheusApplication.getContext().getString(R.string.hour);
            }
            hoursString = hourOffset + " " + unit;
        }
        return hoursString;
    }

    // The value the system TIME_12_24 setting holds in 24-hour mode.
    public static final String SYSTEM_24_HOURS_FORMAT = "24";

    // True only when the setting is exactly "24"; an unset (null) or "12" value means 12-hour
    // display.
    public static boolean is24hFormat() {
        String systemTimeModeString = Settings.System.getString(PrometheusApplication.getContext().
                        getContentResolver(),
                Settings.System.TIME_12_24);
        return SYSTEM_24_HOURS_FORMAT.equals(systemTimeModeString);
    }

    // The date of the timestamp in the device zone is the key for the stored ActivityDay. Its
    // saved offset, when there is one, sets the zone; otherwise the device zone is used. The
    // result is 23:59:59 of that day in epoch seconds.
    public static long getMidNight(long timestampInSeconds) {
        final DayRange dayRange = getSpecificDayRange(timestampInSeconds);
        final ActivityDay activityDay = ActivityDayQueryManager.getInstance().findActivityDayByDay(dayRange.day);
        TimeZone tz;
        if (activityDay != null) {
            tz = getTimeZoneByOffset(activityDay.getTimezoneOffset());
        } else {
            tz = TimeZone.getDefault();
        }
        final Calendar day = Calendar.getInstance(tz);
        day.setTimeInMillis(timestampInSeconds * 1000);
        day.set(Calendar.HOUR_OF_DAY, 23);
        day.set(Calendar.MINUTE, 59);
        day.set(Calendar.SECOND, 59);
        day.set(Calendar.MILLISECOND, 0);
        final long midNight = day.getTimeInMillis() / 1000;
        return midNight;
    }

    // Start of the local day that is the given number of days before today, in epoch seconds; 0
    // gives the start of today.
    public static long getTimeBeforeDays(int days){
        final Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -days);
        final DayRange specificDay = getTimeIntervalSince1970(cal);
        return specificDay.startTime;
    }

    // The calendar carries tz, so the returned range is that day in tz.
    public static DayRange getSpecificDayRange(long timestampInSeconds, TimeZone tz){
        final Calendar cal = Calendar.getInstance(tz);
        cal.setTimeInMillis(timestampInSeconds * 1000);
        return getTimeIntervalSince1970(cal);
    }

    // Day range in the device default zone.
    public static DayRange getSpecificDayRange(long timestampInSeconds){
        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestampInSeconds * 1000);
        return getTimeIntervalSince1970(cal);
    }

    // Shrinks the first "h" and the first "m" of a duration such as "7h 05m" to 70% or 40% of the
    // text size; a letter that is not found is skipped.
    public static SpannableString convertSleepCardFormatString(String string, boolean isBigSize) {
        SpannableString spannableString = new SpannableString(string);
        int hourStart = string.indexOf("h");
        int minStart = string.indexOf("m");
        if (hourStart != -1) {
            if (isBigSize) {
                spannableString.setSpan(new RelativeSizeSpan(0.7f), hourStart, hourStart + 1, 0);
            } else {
                spannableString.setSpan(new RelativeSizeSpan(0.4f), hourStart, hourStart + 1, 0);
            }
        }

        if (minStart != -1) {
            if (isBigSize) {
                spannableString.setSpan(new RelativeSizeSpan(0.7f), minStart, minStart + 1, 0);
            } else {
                spannableString.setSpan(new RelativeSizeSpan(0.4f), minStart, minStart + 1, 0);
            }
        }

        return spannableString;
    }

    // Today's local midnight as a Date.
    public static Date getTimesOfCurrentMorning() {

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }


    // Compares week-start day strings, so the week boundary follows the locale's first day of
    // week; null gives false.
    public static boolean isSameWeekWithToday(Date date) {

        boolean isSameWeek = false;

        if (date != null) {
            Calendar today = Calendar.getInstance();
            Calendar target = Calendar.getInstance();

            today.setTime(new Date());
            target.setTime(date);

            if (getSpecificWeekStartDay(today).equals(getSpecificWeekStartDay(target))) {
                isSameWeek = true;
            }
        }

        return isSameWeek;
    }

    // Moves today back one week, then checks that the target shares that week's start day; null
    // gives false.
    public static boolean isLastWeekWithToday(Date date) {

        boolean isLastWeek = false;

        if (date != null) {
            Calendar today = Calendar.getInstance();
            Calendar target = Calendar.getInstance();

            today.setTime(new Date());
            target.setTime(date);

            today.add(Calendar.WEEK_OF_YEAR, -1);

            if (getSpecificWeekStartDay(today).equals(getSpecificWeekStartDay(target))) {
                isLastWeek = true;
            }
        }

        return isLastWeek;
    }

    // True when both instants fall on the same calendar day in the default zone, checked by year
    // and day of year.
    public static boolean isSameDate(Date date1 , Date date2){
        Calendar d1 = Calendar.getInstance();
        Calendar d2 = Calendar.getInstance();
        d1.setTime(date1);
        d2.setTime(date2);
        return (d1.get(Calendar.YEAR) == d2.get(Calendar.YEAR)
            && d1.get(Calendar.DAY_OF_YEAR) == d2.get(Calendar.DAY_OF_YEAR));
    }

    // Month difference is 12 times the year difference plus the month difference, so the same
    // month in different years never matches; null gives false.
    public static boolean isSameMonthWithToday(Date date) {

        boolean isSameMonth = false;

        if (date != null) {
            Calendar today = Calendar.getInstance();
            Calendar target = Calendar.getInstance();

            today.setTime(new Date());
            target.setTime(date);

            int monthOfYearDifferent = (today.get(Calendar.YEAR) - target.get(Calendar.YEAR)) * 12
                    + today.get(Calendar.MONTH) - target.get(Calendar.MONTH);

            if (monthOfYearDifferent == 0) {
                isSameMonth = true;
            }
        }

        return isSameMonth;
    }

    // A difference of exactly 1 means the previous month, across year ends too: January against
    // the prior December gives 1 × 12 + 0 - 11 = 1.
    public static boolean isLastMonthWithToday(Date date) {

        boolean isLastMonth = false;

        if (date != null) {
            Calendar today = Calendar.getInstance();
            Calendar target = Calendar.getInstance();

            today.setTime(new Date());
            target.setTime(date);

            int monthOfYearDifferent = (today.get(Calendar.YEAR) - target.get(Calendar.YEAR)) * 12
                    + today.get(Calendar.MONTH) - target.get(Calendar.MONTH);

            if (monthOfYearDifferent == 1) {
                isLastMonth = true;
            }
        }

        return isLastMonth;
    }

    // Fraction of the day elapsed at the timestamp in the offset's zone, from 0 up to but not
    // including 1: 06:00:00 gives 21600 / 86400 = 0.25.
    public static float convertTimeStampToCurrentDayTotalSeconds(long timestampInSeconds, long timezoneOffsetInSeconds){
        final TimeZone tz = getTimeZoneByOffset((int)timezoneOffsetInSeconds);
        final Calendar calendar = Calendar.getInstance(tz);
        calendar.setTimeInMillis(timestampInSeconds * 1000L);
        final int hours = calendar.get(Calendar.HOUR_OF_DAY);
        final int mins = calendar.get(Calendar.MINUTE);
        final int secs = calendar.get(Calendar.SECOND);

        float ratio = (hours * 3600 + mins * 60 + secs) / (86400.0f);

        return ratio;
    }

    // Day string of the cached TODAY range.
    public static String getCurrentDayString(){
        return PrometheusUtils.TODAY.day;
    }

    public static int getCurrentTimezoneOffset(){
        return PrometheusUtils.TODAY.timezoneOffset;
    }

    // Moves both calendars to the first of their month, then counts months inclusively: the same
    // month gives 1, and a start two months before the end gives 3.
    public static int getMonthCountBetween(Calendar startCalendar,Calendar endCalendar){
        LocalDateTime start = new LocalDateTime(getSpecificMonthStartDayInMillis(startCalendar));
        LocalDateTime end = new LocalDateTime(getSpecificMonthStartDayInMillis(endCalendar));
        return Months.monthsBetween(start, end).getMonths()+1;
    }

    // dates holds a start and an end as yyyy-MM-dd, and every day between them is returned, both
    // ends included. The end must not come before the start, because the loop stops only when the
    // formatted day equals dates[1].
    public static List<String> buildDayRangeSet(String[] dates){

        // get start date
        List<String> result = new ArrayList<String>();

        result.add(dates[0]);

        // a single-day range holds just that day
        if (dates[0].equals(dates[1])) {
            return result;
        }

        // Stepping a Calendar one day at a time handles month and year rollover for the days in
        // between.
        Calendar start = Calendar.getInstance();
        start.setTime(DateUtil.toDate(dates[0]));
        start.add(Calendar.DATE, 1);

        while(!dates[1].equals(DateUtil.dateFormat(start))){
            result.add(DateUtil.dateFormat(start));
            start.add(Calendar.DATE, 1);
        }

        result.add(dates[1]);

        return result;
    }

    // yyyy-MM-dd of the locale's first day of the week that holds dateStr.
    public static String getFirstWeekKey(String dateStr){
        Calendar start = Calendar.getInstance();
        start.setTime(DateUtil.toDate(dateStr));

        return DateUtil.getSpecificWeekStartAndEndDay(start)[0];
    }

    // Lists start and end pairs week by week, beginning with the week that holds dates[0]. Weeks
    // continue while a week start is at or before local midnight of dates[1], so the week
    // containing dates[1] is included.
    public static List<String[]> buildWeekRangeSet(String[] dates){
        List<String[]> result = new ArrayList<>();

        Calendar start = Calendar.getInstance();
        start.setTime(DateUtil.toDate(getFirstWeekKey(dates[0])));

        Calendar end = Calendar.getInstance();
        end.setTime(DateUtil.toDate(dates[1]));

        long endTime = end.getTimeInMillis();

        while(start.getTimeInMillis() <= endTime){
            String[] startAndEndDate = DateUtil.getSpecificWeekStartAndEndDay(start);
            result.add(startAndEndDate);
            start.add(Calendar.WEEK_OF_YEAR, 1);
        }

        return result;
    }

    // Same idea by month: begins at the first of dates[0]'s month and adds first-day and last-day
    // pairs until a month's first day passes dates[1].
    public static List<String[]> buildMonthRangeSet(String[] dates){
        List<String[]> result = new ArrayList<>();

        Calendar start = Calendar.getInstance();
        start.setTime(DateUtil.toDate(dates[0]));
        start.set(Calendar.DAY_OF_MONTH, 1);

        Calendar end = Calendar.getInstance();
        end.setTime(DateUtil.toDate(dates[1]));

        long endTime = end.getTimeInMillis();

        while(start.getTimeInMillis() <= endTime){
            String[] startAndEndDate = DateUtil.getSpecificMonthStartAndEndDay(start);
            result.add(startAndEndDate);
            start.add(Calendar.MONTH, 1);
        }
        return result;
    }

    // Changes the calendar passed in, moving it itemCount - 1 days earlier, and returns the start
    // and end days; itemCount 7 gives a seven-day span ending on the calendar's original date.
    public static String[] getDayRangeByMonth(Calendar start, int itemCount){
        String[] result = new String[2];
        result[1] = DateUtil.dateFormat(start);
        start.add(Calendar.DATE, 1-itemCount);
        result[0] = DateUtil.dateFormat(start);

        return result;
    }

    // Exact string match against the cached TODAY day.
    public static boolean isToday(String date){
        return date.equals(PrometheusUtils.TODAY.day);
    }

    public static long getCurrentMillionSeconds() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTimeInMillis();
    }

    // Today at hour:minutes with seconds and milliseconds zeroed; a time already past is not moved
    // to tomorrow.
    public static Calendar getSpecTimeWithHourAndMinute(int hour, int minutes){
        Calendar calendar = Calendar.getInstance();
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);

        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minutes);
        return calendar;
    }

    // Now plus the given minutes, with seconds and milliseconds dropped.
    public static Calendar getSpecTimeAfterMinutes(int minutes){
        Calendar calendar = Calendar.getInstance();
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);
        calendar.add(Calendar.MINUTE, minutes);
        return calendar;
    }

    // Current local clock time, formatted through formatTime.
    public static String getCurrentTimeText(){
        final Calendar calendar = Calendar.getInstance();
        final int currentHours = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinutes = calendar.get(Calendar.MINUTE);
        return formatTime(currentHours, currentMinutes);
    }
}
