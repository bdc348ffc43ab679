/*
 * Holds one history row: a type, start and end timestamps in seconds, and an integer value, and
 * turns them into display text. Static helpers build week, month and year labels by choosing among
 * the shared date formats and passing them to DateUtil. The year is shown only where a week
 * crosses a year start or a month is January or December.
 */
package com.obladex.prometheus.model;

import android.annotation.SuppressLint;

import com.obladex.prometheus.common.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressLint("SimpleDateFormat")
public class HomeHistoryItemInfo {
    protected static final SimpleDateFormat MMMM_DD_FORMAT = new SimpleDateFormat("MMMM dd");
    public static final SimpleDateFormat MMM_DD_FORMAT = new SimpleDateFormat("MMM dd");
    protected static final SimpleDateFormat DD_FORMAT = new SimpleDateFormat("dd");
    public static final SimpleDateFormat MMMM_YYYY_FORMAT = new SimpleDateFormat("MMMM yyyy");
    public static final SimpleDateFormat MMMM_FORMAT = new SimpleDateFormat("MMMM");
    public static final SimpleDateFormat YYYY_FORMAT = new SimpleDateFormat("yyyy");
    public static final SimpleDateFormat MMM_DD_YYYY_FORMAT = new SimpleDateFormat("MMM dd, yyyy");
    public static final SimpleDateFormat MMMM_DD_YYYY_FORMAT = new SimpleDateFormat("MMMM dd, yyyy");
    /**
     * Stays 0 when the no-argument constructor is used.
     */
    protected int itemType = 0;

    /**
     * Values are in seconds since the epoch; the helpers multiply by 1000 before handing them to
     * Calendar.
     */
    protected long startTimeInfo;
    protected long endTimeInfo;
    protected int rightInfo;

    public HomeHistoryItemInfo() {
    }

    public HomeHistoryItemInfo(int tp, long stime, long etime, int value) {
        this.itemType = tp;
        this.startTimeInfo = stime;
        this.endTimeInfo = etime;
        this.rightInfo = value;
    }

    public String getLeftInfoString() {
        return DateUtil.convertTimestampToDateString(startTimeInfo, 0);
    }

    public String getRightInfoString() {
        int info = getRightInfo();
        // A value of 0 returns null rather than "0", so empty rows get no right-hand text.
        if (info == 0) {
            return null;
        }
        return String.valueOf(info);
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setRightInfo(int rightInfo) {
        this.rightInfo = rightInfo;
    }

    public int getRightInfo() {
        return rightInfo;
    }

    public long getStartTimeInfo() {
        return startTimeInfo;
    }

    public void setStartTimeInfo(long startTimeInfo) {
        this.startTimeInfo = startTimeInfo;
    }

    public long getEndTimeInfo() {
        return endTimeInfo;
    }

    public void setEndTimeInfo(long endTimeInfo) {
        this.endTimeInfo = endTimeInfo;
    }

    public static String getWeekInfoString(long startTime, long endTime) {
        Calendar calendar = Calendar.getInstance();
        // Moves a calendar to the end time and then to day 1 of that year, keeping the time of
        // day, to find the year start in seconds.
        calendar.setTimeInMillis(endTime * 1000l);
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        long startYearTimestampInSeconds = calendar.getTimeInMillis() / 1000;
        String leftValue;
        String rightValue;
        // If the week spans that year start, both ends use "MMM dd, yyyy". Otherwise the start
        // uses "MMM dd" and the end only "dd". Either way the start comes first, joined by a
        // hyphen.
        if (startTime <= startYearTimestampInSeconds && endTime >= startYearTimestampInSeconds) {
            leftValue = DateUtil.convertTimestampDateStringWithFormat(endTime, 0, MMM_DD_YYYY_FORMAT);
            rightValue = DateUtil.convertTimestampDateStringWithFormat(startTime, 0, MMM_DD_YYYY_FORMAT);
        } else {
            leftValue = DateUtil.convertTimestampDateStringWithFormat(endTime, 0, DD_FORMAT);
            rightValue = DateUtil.convertTimestampDateStringWithFormat(startTime, 0, MMM_DD_FORMAT);
        }
        return rightValue + "-" + leftValue;
    }

    public static String getMonthInfoString(long startTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime * 1000l);
        int month = calendar.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, so 0 and 11 are January and December.
        if (month == 0 || month == 11) {
            return DateUtil.convertTimestampDateStringWithFormat(startTime, 0, MMMM_YYYY_FORMAT);
        }
        return DateUtil.convertTimestampDateStringWithFormat(startTime, 0, MMMM_FORMAT);
    }

    public static String getYearInfoString(long startTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime * 1000l);
        int year = calendar.get(Calendar.YEAR);
        // Only the start time's year is shown, formatted with YYYY_FORMAT.
        return DateUtil.convertTimestampDateStringWithFormat(startTime, 0, YYYY_FORMAT);
    }
}
