/*
 * Integer codes for notable timeline event kinds; the values skip 1 and 3, so they are not
 * contiguous.
 */
package com.obladex.prometheus.common.enums;

public class TimelineItemNotableEventTypeOptions {

	public static final int HIT_GOAL = 2;
	public static final int KILL_GOAL = 4;
	public static final int BEST_DAY = 5;
	public static final int CRUSH_GOAL = 6;
	public static final int STREAK = 7;
	
}
