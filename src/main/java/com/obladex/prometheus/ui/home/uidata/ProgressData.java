/*
 * Serializable progress snapshot for one date string, pairing activity points with an activity
 * goal and sleep seconds with a sleep goal. The constructor sets the inherited load state to
 * LOADED, so an instance counts as loaded as soon as it exists, before any values are set.
 */
package com.obladex.prometheus.ui.home.uidata;

import java.io.Serializable;

public class ProgressData extends UIData implements Serializable {

    /**
     * A fixed serial version keeps serialized instances readable while the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 6921778718336702861L;

    private int activityPoints;
    
    private int activityGoal;
    
    private int sleepSeconds;
    
    private int sleepGoal;
    
    private String date;
    
    /**
     * Both data flags default to true, so data is treated as present until a setter clears the
     * flag.
     */
    private boolean hasActivityData = true;
    
    private boolean hasSleepData = true;
    
    public ProgressData() {
        setLoadState(LOAD_STATE_LOADED);
    }
    
    public int getActivityPoints() {
        return activityPoints;
    }

    public void setActivityPoints(int activityPoints) {
        this.activityPoints = activityPoints;
    }

    public int getActivityGoal() {
        return activityGoal;
    }

    public void setActivityGoal(int activityGoal) {
        this.activityGoal = activityGoal;
    }

    public int getSleepSeconds() {
        return sleepSeconds;
    }

    public void setSleepSeconds(int sleepSeconds) {
        this.sleepSeconds = sleepSeconds;
    }

    public int getSleepGoal() {
        return sleepGoal;
    }

    public void setSleepGoal(int sleepGoal) {
        this.sleepGoal = sleepGoal;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
    
    public boolean isHasActivityData() {
        return hasActivityData;
    }
    
    public boolean isHasSleepData() {
        // Sleep counts as present only when the flag is set and sleepSeconds is positive; for
        // example, flag true with 0 seconds reports false. hasActivityData, by contrast, is
        // returned as stored.
        if (hasSleepData) {
            return sleepSeconds > 0;
        }
        return false;
    }
    
    public void setHasActivityData(boolean hasActivityData) {
        this.hasActivityData = hasActivityData;
    }
    
    public void setHasSleepData(boolean hasSleepData) {
        this.hasSleepData = hasSleepData;
    }
    
}
