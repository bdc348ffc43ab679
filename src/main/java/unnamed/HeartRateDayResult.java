/*
 * Holds the outcome of a heart-rate day request. ofDay builds a success with code 0 carrying the
 * day, and ofCode builds a failure with the given code and no day.
 */
package unnamed;

import com.obladex.prometheus.model.HeartRateDay;

public class HeartRateDayResult extends ActivityBase {
    public HeartRateDay heartRateDay;

    public HeartRateDayResult(boolean success, int code) {
        super(success, code);
    }

    public HeartRateDayResult(boolean success, int code, HeartRateDay day) {
        super(success, code);
        this.heartRateDay = day;
    }

    public static HeartRateDayResult ofDay(HeartRateDay day) {
        return new HeartRateDayResult(true, 0, day);
    }

    public static HeartRateDayResult ofCode(int errorCode) {
        return new HeartRateDayResult(false, errorCode);
    }
}
