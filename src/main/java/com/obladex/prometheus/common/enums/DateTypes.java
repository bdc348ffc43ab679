/*
 * Codes that choose which date parts apply: all, week and day, or month only.
 */
package com.obladex.prometheus.common.enums;

public class DateTypes {
	public static final int ALL			= 0;
	public static final int WEEK_AND_DAY = 1;
	public static final int MONTH_ONLY   = 2;

}
