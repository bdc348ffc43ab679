/*
 * Holds one day's totals for activity, sleep and weight, together with the day's goals, as an
 * ORMLite row that Gson maps to JSON keys in snake case. Each field has a plain getter and setter,
 * and nothing here computes or checks a value. The date is kept as text in whatever format the
 * sender supplies.
 */
package com.obladex.prometheus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;


@DatabaseTable(tableName = "daily_summary")
public class DailySummary extends Requestable {
    @Expose
    @DatabaseField
    @SerializedName("date")
    public String date;

    /**
     * Steps are whole counts, while calories and distance are doubles and keep their fractions.
     */
    @Expose
    @DatabaseField
    @SerializedName("steps")
    public int steps;

    @Expose
    @DatabaseField
    @SerializedName("calories")
    public double calories;

    @Expose
    @DatabaseField
    @SerializedName("distance")
    public double distance;

    @Expose
    @DatabaseField
    @SerializedName("activity_goal")
    public int activityGoal;

    @Expose
    @DatabaseField
    @SerializedName("points")
    public int points;

    /**
     * Stored apart from the light, deep and awake parts; nothing here keeps it equal to their sum.
     */
    @Expose
    @DatabaseField
    @SerializedName("sleep_duration")
    public int sleepDuration;

    @Expose
    @DatabaseField
    @SerializedName("light_sleep_duration")
    public int lightSleepDuration;

    @Expose
    @DatabaseField
    @SerializedName("deep_sleep_duration")
    public int deepSleepDuration;

    @Expose
    @DatabaseField
    @SerializedName("awake_duration")
    public int awakeDuration;

    @Expose
    @DatabaseField
    @SerializedName("sleep_goal")
    public int sleepGoal;

    @Expose
    @DatabaseField
    @SerializedName("weight_goal")
    public double weightGoal;

    /**
     * Its accessors are isLosingWeight and setLosingWeight, not a get/set pair.
     */
    @Expose
    @DatabaseField
    @SerializedName("is_losing_weight")
    public boolean isLosingWeight;

    @Expose
    @DatabaseField
    @SerializedName("weight")
    public double weight;

    /**
     * Has no SerializedName, so its JSON key is the field name itself.
     */
    @Expose
    @DatabaseField
    public boolean isUpdate;

    public int getActivityGoal() {
        return activityGoal;
    }

    public int getAwakeDuration() {
        return awakeDuration;
    }

    public double getCalories() {
        return calories;
    }

    public String getDate() {
        return date;
    }

    public int getDeepSleepDuration() {
        return deepSleepDuration;
    }

    public double getDistance() {
        return distance;
    }

    public int getLightSleepDuration() {
        return lightSleepDuration;
    }

    public int getPoints() {
        return points;
    }

    public int getSleepDuration() {
        return sleepDuration;
    }

    public int getSleepGoal() {
        return sleepGoal;
    }

    public int getSteps() {
        return steps;
    }

    public double getWeight() {
        return weight;
    }

    public double getWeightGoal() {
        return weightGoal;
    }

    public boolean isLosingWeight() {
        return isLosingWeight;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setActivityGoal(int activityGoal) {
        this.activityGoal = activityGoal;
    }

    public void setAwakeDuration(int awakeDuration) {
        this.awakeDuration = awakeDuration;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDeepSleepDuration(int deepSleepDuration) {
        this.deepSleepDuration = deepSleepDuration;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setLightSleepDuration(int lightSleepDuration) {
        this.lightSleepDuration = lightSleepDuration;
    }

    public void setLosingWeight(boolean isLosingWeight) {
        this.isLosingWeight = isLosingWeight;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setSleepDuration(int sleepDuration) {
        this.sleepDuration = sleepDuration;
    }

    public void setSleepGoal(int sleepGoal) {
        this.sleepGoal = sleepGoal;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setWeightGoal(double weightGoal) {
        this.weightGoal = weightGoal;
    }
}
