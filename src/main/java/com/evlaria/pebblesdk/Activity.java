/*
 * Holds one minute of watch activity: step, point and variance counts, a start timestamp in
 * seconds, and an end timestamp fixed one minute after the start.
 */
package com.evlaria.pebblesdk;

public class Activity {
	public final static int MINUTE_IN_SECONDS = 60;
	public int steps;
	public int points;
	public int variances;
	public long startTimeStamp;
	public long endTimeStamp;

	public Activity(int steps, int points, int variances, long startTimeStamp) {
		this.steps = steps;
		this.points = points;
		this.variances = variances;
		this.startTimeStamp = startTimeStamp;
		// The end is derived here, not passed in. A start of 1000 gives an end of 1060. Assigning
		// startTimeStamp later leaves endTimeStamp unchanged.
		endTimeStamp = startTimeStamp + MINUTE_IN_SECONDS;
	}

	public long getEndTimeStamp() {
		return endTimeStamp;
	}

	public int getPoints() {
		return points;
	}

	public long getStartTimeStamp() {
		return startTimeStamp;
	}

	public int getSteps() {
		return steps;
	}

	public int getVariances() {
		return variances;
	}

}
