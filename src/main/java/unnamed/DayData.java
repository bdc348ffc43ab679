/*
 * Carries one day's activity record and timeline record, on top of the flag and code kept by
 * ActivityBase.
 */
package unnamed;

import com.obladex.prometheus.model.ActivityDay;
import com.obladex.prometheus.model.ActivitySession;
import com.obladex.prometheus.model.DailySummary;
import com.obladex.prometheus.model.TimelineDay;

public class DayData extends ActivityBase {
    public ActivityDay activityDay;
    public TimelineDay timelineDay;

    public DayData(boolean flag, int code) {
        super(flag, code);
    }

    /**
     * Passes the flag and code to the base class and stores the activity day and timeline day in
     * the public fields.
     */
    public DayData(boolean flag, int code, ActivitySession activitySession, ActivityDay activityDay, TimelineDay timelineDay, DailySummary dailySummary) {
        super(flag, code);
        this.activityDay = activityDay;
        this.timelineDay = timelineDay;
    }
}
