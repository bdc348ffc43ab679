/*
 * Wraps an activity session for display, pairing it with a timezone offset and, optionally, with
 * separately supplied heart rate and elevation sessions. Most getters read straight from the
 * wrapped session at call time, so they reflect its current state. The offset and the two extra
 * sessions live only here.
 */
package com.obladex.prometheus.ui.home.uidata;

import com.obladex.prometheus.model.ActivitySession;
import com.obladex.prometheus.model.ElevationSession;
import com.obladex.prometheus.model.ExtraInfo;
import com.obladex.prometheus.model.HeartRateSession;

/**
 * ActivityUIData is the mapping class from {@link com.obladex.prometheus.model.ActivitySession}
 * to UI.
 */
public class ActivityUIData {

    /**
     * This is required: every delegating getter dereferences it without a null check.
     */
    private ActivitySession mActivitySession;
    private int mTimezoneOffset;
    /**
     * Both extra sessions are null until their setters run; nothing here loads them from the ids.
     */
    private HeartRateSession mHeartRateSession;
    private ElevationSession mElevationSession;

    /**
     * Keeps the session reference as given; no copy is made.
     */
    public ActivityUIData(ActivitySession activitySession, int timezoneOffset) {
        mActivitySession = activitySession;
        mTimezoneOffset = timezoneOffset;
    }

    public ActivitySession getActivitySession() {
        return mActivitySession;
    }

    public int getActivityType() {
        return mActivitySession.getActivityType();
    }

    public double getPoints() {
        return mActivitySession.getPoints();
    }

    public double getCalories() {
        return mActivitySession.getCalories();
    }

    public double getDistance() {
        return mActivitySession.getDistance();
    }

    public int getSteps() {
        return mActivitySession.getSteps();
    }

    public long getStartTime() {
        return mActivitySession.getStartTime();
    }

    public int getDuration() {
        return mActivitySession.getDuration();
    }

    public int getTimezoneOffset() {
        return mTimezoneOffset;
    }

    public boolean isLapCounting() {
        return mActivitySession.isLapCounting();
    }

    public int getLaps() {
        return mActivitySession.getLaps();
    }

    public int getPoolLength() {
        return mActivitySession.getPoolLength();
    }

    public int getPoolLengthUnit() {
        return mActivitySession.getPoolLengthUnit();
    }

    public int getTrackingMethod() {
        return mActivitySession.getTrackingMethod();
    }

    /**
     * Returns the session's device serial under a different name.
     */
    public String getSerialNumber() {
        return mActivitySession.getDeviceSerial();
    }

    public ExtraInfo getExtraInfo() {
        return mActivitySession.getExtraInfo();
    }

    /**
     * Both id getters go through getExtraInfo without a check, so the session must carry extra
     * info before they are called.
     */
    public String[] getHeartRateIds() {
        return mActivitySession.getExtraInfo().getHeartRates();
    }

    public String[] getElevationIds() {
        return mActivitySession.getExtraInfo().getElevations();
    }

    public void setHeartRateSession(HeartRateSession heartRateSession) {
        this.mHeartRateSession = heartRateSession;
    }

    public void setElevationSession(ElevationSession elevationSession) {
        this.mElevationSession = elevationSession;
    }

    public HeartRateSession getHeartRateSession() {
        return mHeartRateSession;
    }

    public ElevationSession getElevationSession() {
        return mElevationSession;
    }

    /**
     * This is read from the activity session, not from the attached heart rate session.
     */
    public float getAverageHeartRate() {
        return mActivitySession.getAverageHeartRate();
    }
}
