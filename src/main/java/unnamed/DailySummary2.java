/*
 * Holds one day's activity and sleep figures: goals, achieved points, slept seconds, the day's
 * date string, and flags for whether each kind of data exists. Fields are public, but plain
 * getters and setters also exist, and the class is Serializable with a fixed serialVersionUID.
 */
package unnamed;

import java.io.Serializable;

public class DailySummary2 extends LoadStateHolder implements Serializable {
    public static final long serialVersionUID = 6921778718336702861L;
    public String date;
    public int activityGoal;
    public int activityPoints;
    public int sleepGoal;
    public int sleepSeconds;
    /**
     * Both flags default to true, so a new summary counts as having data until a setter clears
     * them.
     */
    public boolean hasActivityData = true;
    public boolean hasSleepData = true;

    public void setDate(String date) {
        this.date = date;
    }

    public int getActivityGoal() {
        return activityGoal;
    }
    public int getActivityPoints() {
        return activityPoints;
    }

    public int getSleepGoal() {
        return sleepGoal;
    }
    public int getSleepSeconds() {
        return sleepSeconds;
    }

    public String getDate() {
        return date;
    }

    public boolean getHasActivityData() { return hasActivityData; }
    /**
     * Requires both the flag and a positive duration: with hasSleepData true but sleepSeconds 0,
     * the result is false.
     */
    public boolean hasSleepRecord() { return hasSleepData && sleepSeconds > 0; }

    /**
     * Every new instance starts in load state 2 through the inherited setter.
     */
    public DailySummary2() {
        setLoadState(2);
    }

    public void setActivityGoal(int activityGoal) {
        this.activityGoal = activityGoal;
    }

    public void setActivityPoints(int activityPoints) {
        this.activityPoints = activityPoints;
    }

    public void setSleepGoal(int sleepGoal) {
        this.sleepGoal = sleepGoal;
    }

    public void setSleepSeconds(int sleepSeconds) {
        this.sleepSeconds = sleepSeconds;
    }

    public void setHasActivityData(boolean dsHasActivityData) {
        this.hasActivityData = dsHasActivityData;
    }

    public void setHasSleepData(boolean hasSleepData) {
        this.hasSleepData = hasSleepData;
    }
}
