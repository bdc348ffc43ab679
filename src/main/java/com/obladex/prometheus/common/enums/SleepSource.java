/*
 * Sleep data source codes, with 0 for EVLARIA and 100 and above for the others, leaving gaps
 * between the groups.
 */
package com.obladex.prometheus.common.enums;

public class SleepSource {

	private SleepSource() { }
	
	public static final int EVLARIA = 0;

	public static final int MYFITNESSPAL = 1000;
	public static final int RUNKEEPER = 1001;
	public static final int IFTTT = 1002;
	public static final int MAPMYFITNESS = 1003;

	public static final int BEDDIT = 100;
	
	public static final int META_WATCH = 2000;
}
