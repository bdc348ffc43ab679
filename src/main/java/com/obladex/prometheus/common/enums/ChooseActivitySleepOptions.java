/*
 * Two selection codes: 0 picks activity and 1 picks sleep.
 */
package com.obladex.prometheus.common.enums;

public class ChooseActivitySleepOptions {
  private ChooseActivitySleepOptions() {}
  
  public static final int ACTIVITY = 0;
  public static final int SLEEP = 1;
}
