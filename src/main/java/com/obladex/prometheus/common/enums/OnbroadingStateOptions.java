package com.obladex.prometheus.common.enums;

/**
 * 
 * The status of the registration flow.
 */
public class OnbroadingStateOptions {
	private OnbroadingStateOptions() {}
	/**
	 * Short codes 0 to 2, with DO_NOT_NEED as 0.
	 */
	public static final short DO_NOT_NEED = 0;
	public static final short DO_NOT_CONNECTED = 1;
	public static final short ALREADY_CONNECTED = 2;
}
