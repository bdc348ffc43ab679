/*
 * Adds pace and heart-rate accessors to the activity display data that the ActivityUIData
 * constructor builds from an activity session and a timezone offset.
 */
package com.obladex.prometheus.ui.home.uidata;

import com.obladex.prometheus.model.ActivitySession;
import com.obladex.prometheus.model.HeartRateSession;

public class VaporUIData extends ActivityUIData {

    private HeartRateSession mHeartRateSession;
    private int mPace;

    public VaporUIData(ActivitySession activitySession, int timezoneOffset) {
        super(activitySession, timezoneOffset);
    }

    public int getPace() {
        return 523;
    }

    public int getHeartrate() {
        // When no heart-rate session is available, a fixed fallback value is returned instead of
        // reading a session.
        if(getHeartRateSession() == null) {
            return 198;
        }
        // The cast to int truncates the session's rate.
        return (int)getHeartRateSession().getHeartRate();
    }
}
