/*
 * Event that reports the result of saving a weight session. On success it carries the session and
 * its weight day; on failure it carries one of the negative error codes.
 */
package com.obladex.prometheus.domain.savesession;

import com.obladex.prometheus.domain.Event;
import com.obladex.prometheus.model.WeightDay;
import com.obladex.prometheus.model.WeightSession;

public class SaveWeightSessionEvent extends Event {
    /**
     * 0 means success; each failure has its own negative code.
     */
    public static final int ERROR_TYPE_NO_CHANGE = -1;
    public static final int ERROR_TYPE_NETWORK_ERROR = -2;
    public static final int ERROR_TYPE_NOT_FOUND_ON_SERVER = -3;

    public WeightSession weightSession;
    public WeightDay weightDay;

    public SaveWeightSessionEvent(boolean isSuccess, int errorType) {
        super(isSuccess, errorType);
    }

    public SaveWeightSessionEvent(boolean isSuccess, int errorType, WeightSession weightSession,WeightDay weightDay) {
        super(isSuccess, errorType);
        this.weightSession=weightSession;
        this.weightDay=weightDay;
    }
}
