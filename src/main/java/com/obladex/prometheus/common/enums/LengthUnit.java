/*
 * Length unit codes: 0 unknown, 1 meter and 2 yard.
 */
package com.obladex.prometheus.common.enums;

public class LengthUnit {
  public static final int UNKNOWN = 0;
  public static final int METER = 1;
  public static final int YARD = 2;
}
