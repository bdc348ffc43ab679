/*
 * Bus event that reports how an activity session deletion ended. On success it carries the deleted
 * session along with the day, timeline and summary fetched afterwards.
 */
package com.obladex.prometheus.domain.deletesession;

import com.obladex.prometheus.domain.Event;
import com.obladex.prometheus.model.ActivityDay;
import com.obladex.prometheus.model.ActivitySession;
import com.obladex.prometheus.model.DailySummary;
import com.obladex.prometheus.model.TimelineDay;

public class DeleteActivitySessionEvent extends Event {
    /**
     * These hide Event's constants of the same names, so through this class the network error is
     * -1 and not-found is -2.
     */
    public final static int ERROR_TYPE_NETWORK_ERROR = -1;
    public final static int ERROR_TYPE_NOT_FOUND_ON_SERVER = -2;

    public ActivitySession activitySession;
    public ActivityDay activityDay;
    public TimelineDay timelineDay;
    public DailySummary dailySummary;

    /**
     * Failure form, which leaves all four data fields null.
     */
    public DeleteActivitySessionEvent(boolean success, int type) {
        super(success, type);
    }

    public DeleteActivitySessionEvent(boolean success, int type, ActivitySession activitySession,
            ActivityDay activityDay, TimelineDay timelineDay, DailySummary dailySummary) {
        super(success, type);
        this.activitySession = activitySession;
        this.activityDay = activityDay;
        this.timelineDay = timelineDay;
        this.dailySummary = dailySummary;
    }
}
