/*
 * Holds one month's aggregated sleep, weight, calorie, distance, step and point figures, read from
 * JSON and stored as columns of the monthly_summary table. monthEnd alone has no Gson annotations
 * and is set through its setter. The remaining members are plain accessors over these fields.
 */
package com.obladex.prometheus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;


@DatabaseTable(tableName = "monthly_summary")
public class MonthlySummary extends Requestable {

	/**
	 * Sleep durations, steps and points are whole numbers, while weights, calories and distance
	 * are doubles, so only the latter keep fractions.
	 */
	@Expose
	@SerializedName(value = "avg_deep_sleep_duration")
	@DatabaseField
	public int avgDeepSleepDuration;

	@Expose
	@SerializedName(value = "avg_sleep_duration")
	@DatabaseField
	public int avgSleepDuration;

	@Expose
	@SerializedName(value = "highest_weight")
	@DatabaseField
	public double highestWeight;

	@Expose
	@SerializedName(value = "lowest_weight")
	@DatabaseField
	public double lowestWeight;

	@Expose
	@SerializedName(value = "avg_weight")
	@DatabaseField
	public double avgWeight;

	@Expose
	@SerializedName(value = "total_calories")
	@DatabaseField
	public double totalCalories;

	@Expose
	@SerializedName(value = "total_distance")
	@DatabaseField
	public double totalDistance;

	@Expose
	@SerializedName(value = "total_steps")
	@DatabaseField
	public int totalSteps;

	@Expose
	@SerializedName(value = "total_points")
	@DatabaseField
	public int totalPoints;

	/**
	 * A date string as received; this class neither parses nor checks its format.
	 */
	@Expose
	@SerializedName(value = "month_start")
	@DatabaseField
	public String monthStart;

	/**
	 * Has only a column annotation, so it is persisted locally but has no JSON key name of its
	 * own.
	 */
	@DatabaseField
	public String monthEnd;

	/**
	 * ORMLite builds rows through this no-argument constructor before filling their columns.
	 */
	public MonthlySummary() {
		super();
	}

	public int getAvgDeepSleepDuration() {
		return avgDeepSleepDuration;
	}

	public int getAvgSleepDuration() {
		return avgSleepDuration;
	}

	public double getAvgWeight() {
		return avgWeight;
	}

	public double getHighestWeight() {
		return highestWeight;
	}

	public double getLowestWeight() {
		return lowestWeight;
	}

	public String getMonthEnd() {
		return monthEnd;
	}

	public String getMonthStart() {
		return monthStart;
	}

	public double getTotalCalories() {
		return totalCalories;
	}

	public double getTotalDistance() {
		return totalDistance;
	}

	public int getTotalPoints() {
		return totalPoints;
	}

	public int getTotalSteps() {
		return totalSteps;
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

	public void setMonthEnd(String monthEnd) {
		this.monthEnd = monthEnd;
	}

	public void setMonthStart(String monthStart) {
		this.monthStart = monthStart;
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

}
