/*
 * Integer codes for timeline item kinds: session, sleep and travel kinds use values from 2 to 8,
 * while the two external fitness sources take 300 and 301.
 */
package com.obladex.prometheus.common.enums;

public class TimelineItemTypeOptions {

	private TimelineItemTypeOptions() {}
	
	public static final int SESSION_ACTIVE = 2;
	
	public static final int SESSION_INACTIVE = 7;
	
	public static final int SLEEP_SESSION = 5;
	
	public static final int TIME_TRAVEL = 6;
	
	public static final int SESSION_FOOD = 8;
	
	public static final int RUN_KEEPER = 300;
	
	public static final int MAP_MY_FITNESS = 301;
	
	
}
