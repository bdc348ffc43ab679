package com.obladex.prometheus.ui.home.uidata;

/**
 * One night of a week or month summary: sleep and goal in minutes, -1 for a day with no data.
 */
public class DailySleepUIData {
    private String date;
    private String dayName;
    private int duration;
    private int sleepGoalValue;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDayName() {
        return dayName;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getSleepGoalValue() {
        return sleepGoalValue;
    }

    public void setSleepGoalValue(int sleepGoalValue) {
        this.sleepGoalValue = sleepGoalValue;
    }
}
