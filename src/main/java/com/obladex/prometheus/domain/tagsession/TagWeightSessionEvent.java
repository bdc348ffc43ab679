/*
 * Bus event that reports the result of tagging a weight session, with the refreshed weight day
 * attached on success.
 */
package com.obladex.prometheus.domain.tagsession;

import com.obladex.prometheus.domain.Event;
import com.obladex.prometheus.model.WeightDay;

public class TagWeightSessionEvent extends Event {

    /**
     * Error type reserved for network failures, matching the constant in the other tag events.
     */
    public static final int ERROR_TYPE_NETWORK_ERROR = -1;

    public WeightDay weightDay;

    public TagWeightSessionEvent(boolean result, int errorType) {
        super(result, errorType);
    }

    public TagWeightSessionEvent(boolean result, int errorType, WeightDay weightDay) {
        super(result, errorType);
        this.weightDay = weightDay;
    }
}
