package com.obladex.prometheus.common.enums;

/**
 * Ids are not contiguous: EVLARIA is 0 and the others sit at 1000 and above.
 */
public class SessionSource {
    public static final int EVLARIA = 0;
    public static final int PEBBLE = 2011;
    public static final int MAP_MY_FITNESS = 1003;
    public static final int RUN_KEEPER = 1001;
    public static final int MY_FITNESS_PAL = 1000;

}
