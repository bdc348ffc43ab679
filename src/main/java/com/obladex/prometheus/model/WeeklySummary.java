package com.obladex.prometheus.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import unnamed.JsonExpose;
import unnamed.jl1;

/**
 * Row of the weekly_summary table, with JSON fields mapped from snake_case keys.
 */
@DatabaseTable(tableName = "weekly_summary")
public class WeeklySummary extends Requestable {

    /**
     * Sleep durations, points and steps are ints and hold whole numbers only. Weights, calories
     * and distance are doubles and keep fractions.
     */
    @DatabaseField
    @JsonExpose
    @jl1("avg_deep_sleep_duration")
    public int avgDeepSleepDuration;

    @DatabaseField
    @JsonExpose
    @jl1("avg_sleep_duration")
    public int avgSleepDuration;

    @DatabaseField
    @JsonExpose
    @jl1("avg_weight")
    public double avgWeight;

    @DatabaseField
    @JsonExpose
    @jl1("highest_weight")
    public double highestWeight;

    @DatabaseField
    @JsonExpose
    @jl1("lowest_weight")
    public double lowestWeight;

    @DatabaseField
    @JsonExpose
    @jl1("total_calories")
    public double totalCalories;

    @DatabaseField
    @JsonExpose
    @jl1("total_distance")
    public double totalDistance;

    @DatabaseField
    @JsonExpose
    @jl1("total_points")
    public int totalPoints;

    @DatabaseField
    @JsonExpose
    @jl1("total_steps")
    public int totalSteps;

    /**
     * weekEnd, unlike weekStart, has no JSON annotations. Its value therefore comes only from
     * setWeekEnd or from the stored row.
     */
    @DatabaseField
    public String weekEnd;

    @DatabaseField
    @JsonExpose
    @jl1("week_start")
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

    public void setWeekEnd(String weekEnd) {
        this.weekEnd = weekEnd;
    }

    public void setWeekStart(String weekStart) {
        this.weekStart = weekStart;
    }
}
