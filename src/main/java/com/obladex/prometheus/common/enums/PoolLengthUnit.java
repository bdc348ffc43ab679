/*
 * Pool length units as ints, where 0 means the unit is unknown.
 */
package com.obladex.prometheus.common.enums;

public class PoolLengthUnit {
    public static final int UNKNOWN = 0;
    public static final int METER = 1;
    public static final int YARD = 2;
}
