/*
 * Converts between instants, Calendar objects, ISO "yyyy-MM-dd" day strings, second-based
 * timestamps and display text for dates, times of day and durations. Most ISO formatting and
 * parsing goes through one per-thread SimpleDateFormat, and each method that uses it sets its time
 * zone first, so no call inherits the zone left by an earlier one. Day, week and month ranges come
 * back either as two-element arrays of ISO strings (start, end) or as DayRange objects holding
 * start and end seconds. The list builders step a Calendar forward and call the single-range
 * methods at each step. Time-of-day text follows the device's 12/24-hour setting, and a few
 * methods read the current day and offset from NetworkUtils.current or look up an ActivityDay.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;

import com.obladex.prometheus.R;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.database.ActivityDayQueryManager;
import com.obladex.prometheus.model.ActivityDay;
import com.obladex.prometheus.model.DayRange;
import org.joda.time.Days;
import org.joda.time.LocalDate;

import java.math.BigDecimal;
import java.math.RoundingMode;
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

@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
public class DateUtil {
  // A single "MMM dd" instance in the default locale, shared by all threads, unlike the two
  // ThreadLocal formats; used only by formatMonthDay.
  public static final SimpleDateFormat monthDayFormat;
  // Per-thread format whose pattern formatDate replaces on every call, so it holds whatever
  // pattern the last call on that thread applied; nothing here sets its time zone.
  public static ThreadLocal<SimpleDateFormat> defaultDateFormat = new ThreadLocal<SimpleDateFormat>() {
    public SimpleDateFormat initialValue() {
      return new SimpleDateFormat();
    }
  };
  public static ThreadLocal<SimpleDateFormat> isoDateFormat;
  
  static
  {
    // Locale.US keeps the ISO text independent of the device locale; callers must set the time
    // zone on the returned instance before each use.
    isoDateFormat = new ThreadLocal<SimpleDateFormat>()
    {
      public SimpleDateFormat initialValue()
      {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
      }
    };
    new SimpleDateFormat("hh:mma");
    new SimpleDateFormat("HH:mma");
    monthDayFormat = new SimpleDateFormat("MMM dd");
    Pattern.compile("\\s+");
  }
  
  public static long currentTimeMillis()
  {
    return Calendar.getInstance().getTimeInMillis();
  }

  // The pattern is applied to the thread's shared instance, so a nested call on the same thread
  // would change the pattern in use.
  public static String formatDate(Date date, String pattern)
  {
    SimpleDateFormat dateFormat = defaultDateFormat.get();
    dateFormat.applyPattern(pattern);
    return dateFormat.format(date);
  }

  // Collects all decimal digits of the string into one number, skipping other characters
  public static int parseDigits(String text)
  {
    char[] chars = text.toCharArray();
    int length = chars.length;
    int number = 0;
    for (int k = 0; k < length; k++)
    {
      int ch = chars[k];
      // Non-digits are skipped rather than ending the number, so "a1b2-3" gives 123, and a string
      // with no digits gives 0.
      if ((ch >= '0') && (ch <= '9'))
        number = number * 10 + (ch - '0');
    }
    return number;
  }

  // Works on a copy of the passed calendar, so the caller's calendar is not moved; both ends are
  // formatted in that calendar's zone.
  public static String[] getMonthRange(Calendar calendar) {
    Logger.logInfo("DateUtil", "getSpecificMonthStartAndEndDay");
    String[] range = new String[2];	// start and end, respectively
    Calendar startDateCal = Calendar.getInstance();
    startDateCal.setTime(calendar.getTime());
    startDateCal.set(Calendar.DATE, 1);
    SimpleDateFormat dateFormat = isoDateFormat.get();
    dateFormat.setTimeZone(startDateCal.getTimeZone());
    range[0] = dateFormat.format(startDateCal.getTime());
    Logger.logInfo("DateUtil", "start " + range[0]);
    // This is the same object as startDateCal, not a copy; that is harmless because range[0] has
    // already been formatted.
    Calendar endDateCal = startDateCal;
    // getActualMaximum follows the month and year, so a February gives 28 or 29 and April gives
    // 30.
    endDateCal.set(Calendar.DATE, endDateCal.getActualMaximum(Calendar.DAY_OF_MONTH));
    range[1] = dateFormat.format(endDateCal.getTime());
    Logger.logInfo("DateUtil", "end " + range[1]);
    return range;
  }

  public static String expandMonthAbbreviation(String month)
  {
    // Only exact, case-sensitive English abbreviations match; "jan", "January" or any longer label
    // come back unchanged.
    if (month.equals("Jan"))
      month = String.format("%s", new Object[] { "January" });
    else if (month.equals("Feb"))
      month = String.format("%s", new Object[] { "February" });
    else if (month.equals("Mar"))
      month = String.format("%s", new Object[] { "March" });
    else if (month.equals("Apr"))
      month = String.format("%s", new Object[] { "April" });
    else if (month.equals("May"))
      month = String.format("%s", new Object[] { "May" });
    else if (month.equals("Jun"))
      month = String.format("%s", new Object[] { "June" });
    else if (month.equals("Jul"))
      month = String.format("%s", new Object[] { "July" });
    else if (month.equals("Aug"))
      month = String.format("%s", new Object[] { "August" });
    else if (month.equals("Sep"))
      month = String.format("%s", new Object[] { "September" });
    else if (month.equals("Oct"))
      month = String.format("%s", new Object[] { "October" });
    else if (month.equals("Nov"))
      month = String.format("%s", new Object[] { "November" });
    else if (month.equals("Dec"))
      month = String.format("%s", new Object[] { "December" });
    return month;
  }

  // Parses in the device's default zone, so the Date is local midnight of that day; unparseable
  // text gives null instead of an exception.
  public static Date parseIsoDate(String dateString)
  {
    try
    {
      SimpleDateFormat dateFormat = isoDateFormat.get();
      dateFormat.setTimeZone(TimeZone.getDefault());
      return dateFormat.parse(dateString);
    }
    catch (ParseException e)
    {
    }
    return null;
  }

  // The week starts on the calendar's locale first day: Sunday to Saturday where Sunday comes
  // first, Monday to Sunday where Monday does. The caller's calendar is copied, not moved.
  public static String[] getWeekRange(Calendar calendar) {
    Calendar startDateCal = Calendar.getInstance();
    startDateCal.setTime(calendar.getTime());
    String[] range = new String[2];	// start and end, respectively
    startDateCal.set(Calendar.DAY_OF_WEEK, startDateCal.getFirstDayOfWeek());
    SimpleDateFormat dateFormat = isoDateFormat.get();
    dateFormat.setTimeZone(startDateCal.getTimeZone());
    range[0] = dateFormat.format(startDateCal.getTime());
    Calendar endDateCal = startDateCal;
    endDateCal.add(Calendar.DAY_OF_WEEK, 6);
    range[1] = dateFormat.format(endDateCal.getTime());
    return range;
  }

  // Unlike getWeekRange, this week always starts on Sunday whatever the locale, and both ends are
  // midnight in the default zone, given in seconds.
  public static long[] getWeekRangeSeconds(Calendar calendar) {
    Calendar dayCal = Calendar.getInstance();
    dayCal.clear();
    dayCal.setTime(calendar.getTime());
    long[] range = new long[2];
    // Calendar.SUNDAY is 1, so the offset moves back to Sunday: a Wednesday (4) adds -3 days, a
    // Sunday adds 0.
    dayCal.add(Calendar.DATE, Calendar.SUNDAY - dayCal.get(Calendar.DAY_OF_WEEK));
    Calendar startDateCal = Calendar.getInstance();
    startDateCal.clear();
    // Rebuilding from year, month and day on a cleared calendar drops the time of day, giving
    // midnight; range[1] is therefore the start, not the end, of Saturday.
    startDateCal.set(dayCal.get(Calendar.YEAR), dayCal.get(Calendar.MONTH), dayCal.get(Calendar.DATE));
    range[0] = (startDateCal.getTimeInMillis() / 1000L);
    dayCal.add(Calendar.DAY_OF_WEEK, 6);
    Calendar endDateCal = Calendar.getInstance();
    endDateCal.clear();
    endDateCal.set(dayCal.get(Calendar.YEAR), dayCal.get(Calendar.MONTH), dayCal.get(Calendar.DATE));
    range[1] = (endDateCal.getTimeInMillis() / 1000L);
    return range;
  }

  public static String formatMonthDay(Calendar calendar)
  {
    return monthDayFormat.format(calendar.getTime());
  }

  // Uses the calendar's own zone both to read the date and to compute the range.
  public static DayRange getDayRange(Calendar calendar) {
    return buildDayRange(calendar, calendar.getTimeZone());
  }

  public static String getMonthEndDate(Calendar calendar) {
    Calendar endDateCal = Calendar.getInstance();
    endDateCal.setTime(calendar.getTime());
    endDateCal.set(Calendar.DATE, endDateCal.getActualMaximum(Calendar.DAY_OF_MONTH));
    SimpleDateFormat dateFormat = isoDateFormat.get();
    dateFormat.setTimeZone(endDateCal.getTimeZone());
    return dateFormat.format(endDateCal.getTime());
  }

  // Reads the system "time_12_24" setting; only the exact value "24" returns true, so an unset
  // value or "12" both mean 12-hour.
  public static boolean is24HourFormat()
  {
    ContentResolver resolver = PrometheusApplication.getContext().getContentResolver();
    if ("24".equals(Settings.System.getString(resolver, "time_12_24")))
      return true;
    return false;
  }

  // Formatting in the calendar's zone gives the calendar's local day, which can differ from the
  // device's day near midnight.
  public static String formatIsoDate(Calendar calendar)
  {
    SimpleDateFormat dateFormat = isoDateFormat.get();
    dateFormat.setTimeZone(calendar.getTimeZone());
    return dateFormat.format(calendar.getTime());
  }

  // Returns milliseconds, not seconds, for midnight of the month's first day in the default zone;
  // getDaysBetweenCalendars depends on this.
  public static long getMonthStartMillis(Calendar calendar) {
    Calendar firstDayCal = Calendar.getInstance();
    firstDayCal.clear();
    firstDayCal.setTime(calendar.getTime());
    firstDayCal.set(Calendar.DATE, 1);
    Calendar startCal = Calendar.getInstance();
    startCal.clear();
    startCal.set(firstDayCal.get(Calendar.YEAR), firstDayCal.get(Calendar.MONTH), firstDayCal.get(Calendar.DATE));
    return startCal.getTimeInMillis();
  }

  // Like parseIsoDate but the result is midnight in the given zone.
  public static Date parseDate(String dateString, TimeZone timeZone)
  {
    SimpleDateFormat dateFormat;
    try
    {
      dateFormat = isoDateFormat.get();
      dateFormat.setTimeZone(timeZone);
      return dateFormat.parse(dateString);
    }
    catch (ParseException e)
    {
    }
    return null;
  }

  // Whole hours get a trailing space and no minutes: 120 gives "2 ", while 90 gives "1:30".
  public static String formatMinutesDuration(long totalMinutes)
  {
    int hours = (int)(totalMinutes / 60L);
    int minutes = (int)(totalMinutes - hours * 60);
    if (minutes == 0)
      return String.format("%d ", new Object[] { Integer.valueOf(hours) });
    return String.format("%d:%02d", new Object[] { Integer.valueOf(hours), Integer.valueOf(minutes) });
  }

  // Builds a custom "GMT+h:mm" zone from an offset in seconds
  public static TimeZone getTimeZoneFromOffset(int offsetSeconds) {
    // Integer division truncates toward zero, so both parts keep the sign: -5400 gives hours -1
    // and minutes -30, and hours supplies the "-" in the text.
    int hours = offsetSeconds / 3600;
    int minutes = offsetSeconds % 3600 / 60;
    StringBuilder sb = new StringBuilder("GMT");
    if (offsetSeconds < 0) {
      int absMinutes = Math.abs(minutes);
      sb.append(hours).append(":").append(absMinutes == 0 ? "00" : Integer.valueOf(absMinutes));
    } else {
      // For 19800 this builds "GMT+5:30"; TimeZone.getTimeZone returns GMT for any ID it cannot
      // parse.
      sb.append("+").append(hours).append(":").append(minutes == 0 ? "00" : Integer.valueOf(minutes));
    }
    return TimeZone.getTimeZone(sb.toString());
  }

  // Each call builds a new format from the pattern and reads the text as GMT; empty text, a bad
  // pattern or unparseable text all return null.
  public static Date parseGmtDate(String dateString, String pattern) {
    try {
      if (!TextUtils.isEmpty(dateString)) {
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        return df.parse(dateString);
      }
    } catch (Exception e) {
    }
    return null;
  }

  // A new format is built per call, so the pattern is never shared; the zone comes from the offset
  // in seconds.
  public static String formatDateWithFormat(long timeInSeconds, long timezoneOffset)
  {
    // 'c' (Android's stand-alone weekday) is "EEE" for the JVM's SimpleDateFormat, which rejects 'c'
    return formatWithFormat(timeInSeconds, timezoneOffset, new SimpleDateFormat("EEE, MMM dd, yyyy"));
  }

  // 5400 gives "1h 30m ", 300 gives "5m "; anything under a minute gives "0m", which alone has no
  // trailing space.
  public static String formatDurationHours(long seconds)
  {
    int hours = (int)(seconds / 3600L);
    int minutes = (int)(seconds % 3600L / 60L);
    if (hours > 0)
      return String.format("%dh %02dm ", new Object[] { Integer.valueOf(hours), Integer.valueOf(minutes) });
    if (minutes > 0)
      return String.format("%dm ", new Object[] { Integer.valueOf(minutes) });
    return "0m";
  }

  public static int getYearsBetween(long fromTime, long toTime)
  {
    // Divides the absolute difference in seconds by 365 days of seconds, so argument order does
    // not matter and leap days are not counted.
    return Long.valueOf(Math.abs(toTime - fromTime) / 31536000L).intValue();
  }

  public static String formatTimeOfDaySeconds(int seconds) {
    // The argument is seconds since midnight: 52200 becomes hour 14, minute 30, shown as "14:30"
    // or "2:30pm".
    return formatTime(seconds / 3600, seconds % 3600 / 60);
  }

  // Types 0, 1 and 2 select the label pattern; the ISO text is parsed in the default zone with a
  // fresh format.
  public static String formatDateLabel(String dateString, int type) {
    SimpleDateFormat labelFormat;
    switch (type) {
      case 0:
        labelFormat = new SimpleDateFormat("EEE, MMM d");
        break;
      case 1:
        labelFormat = new SimpleDateFormat("MMM d");
        break;
      case 2:
        labelFormat = new SimpleDateFormat("MMM");
        break;
      default:
        labelFormat = null;
    }
    SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd");
    Date date = null;
    try {
      date = isoFormat.parse(dateString);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    // Only type 2 yields a bare abbreviation, so only it is expanded ("Jan" becomes "January");
    // labels of types 0 and 1 match no case and pass through.
    return expandMonthAbbreviation(labelFormat.format(date));
  }

  public static long getStartOfDaysAgo(int days)
  {
    Calendar calendar = Calendar.getInstance();
    calendar.add(Calendar.DATE, -days);
    // 0 gives the start of today and 1 the start of yesterday, in seconds in the default zone.
    return getDayRange(calendar).startTime;
  }

  // In 24-hour mode 9:05 gives "9:05" and 14:00 gives "14:00"; otherwise a lowercase am/pm suffix
  // is appended.
  public static String formatTime(int hour, int minute) {
    if (is24HourFormat()) {
      if (minute > 0) {
        return String.format("%d:%02d", new Object[] { Integer.valueOf(hour), Integer.valueOf(minute) });
      }
      return String.format("%d:00", new Object[] { Integer.valueOf(hour) });
    }
    int hour12;
    String suffix;
    if (hour < 12) {
      hour12 = hour;
      suffix = "am";
    } else {
      hour12 = hour;
      if (hour > 12) {
        hour12 = hour - 12;
      }
      suffix = "pm";
    }
    // Hour 0 becomes "12am" and hour 12 stays "12pm", while 13 becomes "1pm".
    hour = hour12;
    if (hour12 == 0) {
      hour = 12;
    }
    if (minute > 0) {
      return String.format("%d:%02d%s", new Object[] { Integer.valueOf(hour), Integer.valueOf(minute), suffix });
    }
    return String.format("%d:00%s", new Object[] { Integer.valueOf(hour), suffix });
  }
  
  // Despite its name, returns the time of day, not a date, for the instant shown in the zone built
  // from the offset in seconds.
  public static String formatDateWithOffset(long timeInSeconds, long timezoneOffset)
  {
    return formatTimeInZone(timeInSeconds, getTimeZoneFromOffset((int)timezoneOffset));
  }

  public static int getCurrentTimezoneOffset() {
    return NetworkUtils.current.timezoneOffset;
  }

  // Whole hours print as an integer: 7200 gives "2" with the plural string, 3600 the singular one.
  public static String formatHoursDuration(int seconds) {
    if (seconds % 3600 == 0) {
      int hour = seconds / 3600;
      return hour + " " + (hour > 1 ? PrometheusApplication.getContext().getString(R.string.hours) : PrometheusApplication.getContext().getString(R.string.hour));
    }

    // Other values are rounded to one decimal, half up: 5400 seconds gives 1.5, which takes the
    // plural string since it exceeds 1.
    double hr = new BigDecimal(TimeUtils.toHours(seconds)).setScale(1, RoundingMode.HALF_UP).doubleValue();
    return hr + " " + (hr > 1 ? PrometheusApplication.getContext().getString(R.string.hours) : PrometheusApplication.getContext().getString(R.string.hour));
  }

  public static DayRange getDayRangeFromSeconds(long timeInSeconds) {
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(1000L * timeInSeconds);
    return getDayRange(cal);
  }

  // Midnight of the current day in the default zone, as a Date.
  public static Date getStartOfToday() {
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    return calendar.getTime();
  }

  public static DayRange getDayRangeInZone(long timeInSeconds, TimeZone timezone) {
    Calendar cal = Calendar.getInstance(timezone);
    cal.setTimeInMillis(1000L * timeInSeconds);
    return getDayRange(cal);
  }

  public static String getCurrentTime() {
    Calendar cal = Calendar.getInstance();
    return formatTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
  }
  
  // Reads the year, month and day in the calendar's own zone, then rebuilds that date in timeZone,
  // so the same day label can map to different instants.
  public static DayRange buildDayRange(Calendar calendar, TimeZone timeZone)  {
    DayRange dayRange = new DayRange();
    Calendar utcCal = Calendar.getInstance(timeZone);
    // Clearing zeroes the hour, minute, second and millisecond, so set(year, month, day) yields
    // exactly midnight.
    utcCal.clear();
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH);
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    utcCal.set(year, month, day);
    dayRange.startTime = (utcCal.getTimeInMillis() / 1000L);
    dayRange.day = formatIsoDate(utcCal);
    // End is 23:59:59 with milliseconds still zero, one second before the next midnight.
    utcCal.set(year, month, day, 23, 59, 59);
    dayRange.endTime = (utcCal.getTimeInMillis() / 1000L);
    // The offset is taken at the end-of-day instant, so on a daylight-saving switch day it
    // reflects the offset after the change; +5:30 gives 19800.
    dayRange.timezoneOffset = (timeZone.getOffset(utcCal.getTimeInMillis()) / 1000);
    return dayRange;
  }

  public static boolean isLastWeek(Date date) {
    if (date == null)
      return false;
    Calendar lastWeekCal = Calendar.getInstance();
    Calendar dateCal = Calendar.getInstance();
    lastWeekCal.setTime(new Date());
    dateCal.setTime(date);
    lastWeekCal.add(Calendar.WEEK_OF_YEAR, -1);
    // Comparing week-start strings treats any two days of the same locale week as equal, and
    // subtracting WEEK_OF_YEAR rolls across year ends.
    return getWeekRange(lastWeekCal)[0].equals(getWeekRange(dateCal)[0]);
  }

  public static String getMonthStartDate(Calendar calendar)
  {
    Calendar startDateCal = Calendar.getInstance();
    startDateCal.setTime(calendar.getTime());
    startDateCal.set(Calendar.DATE, 1);
    SimpleDateFormat dateFormat = isoDateFormat.get();
    dateFormat.setTimeZone(startDateCal.getTimeZone());
    return dateFormat.format(startDateCal.getTime());
  }

  public static boolean isThisMonth(Date date) {
    if (date == null)
      return false;
    Calendar nowCal = Calendar.getInstance();
    Calendar dateCal = Calendar.getInstance();
    nowCal.setTime(new Date());
    dateCal.setTime(date);
    // Month distance is years × 12 plus the month difference, so only 0 is this month.
    return (nowCal.get(Calendar.YEAR) - dateCal.get(Calendar.YEAR)) * 12
        + nowCal.get(Calendar.MONTH) - dateCal.get(Calendar.MONTH) == 0;
  }

  public static String getTodayString()
  {
    return NetworkUtils.current.day;
  }

  // Setting day 1 before the loop includes the start's month even when the range begins mid-month;
  // a range from the 20th of one month to the 3rd of the month two later gives three whole-month
  // entries.
  public static List<String[]> getMonthsBetween(String[] range) {
    ArrayList months = new ArrayList();
    Calendar fromCal = Calendar.getInstance();
    fromCal.setTime(parseIsoDate(range[0]));
    Calendar toCal = Calendar.getInstance();
    toCal.setTime(parseIsoDate(range[1]));
    long toTime = toCal.getTimeInMillis();
    fromCal.set(Calendar.DATE, 1);
    while (fromCal.getTimeInMillis() <= toTime) {
      months.add(getMonthRange(fromCal));
      fromCal.add(Calendar.MONTH, 1);
    }
    return months;
  }

  // Same instant as now, but fields read from it are in GMT.
  public static Calendar getGmtCalendar() {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
    return calendar;
  }

  public static int getDaysBetween(long fromTime, long toTime) {
    Logger.logInfo("DateUtil", "intervalDays  " + fromTime + " " + toTime);
    // Signed and truncated toward zero: 172799 seconds gives 1, and reversed arguments give a
    // negative count.
    return Long.valueOf((toTime - fromTime) / 86400L).intValue();
  }

  public static List<String[]> getWeeksBetween(String[] range)
  {
    ArrayList weeks = new ArrayList();
    Calendar fromCal = Calendar.getInstance();
    fromCal.setTime(parseIsoDate(range[0]));
    Calendar toCal = Calendar.getInstance();
    toCal.setTime(parseIsoDate(range[1]));
    long toTime = toCal.getTimeInMillis();
    // Unlike getMonthsBetween, the start is not snapped to a week start, so each step is the start
    // day plus whole weeks and a week is listed only when that day is not after the end.
    while (fromCal.getTimeInMillis() <= toTime) {
      weeks.add(getWeekRange(fromCal));
      fromCal.add(Calendar.WEEK_OF_YEAR, 1);
    }
    return weeks;
  }

  public static int getOffsetSeconds(TimeZone timeZone, long timeInMillis)
  {
    // Includes any daylight-saving shift in force at that instant.
    return timeZone.getOffset(timeInMillis) / 1000;
  }

  public static String formatHoursMinutes(long totalMinutes)
  {
    int hours = (int)(totalMinutes / 60L);
    // 75 gives "1h:15m" and 0 gives "0h:00m".
    return String.format("%dh:%02dm", new Object[] { Integer.valueOf(hours), Integer.valueOf((int)(totalMinutes - hours * 60)) });
  }

  public static int getNowSeconds()
  {
    return (int)(System.currentTimeMillis() / 1000L);
  }

  // The day key comes from the device's default zone; the end of that day is then computed in the
  // stored zone when an ActivityDay exists, otherwise in the default zone.
  public static long getEndOfDaySeconds(long timeInSeconds) {
    DayRange dayRange = getDayRangeFromSeconds(timeInSeconds);

    ActivityDay activityDay = ActivityDayQueryManager.getInstance().findActivityDayByDay(dayRange.day);
    Calendar calendar;
    if (activityDay != null)
      calendar = Calendar.getInstance(getTimeZoneFromOffset(activityDay.getTimezoneOffset()));
    else
      calendar = Calendar.getInstance(TimeZone.getDefault());
    // The hour fields are set after the instant, so they are read in the chosen zone; the result
    // is 23:59:59 in seconds.
    calendar.setTimeInMillis(1000L * timeInSeconds);
    calendar.set(Calendar.HOUR_OF_DAY, 23);
    calendar.set(Calendar.MINUTE, 59);
    calendar.set(Calendar.SECOND, 59);
    calendar.set(Calendar.MILLISECOND, 0);
    return calendar.getTimeInMillis() / 1000L;
  }

  // 0 gives "0h", 90 gives "1h30m", 45 gives "45m" and 120 gives "2h".
  public static String formatMinutes(int totalMinutes)
  {
    String hourUnit = "h";
    String minuteUnit = "m";
    if (totalMinutes == 0)
      return "0h";
    int hour = totalMinutes / 60;
    int minute = totalMinutes % 60;
    StringBuilder format = new StringBuilder();
    if (hour > 0)
      format.append("%d%s");
    if (minute > 0)
    {
      // A non-empty format means hours were written, so both hour and minute pairs are filled.
      if (format.length() > 0)
        return String.format(format.append("%d%s").toString(), new Object[] { Integer.valueOf(hour), hourUnit, Integer.valueOf(minute), minuteUnit });
      return String.format(format.append("%d%s").toString(), new Object[] { Integer.valueOf(minute), minuteUnit });
    }
    return String.format(format.toString(), new Object[] { Integer.valueOf(hour), hourUnit });
  }

  public static boolean isToday(String dateStr) {
    // Exact string comparison against the shared current day, so the argument must be in the same
    // ISO form.
    return dateStr.equals(NetworkUtils.current.day);
  }

  // Today in the default zone at the given hour and minute, with seconds and milliseconds zeroed.
  public static Calendar getCalendarAt(int hour, int minute) {
    Calendar today = Calendar.getInstance();
    today.clear(Calendar.SECOND);
    today.clear(Calendar.MILLISECOND);
    today.set(Calendar.HOUR_OF_DAY, hour);
    today.set(Calendar.MINUTE, minute);
    return today;
  }

  public static String formatWithFormat(final long timeInSeconds, final long timezoneOffset, final SimpleDateFormat format) {
    final TimeZone timeZoneFromOffset = getTimeZoneFromOffset((int)timezoneOffset);
    final Calendar calendar = Calendar.getInstance(timeZoneFromOffset);
    calendar.setTimeInMillis(1000L * timeInSeconds);
    // The zone is set on the caller's format, which keeps it after the call.
    format.setTimeZone(timeZoneFromOffset);
    return format.format(calendar.getTime());
  }

  public static boolean isThisWeek(final Date date) {
    if (date == null) {
      return false;
    }
    final Calendar nowCal = Calendar.getInstance();
    final Calendar dateCal = Calendar.getInstance();
    nowCal.setTime(new Date());
    dateCal.setTime(date);
    return getWeekRange(nowCal)[0].equals(getWeekRange(dateCal)[0]);
  }

  public static String formatTimeInZone(final long timeInSeconds, final TimeZone timezone) {
    final Calendar calendar = Calendar.getInstance(timezone);
    calendar.setTimeInMillis(1000L * timeInSeconds);
    return formatTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
  }

  // A negative offset moves back; seconds and milliseconds are zeroed before the shift.
  public static Calendar getCalendarOffsetMinutes(final int minOffset) {
    final Calendar calendar = Calendar.getInstance();
    calendar.clear(Calendar.SECOND);
    calendar.clear(Calendar.MILLISECOND);
    calendar.add(Calendar.MINUTE, minOffset);
    return calendar;
  }

  // Same text as the 24-hour branch of formatTime, but it ignores the device setting.
  public static String formatHourMinute(final int hour, final int minute) {
    if (minute > 0) {
      return String.format("%d:%02d", hour, minute);
    }
    return String.format("%d:00", hour);
  }

  public static String formatGmtOffset(final double offsetSeconds) {
    // The hours value from TimeUtils.toHoursExact is rounded to one decimal, half up.
    final double hours = new BigDecimal(TimeUtils.toHoursExact(offsetSeconds)).setScale(1, RoundingMode.HALF_UP).doubleValue();
    final int wholeHours = (int)hours;
    final Double fraction = hours - wholeHours;
    // Whole values drop the decimal: 5.0 gives "GMT+5" and -3.0 gives "GMT-3"; Locale.US keeps "."
    // as the separator, so 5.5 gives "GMT+5.5".
    if (fraction == 0.0) {
      final String format = String.format(Locale.US, "%.0f", Math.abs(hours));
      String sign;
      if (!(hours >= 0.0)) {
        sign = "-";
      }
      else {
        sign = "+";
      }
      return "GMT" + sign + format;
    }
    final String format2 = String.format(Locale.US, "%.1f", Math.abs(hours));
    String sign;
    if (!(hours >= 0.0)) {
      sign = "-";
    }
    else {
      sign = "+";
    }
    return "GMT" + sign + format2;
  }

  // Shrinks only the first "h" and the first "m", to 70% when largeUnits is true and 40%
  // otherwise, as in "1h30m".
  public static SpannableString styleTimeUnits(final String text, final boolean largeUnits) {
    final SpannableString spannableString = new SpannableString(text);
    // Each letter is searched on its own, so "45m" gets one span and text with neither letter
    // comes back unstyled.
    final int hIndex = text.indexOf("h");
    final int mIndex = text.indexOf("m");
    if (hIndex != -1) {
      if (largeUnits) {
        spannableString.setSpan(new RelativeSizeSpan(0.7f), hIndex, hIndex + 1, 0);
      }
      else {
        spannableString.setSpan(new RelativeSizeSpan(0.4f), hIndex, hIndex + 1, 0);
      }
    }
    if (mIndex != -1) {
      if (largeUnits) {
        spannableString.setSpan(new RelativeSizeSpan(0.7f), mIndex, mIndex + 1, 0);
      }
      else {
        spannableString.setSpan(new RelativeSizeSpan(0.4f), mIndex, mIndex + 1, 0);
      }
    }
    return spannableString;
  }

  public static boolean isSameDay(final Date date, final Date date2) {
    final Calendar calendar = Calendar.getInstance();
    final Calendar calendar2 = Calendar.getInstance();
    calendar.setTime(date);
    calendar2.setTime(date2);
    // Both dates are read in the default zone; comparing year with day-of-year avoids month
    // arithmetic.
    return calendar.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) && calendar.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
  }

  public static boolean isLastMonth(final Date date) {
    if (date == null) {
      return false;
    }
    final Calendar nowCal = Calendar.getInstance();
    final Calendar dateCal = Calendar.getInstance();
    nowCal.setTime(new Date());
    dateCal.setTime(date);
    // A distance of exactly 1 counts across year ends: December of the previous year against
    // January gives 1 × 12 + 0 − 11 = 1.
    return (nowCal.get(Calendar.YEAR) - dateCal.get(Calendar.YEAR)) * 12
        + nowCal.get(Calendar.MONTH) - dateCal.get(Calendar.MONTH) == 1;
  }

  public static java.util.List<String> getSampleLabels(final int startTime, final int endTime, final int count, final int timezoneOffset) {
    // Arrays.asList returns a fixed-size list backed by the array, so add and remove throw.
    return Arrays.asList(getEvenlySpacedLabels(startTime, endTime, count, timezoneOffset));
  }

  // Builds count time labels from startTime to endTime, both in seconds, shown in the zone given
  // by the timezoneOffset in seconds.
  public static String[] getEvenlySpacedLabels(final long startTime, final long endTime, final int count, final int timezoneOffset) {
    // The step is truncated to whole seconds and count must be at least 2, since count of 1
    // divides by zero. From 0 to 100 with count = 3 the step is 50, giving labels at 0, 50 and 100.
    final long step = (endTime - startTime) / (count - 1);
    final String[] labels = new String[count];
    int i = 0;
    while (true) {
      while (i < count) {
        // Each label is time-of-day text; i * step is computed as a long because step is long.
        labels[i] = formatDateWithOffset(startTime + i * step, timezoneOffset);
        i = i + 1;
        continue;
      }
      return labels;
    }
  }

  public static float getDayFraction(final long timestamp, final long timezoneOffset) {
    final Calendar calendar = Calendar.getInstance(getTimeZoneFromOffset((int)timezoneOffset));
    calendar.setTimeInMillis(1000L * timestamp);
    // 0 at midnight rising toward 1: 6:00 gives 21600 / 86400 = 0.25, read in the zone from the
    // offset.
    return (float)(calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar
      .get(Calendar.MINUTE) * 60 +
      calendar.get(Calendar.SECOND)) / 86400.0f;
  }

  public static int getDaysBetweenCalendars(final Calendar calendar, final Calendar calendar2) {
    // Counts from the first day of each calendar's month, not the days themselves, plus one:
    // January against February gives 31 + 1 = 32, and the same month gives 1.
    return Days.daysBetween(new LocalDate(getMonthStartMillis(calendar)), new LocalDate(getMonthStartMillis(calendar2))).getDays() + 1;
  }

  // Lists every ISO day from range[0] through range[1], both ends included.
  public static java.util.List<String> getDateList(final String[] range) {
    final java.util.ArrayList<String> days = new java.util.ArrayList<String>();
    days.add(range[0]);
    final Calendar calendar = Calendar.getInstance();
    calendar.setTime(parseIsoDate(range[0]));
    calendar.add(Calendar.DAY_OF_MONTH, 1);
    // Days are compared as ISO text in the default zone; range[1] is added after the loop, which
    // stops on reaching it.
    while (!range[1].equals(formatIsoDate(calendar))) {
      days.add(formatIsoDate(calendar));
      calendar.add(Calendar.DAY_OF_MONTH, 1);
    }
    days.add(range[1]);
    return days;
  }

  public static String getWeekStart(final String dateString) {
    final Calendar calendar = Calendar.getInstance();
    calendar.setTime(parseIsoDate(dateString));
    // Start of the locale week containing the day, as an ISO string.
    return getWeekRange(calendar)[0];
  }

  // Moves the passed calendar back dayCount - 1 days, so the caller's calendar is changed. With
  // dayCount = 7 the range covers the given day and the six before it.
  public static String[] getDateRangeEndingAt(final Calendar calendar, final int dayCount) {
    final String[] range = new String[2];
    range[1] = formatIsoDate(calendar);
    // Moving by 1 − dayCount lands on the first day: dayCount 1 leaves the calendar where it was,
    // so both ends are equal.
    calendar.add(Calendar.DATE, 1 - dayCount);
    range[0] = formatIsoDate(calendar);
    return range;
  }
}
