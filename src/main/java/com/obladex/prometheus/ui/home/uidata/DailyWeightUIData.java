package com.obladex.prometheus.ui.home.uidata;

/**
 * One day of a week or month summary: weight and weight goal in pounds, -1 for a day with no data.
 */
public class DailyWeightUIData {
    private String date;
    private String dayName;
    private double weight;
    private double weightGoalValue;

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

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getWeightGoalValue() {
        return weightGoalValue;
    }

    public void setWeightGoalValue(double weightGoalValue) {
        this.weightGoalValue = weightGoalValue;
    }
}
