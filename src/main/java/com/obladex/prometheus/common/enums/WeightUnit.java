/*
 * Weight unit codes: 0 is pounds and 1 is kilograms.
 */
package com.obladex.prometheus.common.enums;

public class WeightUnit {
    public static final int WEIGHT_UNIT_POUNDS = 0;
    public static final int WEIGHT_UNIT_KILOGRAMS = 1;
}
