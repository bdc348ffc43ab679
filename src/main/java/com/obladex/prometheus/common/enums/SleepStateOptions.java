/*
 * Byte sleep-state codes: 1 wake, 2 sleep and 3 deep sleep.
 */
package com.obladex.prometheus.common.enums;

public class SleepStateOptions {

	private SleepStateOptions() { }
	
	public static final byte SLEEP_STATE_WAKE		= 1;
	public static final byte SLEEP_STATE_SLEEP		= 2;
	public static final byte SLEEP_STATE_DEEP_SLEEP = 3;
}
