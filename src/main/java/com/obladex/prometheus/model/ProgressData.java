/*
 * Carries one set of activity totals as a Serializable bean whose @Expose fields Gson maps to the
 * JSON names given, with plain getters and setters and no logic of their own.
 */
package com.obladex.prometheus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;


public class ProgressData implements Serializable {

	public static final long serialVersionUID = -5891710806052530257L;

	@Expose
	@SerializedName("steps")
	public int steps;

	/**
	 * Starts at zero, so a new object returns 0 rather than null; Gson replaces it when the key is
	 * present.
	 */
	@Expose
	@SerializedName("distanceMiles")
	public BigDecimal distanceMiles = new BigDecimal(0);

	@Expose
	@SerializedName("points")
	public int points;

	@Expose
	@SerializedName("seconds")
	public int seconds;

	/**
	 * Has no initializer, so calorie and fullBmrCalorie stay null until set or read from JSON.
	 */
	@Expose
	@SerializedName("calorie")
	public BigDecimal calorie;
	
	@Expose
	@SerializedName("fullBmrCalorie")
	public BigDecimal fullBmrCalorie;

	public BigDecimal getCalorie() {
		return this.calorie;
	}

	public BigDecimal getDistanceMiles() {
		return this.distanceMiles;
	}

	public BigDecimal getFullBmrCalorie(){
		return this.fullBmrCalorie;
	}
	
	public int getPoints() {
		return this.points;
	}

	public int getSeconds() {
		return this.seconds;
	}

	public int getSteps() {
		return this.steps;
	}

	public void setCalorie(BigDecimal calorie) {
		this.calorie = calorie;
	}

	public void setDistanceMiles(BigDecimal distanceMiles) {
		this.distanceMiles = distanceMiles;
	}

	public void setFullBmrCalorie(BigDecimal fullBmrCalorie){
		this.fullBmrCalorie = fullBmrCalorie;
	}
	
	public void setPoints(int points) {
		this.points = points;
	}

	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}
}
