/*
 * Bus event for the result of a sleep session delete. On success it carries the session and the
 * refreshed sleep day, timeline day and daily summary for its date.
 */
package com.obladex.prometheus.domain.deletesession;

import com.obladex.prometheus.domain.Event;
import com.obladex.prometheus.model.DailySummary;
import com.obladex.prometheus.model.SleepDay;
import com.obladex.prometheus.model.SleepSession;
import com.obladex.prometheus.model.TimelineDay;

public class DeleteSleepSessionEvent extends Event {
    /**
     * Values passed as errorType on failure. -1 covers failed requests, and -2 means no session
     * with a matching timestamp was found on the server for that date.
     */
    public static final int ERROR_TYPE_NETWORK_ERROR = -1;
    public static final int ERROR_TYPE_NOT_FOUND_ON_SERVER = -2;

    public SleepSession sleepSession;
    public SleepDay sleepDay;
    public TimelineDay timelineDay;
    public DailySummary dailySummary;

    public DeleteSleepSessionEvent(boolean isSuccess, int errorType) {
        super(isSuccess, errorType);
    }
    
    /**
     * Success constructor. Any of the day objects may be null when the server returned an empty
     * list for that date.
     */
    public DeleteSleepSessionEvent(boolean isSuccess, int errorType, SleepSession sleepSession, SleepDay sleepDay, TimelineDay timelineDay, DailySummary dailySummary) {
        super(isSuccess, errorType);
        this.sleepSession = sleepSession;
        this.sleepDay = sleepDay;
        this.timelineDay = timelineDay;
        this.dailySummary = dailySummary;
    }
}
