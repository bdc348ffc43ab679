package com.obladex.prometheus.common.enums;

public class TimelineItemStateOptions {

	/**
	 * Constants holder that is never instantiated; 0 is the default state.
	 */
	private TimelineItemStateOptions() {}

	// default state is normal
	public static final int NORMAL = 0;
	
	//activity item is deleted
	public static final int DELETED = 1;
	
}
