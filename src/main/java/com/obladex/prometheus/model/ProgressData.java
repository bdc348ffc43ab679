package com.obladex.prometheus.model;

import java.io.Serializable;
import java.math.BigDecimal;

import unnamed.JsonExpose;
import unnamed.JsonFieldName;

/**
 * Serializable with a fixed serialVersionUID, so the stored form stays readable while the fields
 * are unchanged. distanceMiles starts at zero, but calorie and fullBmrCalorie start null, so
 * callers must handle null for those two.
 */
public class ProgressData implements Serializable {

	public static final long serialVersionUID = -5891710806052530257L;

	@JsonExpose
	@JsonFieldName("steps")
	public int steps;

	@JsonExpose
	@JsonFieldName("distanceMiles")
	public BigDecimal distanceMiles = new BigDecimal(0);

	@JsonExpose
	@JsonFieldName("points")
	public int points;

	@JsonExpose
	@JsonFieldName("seconds")
	public int seconds;

	@JsonExpose
	@JsonFieldName("calorie")
	public BigDecimal calorie;
	
	@JsonExpose
	@JsonFieldName("fullBmrCalorie")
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
