package com.obladex.prometheus.model;

/**
 * One local day: its date string, its first and last second (seconds since 1970) and the
 * zone's offset in seconds. Filled by DateUtil.
 */
public class DayRange {
    public String day;
    public long startTime;
    public long endTime;
    public int timezoneOffset;
}
