/*
 * Label interval values per graph; SUMMARY_WEEK and WEIGHT both use 0.
 */
package com.obladex.prometheus.common.enums;

public class GraphLabelInterval {

    public static final int SUMMARY_WEEK = 0;

    public static final int SUMMARY_MONTH = 7;

    public static final int WEIGHT = 0;

    public static final int DRIVE = 19;
}
