package com.obladex.prometheus.common.enums;

/**
 * RSSI boundaries for the very close and nearby states.
 */
public class RssiState {
  /**
   * RSSI is in dBm, and values nearer zero are stronger. VERY_CLOSE (-55) therefore lies above
   * NEARBY (-80).
   */
  public static final int NEARBY = -80;
  public static final int VERY_CLOSE = -55;
}
