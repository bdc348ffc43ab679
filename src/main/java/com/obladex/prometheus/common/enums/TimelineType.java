/*
 * Timeline entry types. TIMEZONE_CHANGE is set at 100, well apart from 0 and 1.
 */
package com.obladex.prometheus.common.enums;

public class TimelineType {

    public static final int NOTABLE_EVENT = 0;
    public static final int MILESTONES = 1;
    public static final int TIMEZONE_CHANGE = 100;

}
