package com.obladex.prometheus.ui.home.uidata;

/**
 * One day of a week or month summary: display points and the activity goal, -1 points for a day
 * with no data.
 */
public class DailyActivityUIData {
    private String date;
    private String dayName;
    private int points;
    private int activityGoalValue;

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

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getActivityGoalValue() {
        return activityGoalValue;
    }

    public void setActivityGoalValue(int activityGoalValue) {
        this.activityGoalValue = activityGoalValue;
    }
}
