/*
 * Integer source codes for activity sessions, with 0 for the device's own sessions and 1000 and
 * above for outside sources.
 */
package com.obladex.prometheus.common.enums;

public class ActivitySessionTypes {
    private ActivitySessionTypes() {}
    public static final int SHINE = 0;
    public static final int MYFITNESSPAL = 1000;
    public static final int RUNKEEPER = 1001;

    public static final int MAPMYFITNESS = 1003;
    
    public static final int PEBBLE = 2011;
}
