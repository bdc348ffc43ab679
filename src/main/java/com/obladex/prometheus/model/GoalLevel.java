/*
 * Maps activity goal levels 1, 2 and 3 to point targets 1500, 2500 and 4000.
 */
package com.obladex.prometheus.model;

public class GoalLevel {

	public static final int LIGHT = 0x1;
	public static final int LIGHT_GOAL_VALUE = 1500;
	public static final int MODERATE = 0x2;
	public static final int MODERATE_GOAL_VALUE = 2500;
	public static final int ACTIVE = 0x3;
	public static final int ACTIVE_GOAL_VALUE = 4000;

	/**
	 * Falls through to the active target for any unlisted level, so 3, 0 or 7 all return 4000.
	 */
	public static int getGoalValueForLevel(int level) {
		switch (level) {
			case LIGHT:
				return LIGHT_GOAL_VALUE;
			case MODERATE:
				return MODERATE_GOAL_VALUE;
			default:
		}
		return ACTIVE_GOAL_VALUE;
	}

}
