/*
 * Holds averages and recommended goals for activity points and sleep, read from JSON under the
 * serialized names and stored as columns of one table. Instances come from Gson or ORMLite through
 * the no-argument constructor, from defaultStats as fallback figures, or from the four-argument
 * constructor.
 */
package com.obladex.prometheus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.obladex.prometheus.common.utils.DateUtil;


@DatabaseTable(tableName = "gloabalstats")
public class GlobalStats extends RequestableWithUpdate {


	@Expose
	@SerializedName(value = "avg_achieved_points")
	@DatabaseField
	public int avgAchievedPoints;

	@Expose
	@SerializedName(value = "recommended_activity_goal")
	@DatabaseField
	public int recommendedActivityGoal;

	@Expose
	@SerializedName(value = "avg_sleep_duration")
	@DatabaseField
	public int avgSleepDuration;

	@Expose
	@SerializedName(value = "recommended_sleep_goal")
	@DatabaseField
	public int recommendedSleepGoal;

	/**
	 * Kept for ORMLite, which needs a no-argument constructor to build rows before filling their
	 * columns.
	 */
	public GlobalStats () {
		super();
	}

	/**
	 * Fallback figures: 1750 average points against a 2500 activity goal (the same number as
	 * GoalLevel's moderate target), and a sleep goal of eight times DateUtil.SECONDS_OF_AN_HOUR.
	 */
	public static GlobalStats defaultStats() {
		GlobalStats stats = new GlobalStats();
		stats.setAvgAchievedPoints(1750);
		stats.setRecommendedActivityGoal(2500);
		stats.setAvgSleepDuration(34702);
		stats.setRecommendedSleepGoal(8 * DateUtil.SECONDS_OF_AN_HOUR);
		return stats;
	}

	public int getAvgAchievedPoints() {
		return this.avgAchievedPoints;
	}

	public int getAvgSleepDuration() {
		return this.avgSleepDuration;
	}

	public int getRecommendedActivityGoal() {
		return this.recommendedActivityGoal;
	}

	public int getRecommendedSleepGoal() {
		return this.recommendedSleepGoal;
	}

	public void setAvgAchievedPoints(int avgAchievedPoints) {
		this.avgAchievedPoints = avgAchievedPoints;
	}

	public void setAvgSleepDuration(int avgSleepDuration) {
		this.avgSleepDuration = avgSleepDuration;
	}

	public void setRecommendedActivityGoal(int recommendedActivityPoint) {
		this.recommendedActivityGoal = recommendedActivityPoint;
	}

	public void setRecommendedSleepGoal(int recommendedSleepGoal) {
		this.recommendedSleepGoal = recommendedSleepGoal;
	}

	/**
	 * The second argument is stored as recommendedActivityGoal; arguments follow the order points,
	 * activity goal, sleep average, sleep goal.
	 */
	public GlobalStats(int avgAchievedPoints, int recommendedActivityPoint, int avgSleepDuration,
					   int recommendedSleepGoal) {
		super();
		this.avgAchievedPoints = avgAchievedPoints;
		this.recommendedActivityGoal = recommendedActivityPoint;
		this.avgSleepDuration = avgSleepDuration;
		this.recommendedSleepGoal = recommendedSleepGoal;
	}
}
