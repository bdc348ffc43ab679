/*
 * Integer codes for weight units: 0 for pounds, 1 for kilograms.
 */
package com.obladex.prometheus.common.enums;

public class WeightUnitTypeOptions {
		public final static int WEIGHT_UNIT_TYPE_POUNDS = 0;
		public final static int WEIGHT_UNIT_TYPE_KILOGRAMS = 1;
}
