/*
 * Bus event that reports the result of tagging an activity session, with the refreshed activity
 * day attached on success.
 */
package com.obladex.prometheus.domain.tagsession;

import com.obladex.prometheus.domain.Event;
import com.obladex.prometheus.model.ActivityDay;

public class TagActivitySessionEvent extends Event {

    /**
     * Error type that TagActivitySessionUseCaseImpl posts for both upload failures and pull
     * failures.
     */
    public static final int ERROR_TYPE_NETWORK_ERROR = -1;

    public ActivityDay activityDay;

    public TagActivitySessionEvent(boolean result, int errorType) {
        super(result, errorType);
    }

    public TagActivitySessionEvent(boolean result, int errorType, ActivityDay activityDay) {
        super(result, errorType);
        this.activityDay = activityDay;
    }
}
