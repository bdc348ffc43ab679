/*
 * Carries a SleepDay on top of the ActivityBase flag and value. The longer constructor keeps only
 * sleepDay and discards the session, timeline day and daily summary passed with it.
 */
package unnamed;

import com.obladex.prometheus.model.DailySummary;
import com.obladex.prometheus.model.SleepDay;
import com.obladex.prometheus.model.SleepSession;
import com.obladex.prometheus.model.TimelineDay;

public class SleepDayResult2 extends ActivityBase {
    public SleepDay sleepDay;

    public SleepDayResult2(boolean flag, int value) {
        super(flag, value);
    }

    public SleepDayResult2(boolean flag, int value, SleepSession sleepSession, SleepDay sleepDay, TimelineDay timelineDay, DailySummary dailySummary) {
        super(flag, value);
        this.sleepDay = sleepDay;
    }
}
