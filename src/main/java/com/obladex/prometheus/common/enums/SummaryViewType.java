/*
 * Summary period codes: 0 is day, 1 is week and 2 is month.
 */
package com.obladex.prometheus.common.enums;

public class SummaryViewType {
    public static final int DAY = 0;
    public static final int WEEK = 1;
    public static final int MONTH = 2;
}
