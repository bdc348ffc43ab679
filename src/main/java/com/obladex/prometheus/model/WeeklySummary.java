/*
 * Holds one week of aggregated figures: average sleep, average, highest and lowest weight, total
 * calories, distance, points and steps. They are stored in the weekly_summary table by ORMLite and
 * mapped to JSON by Gson with snake_case keys. The class only carries values; nothing here
 * computes them.
 */
package com.obladex.prometheus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;


@DatabaseTable(tableName = "weekly_summary")
public class WeeklySummary extends Requestable {

    /**
     * Sleep averages are ints while weight, calories and distance are doubles, so JSON values for
     * the int fields must be whole numbers for Gson to parse them.
     */
    @DatabaseField
    @Expose
    @SerializedName("avg_deep_sleep_duration")
    public int avgDeepSleepDuration;

    @DatabaseField
    @Expose
    @SerializedName("avg_sleep_duration")
    public int avgSleepDuration;

    @DatabaseField
    @Expose
    @SerializedName("avg_weight")
    public double avgWeight;

    @DatabaseField
    @Expose
    @SerializedName("highest_weight")
    public double highestWeight;

    @DatabaseField
    @Expose
    @SerializedName("lowest_weight")
    public double lowestWeight;

    @DatabaseField
    @Expose
    @SerializedName("total_calories")
    public double totalCalories;

    @DatabaseField
    @Expose
    @SerializedName("total_distance")
    public double totalDistance;

    /**
     * totalPoints and totalSteps are ints, so totals above Integer.MAX_VALUE cannot be held.
     */
    @DatabaseField
    @Expose
    @SerializedName("total_points")
    public int totalPoints;

    @DatabaseField
    @Expose
    @SerializedName("total_steps")
    public int totalSteps;

    @DatabaseField
    public String weekEnd;

    /**
     * Week bounds are kept as strings; no date parsing or ordering check is done in this class.
     */
    @DatabaseField
    @Expose
    @SerializedName("week_start")
    public String weekStart;

    public int getAvgDeepSleepDuration() {
        return this.avgDeepSleepDuration;
    }

    public int getAvgSleepDuration() {
        return this.avgSleepDuration;
    }

    public double getAvgWeight() {
        return this.avgWeight;
    }

    public double getHighestWeight() {
        return this.highestWeight;
    }

    public double getLowestWeight() {
        return this.lowestWeight;
    }

    public double getTotalCalories() {
        return this.totalCalories;
    }

    public double getTotalDistance() {
        return this.totalDistance;
    }

    public int getTotalPoints() {
        return this.totalPoints;
    }

    public int getTotalSteps() {
        return this.totalSteps;
    }

    public String getWeekEnd() {
        return this.weekEnd;
    }

    public String getWeekStart() {
        return this.weekStart;
    }

    public void setAvgDeepSleepDuration(int avgDeepSleepDuration) {
        this.avgDeepSleepDuration = avgDeepSleepDuration;
    }

    public void setAvgSleepDuration(int avgSleepDuration) {
        this.avgSleepDuration = avgSleepDuration;
    }

    public void setAvgWeight(double avgWeight) {
        this.avgWeight = avgWeight;
    }

    public void setHighestWeight(double highestWeight) {
        this.highestWeight = highestWeight;
    }

    public void setLowestWeight(double lowestWeight) {
        this.lowestWeight = lowestWeight;
    }

    public void setTotalCalories(double totalCalories) {
        this.totalCalories = totalCalories;
    }

    public void setTotalDistance(double totalDistance) {
        this.totalDistance = totalDistance;
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }

    public void setTotalSteps(int totalSteps) {
        this.totalSteps = totalSteps;
    }

    /**
     * Plain assignment; nothing ties weekEnd to weekStart, so callers must keep the two
     * consistent.
     */
    public void setWeekEnd(String weekEnd) {
        this.weekEnd = weekEnd;
    }

    public void setWeekStart(String weekStart) {
        this.weekStart = weekStart;
    }
}
