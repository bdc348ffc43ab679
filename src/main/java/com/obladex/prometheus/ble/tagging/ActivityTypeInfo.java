/*
 * Holds per-activity scoring parameters and the shared point and intensity formulas. Subclasses
 * change the protected defaults in their constructors, and some also override the point-per-step
 * rule. The factory maps a type code to a subclass.
 */
package com.obladex.prometheus.ble.tagging;

public class ActivityTypeInfo {
	protected int timelineThresholdRawPoint = 125; // pt
	protected int realPointsPerWorkoutMinute = 25; // pts
	
	protected boolean isPointAdjustmentSupported = false;

	protected float adjustedPointPerStep = 0.25f;
	
	/**
	 * The rate is compared with 115. At 135 steps/min the result is 0.25 + 20*0.01 = 0.45; below
	 * 115 it stays 0.25, and there is no upper cap.
	 */
	public float getPointPerStepWithStepRatePerMinute(float stepRatePerMinute) {
		float pointPerStep = 0.25f;
		if (stepRatePerMinute >= 115) {
			pointPerStep = (float) (0.25 + (stepRatePerMinute - 115) * 0.01);
		}

		return pointPerStep;
	}
	
	public static int getIntensityLevelFromActivityPoint(float rawPoints,
			float durationSeconds) {
		// A non-positive duration yields 0 per minute, which gives level 1. For example, 300
		// points over 600 s is 30/min, which gives level 3.
		float rawPointsPerMinute = durationSeconds > 0 ? (float) (rawPoints * 60.0 / durationSeconds)
				: 0;
		int level = 1;
		if (rawPointsPerMinute < 10) {
			level = 1;
		} else if (rawPointsPerMinute < 25) {
			level = 2;
		} else if (rawPointsPerMinute < 50) {
			level = 3;
		} else {
			level = 4;
		}

		return level;
	}
	
	public static int getIntensityLevelForActivitySession(float realPoints, float realGoalPoints) {
		int intensityLevel = 2;
		
		// Goals up to 2500 use absolute point thresholds. Larger goals use a percentage: 1000 of
		// 5000 is 20%, which gives level 3. Exactly 10% gives level 2 and exactly 30% gives level
		// 4.
		if (realGoalPoints <= 2500) {
			if (realPoints < 250) {
				intensityLevel = 2;
			} else if (realPoints < 750) {
				intensityLevel = 3;
			} else {
				intensityLevel = 4;
			}
		} else {
			float percentage = realPoints / realGoalPoints * 100;
			if (percentage <= 10) {
				intensityLevel = 2;
			} else if (percentage < 30) {
				intensityLevel = 3;
			} else {
				intensityLevel = 4;
			}
		}
		
		return intensityLevel;
	}
	
	public static ActivityTypeInfo createActivityTypeInfoFromType(int type) {
		ActivityTypeInfo info = null;
		
		switch (type) {
		case 1:
			info = new RunningActivityInfo();
			break;
		case 2:
			info = new CyclingActivityInfo();
			break;
		case 3:
			info = new SwimmingActivityInfo();
			break;
		case 4:
			info = new WalkingActivityInfo();
			break;
		case 5:
			info = new TennisActivityInfo();
			break;			
		case 6:
			info = new BasketballActivityInfo();
			break;
		case 7:
			info = new SoccerActivityInfo();
			break;
		case 100:
			info = new SleepingActivityInfo();
			break;
		// Any code other than 1–7 or 100 gets the base defaults.
		default:
			info = new UnknownActivityInfo();
			break;
		}
		
		return info;
	}
}
