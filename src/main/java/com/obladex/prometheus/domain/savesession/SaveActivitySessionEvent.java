/*
 * Carries the outcome of saving an edited activity session to UI bus subscribers: a success flag,
 * an error code, and, on success, the session together with the activity day, timeline day and
 * daily summary that were pulled back from the server.
 */
package com.obladex.prometheus.domain.savesession;

import com.obladex.prometheus.domain.Event;
import com.obladex.prometheus.model.ActivityDay;
import com.obladex.prometheus.model.ActivitySession;
import com.obladex.prometheus.model.DailySummary;
import com.obladex.prometheus.model.TimelineDay;

public class SaveActivitySessionEvent extends Event {
    /**
     * Failure codes are negative; the save use case posts 0 as the error type when it succeeds.
     */
    public static final int ERROR_TYPE_NO_CHANGE = -1;
    public static final int ERROR_TYPE_DURATION_TOO_SHORT = -2;
    public static final int ERROR_TYPE_NETWORK_ERROR = -3;
    public static final int ERROR_TYPE_NOT_FOUND_ON_SERVER = -4;

    public ActivitySession activitySession;
    public ActivityDay activityDay;
    public TimelineDay timelineDay;
    public DailySummary dailySummary;

    /**
     * Failure form: all four data fields stay null.
     */
    public SaveActivitySessionEvent(boolean success, int errorType) {
        super(success, errorType);
    }

    /**
     * Success form. Any of the three pulled parts may be null when the server returned no entry
     * for that day.
     */
    public SaveActivitySessionEvent(boolean success, int errorType,
                                    ActivitySession activitySession,
                                    ActivityDay activityDay,
                                    TimelineDay timelineDay,
                                    DailySummary dailySummary) {
        super(success, errorType);
        this.activitySession = activitySession;
        this.activityDay = activityDay;
        this.timelineDay = timelineDay;
        this.dailySummary = dailySummary;
    }
}
