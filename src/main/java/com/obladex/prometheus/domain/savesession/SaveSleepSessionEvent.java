/*
 * Event posted on the UI bus with the outcome of saving an edited sleep session. On success it
 * carries the session together with the sleep day, timeline day and daily summary pulled from the
 * server, and any of these may be null. On failure only one of the negative error codes is set.
 */
package com.obladex.prometheus.domain.savesession;

import com.obladex.prometheus.domain.Event;
import com.obladex.prometheus.model.DailySummary;
import com.obladex.prometheus.model.SleepDay;
import com.obladex.prometheus.model.SleepSession;
import com.obladex.prometheus.model.TimelineDay;

public class SaveSleepSessionEvent extends Event {
    /**
     * 0 means success; failures use these distinct negative codes.
     */
    public static final int ERROR_TYPE_NO_CHANGE = -1;
    public static final int ERROR_TYPE_DURATION_TOO_SHORT = -2;
    public static final int ERROR_TYPE_NETWORK_ERROR = -3;
    public static final int ERROR_TYPE_NOT_FOUND_ON_SERVER = -4;

    public SleepSession sleepSession;
    public SleepDay sleepDay;
    public TimelineDay timelineDay;
    public DailySummary dailySummary;

    public SaveSleepSessionEvent(boolean isSuccess, int errorType) {
        super(isSuccess, errorType);
    }

    /**
     * The success form; the use case passes the original, unedited session as sleepSession, along
     * with the freshly pulled day data.
     */
    public SaveSleepSessionEvent(boolean isSuccess, int errorType, SleepSession sleepSession, SleepDay sleepDay, TimelineDay timelineDay, DailySummary dailySummary) {
        super(isSuccess, errorType);
        this.sleepSession = sleepSession;
        this.sleepDay = sleepDay;
        this.timelineDay = timelineDay;
        this.dailySummary = dailySummary;
    }
}
