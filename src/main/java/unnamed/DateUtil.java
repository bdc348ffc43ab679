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

@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
public class DateUtil {
  public static final SimpleDateFormat monthDayFormat;
  // SimpleDateFormat keeps state while formatting, so each thread gets its own instance.
  // formatDate changes its pattern, and that pattern stays set for the thread's next use.
  public static ThreadLocal<SimpleDateFormat> defaultDateFormat = new ThreadLocal<SimpleDateFormat>() {
    public SimpleDateFormat initialValue() {
      return new SimpleDateFormat();
    }
  };
  public static ThreadLocal<SimpleDateFormat> isoDateFormat;
  
  static
  {
    // Callers set the time zone on each use, because an earlier call on the same thread may have
    // left a different zone set.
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

  public static String formatDate(Date date, String pattern)
  {
    SimpleDateFormat localSimpleDateFormat = defaultDateFormat.get();
    localSimpleDateFormat.applyPattern(pattern);
    return localSimpleDateFormat.format(date);
  }

  // Collects all decimal digits of the string into one number, skipping other characters
  public static int parseDigits(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    int i = arrayOfChar.length;
    int j = 0;
    for (int k = 0; k < i; k++)
    {
      int m = arrayOfChar[k];
      if ((m >= '0') && (m <= '9'))
        j = j * 10 + (m - '0');
    }
    return j;
  }

  public static String[] getMonthRange(Calendar paramCalendar) {
    Logger.logInfo("DateUtil", "getSpecificMonthStartAndEndDay");
    String[] arrayOfString = new String[2];	// start and end, respectively
    Calendar startDateCal = Calendar.getInstance();
    startDateCal.setTime(paramCalendar.getTime());
    startDateCal.set(Calendar.DATE, 1);
    SimpleDateFormat localSimpleDateFormat = isoDateFormat.get();
    localSimpleDateFormat.setTimeZone(startDateCal.getTimeZone());
    arrayOfString[0] = localSimpleDateFormat.format(startDateCal.getTime());
    Logger.logInfo("DateUtil", "start " + arrayOfString[0]);
    // This is the same calendar as startDateCal, so the start string has to be formatted before
    // the day is moved to month end.
    Calendar endDateCal = startDateCal;
    endDateCal.set(Calendar.DATE, endDateCal.getActualMaximum(Calendar.DAY_OF_MONTH));
    arrayOfString[1] = localSimpleDateFormat.format(endDateCal.getTime());
    Logger.logInfo("DateUtil", "end " + arrayOfString[1]);
    return arrayOfString;
  }

  public static String expandMonthAbbreviation(String paramString)
  {
    if (paramString.equals("Jan"))
      paramString = String.format("%s", new Object[] { "January" });
    else if (paramString.equals("Feb"))
      paramString = String.format("%s", new Object[] { "February" });
    else if (paramString.equals("Mar"))
      paramString = String.format("%s", new Object[] { "March" });
    else if (paramString.equals("Apr"))
      paramString = String.format("%s", new Object[] { "April" });
    else if (paramString.equals("May"))
      paramString = String.format("%s", new Object[] { "May" });
    else if (paramString.equals("Jun"))
      paramString = String.format("%s", new Object[] { "June" });
    else if (paramString.equals("Jul"))
      paramString = String.format("%s", new Object[] { "July" });
    else if (paramString.equals("Aug"))
      paramString = String.format("%s", new Object[] { "August" });
    else if (paramString.equals("Sep"))
      paramString = String.format("%s", new Object[] { "September" });
    else if (paramString.equals("Oct"))
      paramString = String.format("%s", new Object[] { "October" });
    else if (paramString.equals("Nov"))
      paramString = String.format("%s", new Object[] { "November" });
    else if (paramString.equals("Dec"))
      paramString = String.format("%s", new Object[] { "December" });
    return paramString;
  }

  // Returns null when the text does not parse; callers here pass the result straight to
  // Calendar.setTime.
  public static Date parseIsoDate(String paramString)
  {
    try
    {
      SimpleDateFormat localSimpleDateFormat = isoDateFormat.get();
      localSimpleDateFormat.setTimeZone(TimeZone.getDefault());
      return localSimpleDateFormat.parse(paramString);
    }
    catch (ParseException localParseException)
    {
    }
    return null;
  }

  public static String[] getWeekRange(Calendar calendar) {
    Calendar startDateCal = Calendar.getInstance();
    startDateCal.setTime(calendar.getTime());
    String[] arrayOfString = new String[2];	// start and end, respectively
    startDateCal.set(Calendar.DAY_OF_WEEK, startDateCal.getFirstDayOfWeek());
    SimpleDateFormat localSimpleDateFormat = isoDateFormat.get();
    localSimpleDateFormat.setTimeZone(startDateCal.getTimeZone());
    arrayOfString[0] = localSimpleDateFormat.format(startDateCal.getTime());
    Calendar endDateCal = startDateCal;
    // Mutates the same object as startDateCal, after the start string was formatted; the end is
    // six days after the week's first day.
    endDateCal.add(Calendar.DAY_OF_WEEK, 6);
    arrayOfString[1] = localSimpleDateFormat.format(endDateCal.getTime());
    return arrayOfString;
  }

  // Unlike getWeekRange, the week here always starts on Sunday whatever the locale. Both values
  // are midnight in the default zone, in seconds, so the end is the start of Saturday, not its
  // last second.
  public static long[] getWeekRangeSeconds(Calendar calendar) {
    Calendar localCalendar1 = Calendar.getInstance();
    localCalendar1.clear();
    localCalendar1.setTime(calendar.getTime());
    long[] arrayOfLong = new long[2];
    localCalendar1.add(Calendar.DATE, Calendar.SUNDAY - localCalendar1.get(Calendar.DAY_OF_WEEK));
    Calendar startDateCal = Calendar.getInstance();
    startDateCal.clear();
    startDateCal.set(localCalendar1.get(Calendar.YEAR), localCalendar1.get(Calendar.MONTH), localCalendar1.get(Calendar.DATE));
    arrayOfLong[0] = (startDateCal.getTimeInMillis() / 1000L);
    localCalendar1.add(Calendar.DAY_OF_WEEK, 6);
    Calendar endDateCal = Calendar.getInstance();
    endDateCal.clear();
    endDateCal.set(localCalendar1.get(Calendar.YEAR), localCalendar1.get(Calendar.MONTH), localCalendar1.get(Calendar.DATE));
    arrayOfLong[1] = (endDateCal.getTimeInMillis() / 1000L);
    return arrayOfLong;
  }

  public static String formatMonthDay(Calendar calendar)
  {
    return monthDayFormat.format(calendar.getTime());
  }

  public static DayRange getDayRange(Calendar calendar) {
    return buildDayRange(calendar, calendar.getTimeZone());
  }

  public static String getMonthEndDate(Calendar calendar) {
    Calendar endDateCal = Calendar.getInstance();
    endDateCal.setTime(calendar.getTime());
    endDateCal.set(Calendar.DATE, endDateCal.getActualMaximum(Calendar.DAY_OF_MONTH));
    SimpleDateFormat localSimpleDateFormat = isoDateFormat.get();
    localSimpleDateFormat.setTimeZone(endDateCal.getTimeZone());
    return localSimpleDateFormat.format(endDateCal.getTime());
  }

  // Only a stored "24" counts; an unset setting or "12" gives false.
  public static boolean is24HourFormat()
  {
    ContentResolver localContentResolver = PrometheusApplication.getContext().getContentResolver();
    if ("24".equals(Settings.System.getString(localContentResolver, "time_12_24")))
      return true;
    return false;
  }

  public static String formatIsoDate(Calendar calendar)
  {
    SimpleDateFormat localSimpleDateFormat = isoDateFormat.get();
    localSimpleDateFormat.setTimeZone(calendar.getTimeZone());
    return localSimpleDateFormat.format(calendar.getTime());
  }

  public static long getMonthStartMillis(Calendar paramCalendar) {
    Calendar localCalendar1 = Calendar.getInstance();
    localCalendar1.clear();
    localCalendar1.setTime(paramCalendar.getTime());
    localCalendar1.set(Calendar.DATE, 1);
    Calendar startCal = Calendar.getInstance();
    startCal.clear();
    startCal.set(localCalendar1.get(Calendar.YEAR), localCalendar1.get(Calendar.MONTH), localCalendar1.get(Calendar.DATE));
    return startCal.getTimeInMillis();
  }

  public static Date parseDate(String paramString, TimeZone paramTimeZone)
  {
    SimpleDateFormat localSimpleDateFormat;
    try
    {
      localSimpleDateFormat = isoDateFormat.get();
      localSimpleDateFormat.setTimeZone(paramTimeZone);
      return localSimpleDateFormat.parse(paramString);
    }
    catch (ParseException localParseException)
    {
    }
    return null;
  }

  // Input is minutes; 125 gives "2:05", while an even 120 gives "2 " with a trailing space.
  public static String formatMinutesDuration(long paramLong)
  {
    int i = (int)(paramLong / 60L);
    int j = (int)(paramLong - i * 60);
    if (j == 0)
      return String.format("%d ", new Object[] { Integer.valueOf(i) });
    return String.format("%d:%02d", new Object[] { Integer.valueOf(i), Integer.valueOf(j) });
  }

  // Builds a custom "GMT+h:mm" zone from an offset in seconds
  public static TimeZone getTimeZoneFromOffset(int paramInt) {
    int i = paramInt / 3600;
    int j = paramInt % 3600 / 60;
    StringBuilder sb = new StringBuilder("GMT");
    if (paramInt < 0) {
      int k = Math.abs(j);
      sb.append(i).append(":").append(k == 0 ? "00" : Integer.valueOf(k));
    } else {
      sb.append("+").append(i).append(":").append(j == 0 ? "00" : Integer.valueOf(j));
    }
    return TimeZone.getTimeZone(sb.toString());
  }

  public static Date parseGmtDate(String paramString1, String paramString2) {
    try {
      if (!TextUtils.isEmpty(paramString1)) {
        SimpleDateFormat df = new SimpleDateFormat(paramString2);
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        return df.parse(paramString1);
      }
    } catch (Exception e) {
    }
    return null;
  }

  public static String formatDateWithFormat(long paramLong1, long paramLong2)
  {
    // 'c' (Android's stand-alone weekday) is "EEE" for the JVM's SimpleDateFormat, which rejects 'c'
    return formatWithFormat(paramLong1, paramLong2, new SimpleDateFormat("EEE, MMM dd, yyyy"));
  }

  // Input is seconds; 3725 gives "1h 02m " and 0 gives "0m". Non-empty results keep a trailing
  // space.
  public static String formatDurationHours(long paramLong)
  {
    int i = (int)(paramLong / 3600L);
    int j = (int)(paramLong % 3600L / 60L);
    if (i > 0)
      return String.format("%dh %02dm ", new Object[] { Integer.valueOf(i), Integer.valueOf(j) });
    if (j > 0)
      return String.format("%dm ", new Object[] { Integer.valueOf(j) });
    return "0m";
  }

  // Inputs are seconds and each year counts as 365 days (31536000 s), in either order.
  public static int getYearsBetween(long paramLong1, long paramLong2)
  {
    return Long.valueOf(Math.abs(paramLong2 - paramLong1) / 31536000L).intValue();
  }

  public static String formatTimeOfDaySeconds(int paramInt) {
    return formatTime(paramInt / 3600, paramInt % 3600 / 60);
  }

  // type 0, 1 or 2 chooses the label layout; the date is read in the default zone and month
  // abbreviations are spelled out.
  public static String formatDateLabel(String dateString, int type) {
    Object localObject2;
    switch (type) {
      case 0:
        localObject2 = new SimpleDateFormat("EEE, MMM d");
        break;
      case 1:
        localObject2 = new SimpleDateFormat("MMM d");
        break;
      case 2:
        localObject2 = new SimpleDateFormat("MMM");
        break;
      default:
        localObject2 = null;
    }
    Object localObject1 = new SimpleDateFormat("yyyy-MM-dd");
    Date date = null;
    try {
      date = ((SimpleDateFormat)localObject1).parse(dateString);
    } catch (ParseException paramString) {
      paramString.printStackTrace();
    }
    return expandMonthAbbreviation(((DateFormat)localObject2).format(date));
  }

  public static long getStartOfDaysAgo(int paramInt)
  {
    Calendar localCalendar = Calendar.getInstance();
    localCalendar.add(Calendar.DATE, -paramInt);
    return getDayRange(localCalendar).startTime;
  }

  // Reads the system 12/24-hour setting on every call. In 24-hour form (9, 5) gives "9:05" and
  // (14, 0) "14:00"; otherwise hour 0 shows as 12am, 12 as 12pm and 13 as 1pm.
  public static String formatTime(int hour, int minute) {
    if (is24HourFormat()) {
      if (minute > 0) {
        return String.format("%d:%02d", new Object[] { Integer.valueOf(hour), Integer.valueOf(minute) });
      }
      return String.format("%d:00", new Object[] { Integer.valueOf(hour) });
    }
    int hour2;
    String str2;
    if (hour < 12) {
      hour2 = hour;
      str2 = "am";
    } else {
      hour2 = hour;
      if (hour > 12) {
        hour2 = hour - 12;
      }
      str2 = "pm";
    }
    hour = hour2;
    if (hour2 == 0) {
      hour = 12;
    }
    if (minute > 0) {
      return String.format("%d:%02d%s", new Object[] { Integer.valueOf(hour), Integer.valueOf(minute), str2 });
    }
    return String.format("%d:00%s", new Object[] { Integer.valueOf(hour), str2 });
  }
  
  public static String formatDateWithOffset(long timeInSeconds, long timezoneOffset)
  {
    return formatTimeInZone(timeInSeconds, getTimeZoneFromOffset((int)timezoneOffset));
  }

  public static int getCurrentTimezoneOffset() {
    return NetworkUtils.current.timezoneOffset;
  }

  // Whole hours print as an integer, others as hours rounded half up to one decimal. Values of 1
  // or less use the singular resource string.
  public static String formatHoursDuration(int seconds) {
    if (seconds % 3600 == 0) {
      int hour = seconds / 3600;
      return hour + " " + (hour > 1 ? PrometheusApplication.getContext().getString(R.string.hours) : PrometheusApplication.getContext().getString(R.string.hour));
    }

    double hr = new BigDecimal(TimeUtils.toHours(seconds)).setScale(1, RoundingMode.HALF_UP).doubleValue();
    return hr + " " + (hr > 1 ? PrometheusApplication.getContext().getString(R.string.hours) : PrometheusApplication.getContext().getString(R.string.hour));
  }

  public static DayRange getDayRangeFromSeconds(long timeInSeconds) {
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(1000L * timeInSeconds);
    return getDayRange(cal);
  }

  public static Date getStartOfToday() {
    Calendar localCalendar = Calendar.getInstance();
    localCalendar.set(Calendar.HOUR_OF_DAY, 0);
    localCalendar.set(Calendar.SECOND, 0);
    localCalendar.set(Calendar.MINUTE, 0);
    localCalendar.set(Calendar.MILLISECOND, 0);
    return localCalendar.getTime();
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
  
  // Takes year, month and day from the calendar's own zone, then finds midnight and 23:59:59 of
  // that date in timeZone. clear() zeroes the hour, minute, second and millisecond so the start
  // lands exactly on midnight.
  public static DayRange buildDayRange(Calendar calendar, TimeZone timeZone)  {
    DayRange localDayRange = new DayRange();
    Calendar utcCal = Calendar.getInstance(timeZone);
    utcCal.clear();
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH);
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    utcCal.set(year, month, day);
    localDayRange.startTime = (utcCal.getTimeInMillis() / 1000L);
    localDayRange.day = formatIsoDate(utcCal);
    utcCal.set(year, month, day, 23, 59, 59);
    localDayRange.endTime = (utcCal.getTimeInMillis() / 1000L);
    // The offset is taken at the end of the day in seconds, so on a day with a zone change it
    // gives the later offset.
    localDayRange.timezoneOffset = (timeZone.getOffset(utcCal.getTimeInMillis()) / 1000);
    return localDayRange;
  }

  public static boolean isLastWeek(Date date) {
    if (date == null)
      return false;
    Calendar paramCalendar1 = Calendar.getInstance();
    Calendar paramCalendar2 = Calendar.getInstance();
    paramCalendar1.setTime(new Date());
    paramCalendar2.setTime(date);
    paramCalendar1.add(Calendar.WEEK_OF_YEAR, -1);
    return getWeekRange(paramCalendar1)[0].equals(getWeekRange(paramCalendar2)[0]);
  }

  public static String getMonthStartDate(Calendar paramCalendar)
  {
    Calendar localCalendar = Calendar.getInstance();
    localCalendar.setTime(paramCalendar.getTime());
    localCalendar.set(Calendar.DATE, 1);
    SimpleDateFormat localSimpleDateFormat = isoDateFormat.get();
    localSimpleDateFormat.setTimeZone(localCalendar.getTimeZone());
    return localSimpleDateFormat.format(localCalendar.getTime());
  }

  public static boolean isThisMonth(Date date) {
    if (date == null)
      return false;
    Calendar paramCalendar1 = Calendar.getInstance();
    Calendar paramCalendar2 = Calendar.getInstance();
    paramCalendar1.setTime(new Date());
    paramCalendar2.setTime(date);
    return (paramCalendar1.get(Calendar.YEAR) - paramCalendar2.get(Calendar.YEAR)) * 12
        + paramCalendar1.get(Calendar.MONTH) - paramCalendar2.get(Calendar.MONTH) == 0;
  }

  public static String getTodayString()
  {
    return NetworkUtils.current.day;
  }

  // Each entry is the [first day, last day] ISO pair of one month, from the start date's month up
  // to the end date.
  public static List<String[]> getMonthsBetween(String[] paramArrayOfString) {
    ArrayList localArrayList = new ArrayList();
    Calendar fromCal = Calendar.getInstance();
    fromCal.setTime(parseIsoDate(paramArrayOfString[0]));
    Calendar toCal = Calendar.getInstance();
    toCal.setTime(parseIsoDate(paramArrayOfString[1]));
    long toTime = toCal.getTimeInMillis();
    fromCal.set(Calendar.DATE, 1);
    while (fromCal.getTimeInMillis() <= toTime) {
      localArrayList.add(getMonthRange(fromCal));
      fromCal.add(Calendar.MONTH, 1);
    }
    return localArrayList;
  }

  public static Calendar getGmtCalendar() {
    Calendar localCalendar = Calendar.getInstance();
    localCalendar.setTimeZone(TimeZone.getTimeZone("GMT"));
    return localCalendar;
  }

  // Inputs are seconds; the quotient truncates, so a 47-hour span counts as one day.
  public static int getDaysBetween(long fromTime, long toTime) {
    Logger.logInfo("DateUtil", "intervalDays  " + fromTime + " " + toTime);
    return Long.valueOf((toTime - fromTime) / 86400L).intValue();
  }

  // Each entry is the ISO pair of one locale week, stepping a week at a time until past the end
  // date.
  public static List<String[]> getWeeksBetween(String[] paramArrayOfString)
  {
    ArrayList localArrayList = new ArrayList();
    Calendar localCalendar1 = Calendar.getInstance();
    localCalendar1.setTime(parseIsoDate(paramArrayOfString[0]));
    Calendar localCalendar2 = Calendar.getInstance();
    localCalendar2.setTime(parseIsoDate(paramArrayOfString[1]));
    long l = localCalendar2.getTimeInMillis();
    while (localCalendar1.getTimeInMillis() <= l) {
      localArrayList.add(getWeekRange(localCalendar1));
      localCalendar1.add(Calendar.WEEK_OF_YEAR, 1);
    }
    return localArrayList;
  }

  public static int getOffsetSeconds(TimeZone paramTimeZone, long paramLong)
  {
    return paramTimeZone.getOffset(paramLong) / 1000;
  }

  // Input is minutes; 75 gives "1h:15m".
  public static String formatHoursMinutes(long paramLong)
  {
    int i = (int)(paramLong / 60L);
    return String.format("%dh:%02dm", new Object[] { Integer.valueOf(i), Integer.valueOf((int)(paramLong - i * 60)) });
  }

  public static int getNowSeconds()
  {
    return (int)(System.currentTimeMillis() / 1000L);
  }

  // Finds the calendar day in the default zone, then ends it at 23:59:59 in the offset stored for
  // that day if one exists, else in the device zone.
  public static long getEndOfDaySeconds(long timeInSeconds) {
    DayRange localDayRange = getDayRangeFromSeconds(timeInSeconds);

    ActivityDay activityDay = ActivityDayQueryManager.getInstance().findActivityDayByDay(localDayRange.day);
    Calendar calendar;
    if (activityDay != null)
      calendar = Calendar.getInstance(getTimeZoneFromOffset(activityDay.getTimezoneOffset()));
    else
      calendar = Calendar.getInstance(TimeZone.getDefault());
    calendar.setTimeInMillis(1000L * timeInSeconds);
    calendar.set(Calendar.HOUR_OF_DAY, 23);
    calendar.set(Calendar.MINUTE, 59);
    calendar.set(Calendar.SECOND, 59);
    calendar.set(Calendar.MILLISECOND, 0);
    return calendar.getTimeInMillis() / 1000L;
  }

  // Input is minutes; 0 gives "0h", 90 gives "1h30m", 120 gives "2h" and 45 gives "45m". The
  // argument order must match the placeholders appended to the builder.
  public static String formatMinutes(int paramInt)
  {
    String str1 = "h";
    String str2 = "m";
    if (paramInt == 0)
      return "0h";
    int hour = paramInt / 60;
    int minute = paramInt % 60;
    StringBuilder localStringBuilder = new StringBuilder();
    if (hour > 0)
      localStringBuilder.append("%d%s");
    if (minute > 0)
    {
      if (localStringBuilder.length() > 0)
        return String.format(localStringBuilder.append("%d%s").toString(), new Object[] { Integer.valueOf(hour), str1, Integer.valueOf(minute), str2 });
      return String.format(localStringBuilder.append("%d%s").toString(), new Object[] { Integer.valueOf(minute), str2 });
    }
    return String.format(localStringBuilder.toString(), new Object[] { Integer.valueOf(hour), str1 });
  }

  public static boolean isToday(String dateStr) {
    return dateStr.equals(NetworkUtils.current.day);
  }

  // Today at the given hour and minute with seconds and milliseconds cleared.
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
    final Calendar instance = Calendar.getInstance(timeZoneFromOffset);
    instance.setTimeInMillis(1000L * timeInSeconds);
    format.setTimeZone(timeZoneFromOffset);
    return format.format(instance.getTime());
  }

  public static boolean isThisWeek(final Date date) {
    if (date == null) {
      return false;
    }
    final Calendar instance = Calendar.getInstance();
    final Calendar instance2 = Calendar.getInstance();
    instance.setTime(new Date());
    instance2.setTime(date);
    return getWeekRange(instance)[0].equals(getWeekRange(instance2)[0]);
  }

  public static String formatTimeInZone(final long timeInSeconds, final TimeZone timezone) {
    final Calendar instance = Calendar.getInstance(timezone);
    instance.setTimeInMillis(1000L * timeInSeconds);
    return formatTime(instance.get(Calendar.HOUR_OF_DAY), instance.get(Calendar.MINUTE));
  }

  public static Calendar getCalendarOffsetMinutes(final int minOffset) {
    final Calendar instance = Calendar.getInstance();
    instance.clear(Calendar.SECOND);
    instance.clear(Calendar.MILLISECOND);
    instance.add(Calendar.MINUTE, minOffset);
    return instance;
  }

  public static String formatHourMinute(final int hour, final int minute) {
    if (minute > 0) {
      return String.format("%d:%02d", hour, minute);
    }
    return String.format("%d:00", hour);
  }

  // Rounds the hour value half up to one decimal. Whole values drop the decimal, so -8.0 gives
  // "GMT-8" and 5.5 gives "GMT+5.5".
  public static String formatGmtOffset(final double offsetSeconds) {
    final double hours = new BigDecimal(TimeUtils.toHoursExact(offsetSeconds)).setScale(1, RoundingMode.HALF_UP).doubleValue();
    final int wholeHours = (int)hours;
    final Double fraction = hours - wholeHours;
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

  // Shrinks only the first "h" and the first "m", to 70% when b is true and 40% otherwise, as in
  // "1h30m".
  public static SpannableString styleTimeUnits(final String s, final boolean b) {
    final SpannableString spannableString = new SpannableString(s);
    final int index = s.indexOf("h");
    final int index2 = s.indexOf("m");
    if (index != -1) {
      if (b) {
        spannableString.setSpan(new RelativeSizeSpan(0.7f), index, index + 1, 0);
      }
      else {
        spannableString.setSpan(new RelativeSizeSpan(0.4f), index, index + 1, 0);
      }
    }
    if (index2 != -1) {
      if (b) {
        spannableString.setSpan(new RelativeSizeSpan(0.7f), index2, index2 + 1, 0);
      }
      else {
        spannableString.setSpan(new RelativeSizeSpan(0.4f), index2, index2 + 1, 0);
      }
    }
    return spannableString;
  }

  // Compares year and day of year in the default zone.
  public static boolean isSameDay(final Date date, final Date date2) {
    final Calendar instance = Calendar.getInstance();
    final Calendar instance2 = Calendar.getInstance();
    instance.setTime(date);
    instance2.setTime(date2);
    return instance.get(Calendar.YEAR) == instance2.get(Calendar.YEAR) && instance.get(Calendar.DAY_OF_YEAR) == instance2.get(Calendar.DAY_OF_YEAR);
  }

  public static boolean isLastMonth(final Date date) {
    if (date == null) {
      return false;
    }
    final Calendar instance = Calendar.getInstance();
    final Calendar instance2 = Calendar.getInstance();
    instance.setTime(new Date());
    instance2.setTime(date);
    return (instance.get(Calendar.YEAR) - instance2.get(Calendar.YEAR)) * 12
        + instance.get(Calendar.MONTH) - instance2.get(Calendar.MONTH) == 1;
  }

  public static java.util.List<String> getSampleLabels(final int startTime, final int endTime, final int count, final int timezoneOffset) {
    return Arrays.asList(getEvenlySpacedLabels(startTime, endTime, count, timezoneOffset));
  }

  // Builds count time labels from startTime to endTime, both in seconds, shown in the zone given
  // by the timezoneOffset in seconds.
  public static String[] getEvenlySpacedLabels(final long startTime, final long endTime, final int count, final int timezoneOffset) {
    // The step is truncated to whole seconds and count must be at least 2, since count of 1
    // divides by zero. From 0 to 100 with count = 3 the step is 50, giving labels at 0, 50 and 100.
    final long step = (endTime - startTime) / (count - 1);
    final String[] array = new String[count];
    int i = 0;
    while (true) {
      while (i < count) {
        array[i] = formatDateWithOffset(startTime + i * step, timezoneOffset);
        i = i + 1;
        continue;
      }
      return array;
    }
  }

  public static float getDayFraction(final long timestamp, final long timezoneOffset) {
    final Calendar instance = Calendar.getInstance(getTimeZoneFromOffset((int)timezoneOffset));
    instance.setTimeInMillis(1000L * timestamp);
    return (float)(instance.get(Calendar.HOUR_OF_DAY) * 3600 + instance
      .get(Calendar.MINUTE) * 60 +
      instance.get(Calendar.SECOND)) / 86400.0f;
  }

  // Both calendars are first moved to the start of their month, and one is added to the day count
  // returned.
  public static int getDaysBetweenCalendars(final Calendar calendar, final Calendar calendar2) {
    return Days.daysBetween(new LocalDate(getMonthStartMillis(calendar)), new LocalDate(getMonthStartMillis(calendar2))).getDays() + 1;
  }

  // Lists every ISO day from array[0] through array[1], both ends included.
  public static java.util.List<String> getDateList(final String[] array) {
    final java.util.ArrayList<String> list = new java.util.ArrayList<String>();
    list.add(array[0]);
    final Calendar instance = Calendar.getInstance();
    instance.setTime(parseIsoDate(array[0]));
    instance.add(Calendar.DAY_OF_MONTH, 1);
    // The end date must be strictly later than the start and written the same way formatIsoDate
    // writes it, or this loop never ends.
    while (!array[1].equals(formatIsoDate(instance))) {
      list.add(formatIsoDate(instance));
      instance.add(Calendar.DAY_OF_MONTH, 1);
    }
    list.add(array[1]);
    return list;
  }

  public static String getWeekStart(final String s) {
    final Calendar instance = Calendar.getInstance();
    instance.setTime(parseIsoDate(s));
    return getWeekRange(instance)[0];
  }

  // Moves the passed calendar back n - 1 days, so the caller's calendar is changed. With n = 7 the
  // range covers the given day and the six before it.
  public static String[] getDateRangeEndingAt(final Calendar calendar, final int n) {
    final String[] array = new String[2];
    array[1] = formatIsoDate(calendar);
    calendar.add(Calendar.DATE, 1 - n);
    array[0] = formatIsoDate(calendar);
    return array;
  }
}
