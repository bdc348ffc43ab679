/*
 * Codes 1 to 5 that name which kind of data a failed post request carried.
 */
package com.obladex.prometheus.common.enums;

public class FailedPostRequestType {
	private FailedPostRequestType() {}
	public static final int ACTIVITY_DAY = 1;
	public static final int SLEEP_DAY    = 2;
	public static final int GRAPH_DAY	 = 3;
	public static final int WEIGHT	  	 = 4;	
    public static final int FOOD_DAY	 = 5;
	
}
