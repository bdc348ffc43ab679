/*
 * Carries one goal setting as a Gson-mapped value with its unit, an applied-from time and a
 * free-form extra, and is Serializable.
 */
package com.obladex.prometheus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;


public class GoalSettings implements Serializable {

	public static final long serialVersionUID = -5513684814003709508L;

	@Expose
	@SerializedName(value = "appliedFrom")
	public long appliedFrom;

	@Expose
	@SerializedName(value = "goalValue")
	public float goalValue;		// float value of goal

	@Expose
	@SerializedName(value = "goalUnit")
	public String goalUnit;		// string unit of goal

	/**
	 * Typed as Object, so Gson turns whatever JSON it finds here into generic forms such as maps,
	 * lists, strings or numbers.
	 */
	@Expose
	@SerializedName(value = "others")
	public Object others;

	/**
	 * Defaults to 480.0 in unit "mins"; appliedFrom stays 0 and others stays null.
	 */
	public static GoalSettings defaultGoalSettings() {
		GoalSettings goalSettings = new GoalSettings();
		goalSettings.setGoalUnit("mins");
		goalSettings.setGoalValue(480.0f);
		return goalSettings;
	}

	public long getAppliedFrom() {
		return appliedFrom;
	}

	public String getGoalUnit() {
		return goalUnit;
	}

	public float getGoalValue() {
		return goalValue;
	}

	public Object getOthers() {
		return others;
	}

	public void setAppliedFrom(long appliedFrom) {
		this.appliedFrom = appliedFrom;
	}

	public void setGoalUnit(String goalUnit) {
		this.goalUnit = goalUnit;
	}

	public void setGoalValue(float goalValue) {
		this.goalValue = goalValue;
	}

	public void setOthers(Object others) {
		this.others = others;
	}

}
