/*
 * Bus event that reports the result of tagging a sleep session, with the refreshed sleep day
 * attached on success.
 */
package com.obladex.prometheus.domain.tagsession;

import com.obladex.prometheus.domain.Event;
import com.obladex.prometheus.model.SleepDay;

public class TagSleepSessionEvent extends Event {

    /**
     * Error type that TagSleepSessionUseCaseImpl posts for both upload failures and pull failures.
     */
    public static final int ERROR_TYPE_NETWORK_ERROR = -1;

    public SleepDay sleepDay;

    public TagSleepSessionEvent(boolean result, int errorType) {
        super(result, errorType);
    }

    public TagSleepSessionEvent(boolean result, int errorType, SleepDay sleepDay) {
        super(result, errorType);
        this.sleepDay = sleepDay;
    }
}
