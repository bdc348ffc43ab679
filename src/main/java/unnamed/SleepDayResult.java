/*
 * Holds the success flag and error type, passed to ActivityBase, plus a SleepDay that stays null
 * when the two-argument constructor is used.
 */
package unnamed;

import com.obladex.prometheus.model.SleepDay;

public class SleepDayResult extends ActivityBase {
    public SleepDay sleepDay;

    public SleepDayResult(final boolean success, final int errorType) {
        super(success, errorType);
    }

    public SleepDayResult(final boolean success, final int errorType, final SleepDay sleepDay) {
        super(success, errorType);
        this.sleepDay = sleepDay;
    }
}
