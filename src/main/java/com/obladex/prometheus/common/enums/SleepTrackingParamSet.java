package com.obladex.prometheus.common.enums;

public class SleepTrackingParamSet {
  private SleepTrackingParamSet() {}

  // Parameter for sleep awakening algorithm
  public static final int sleepMotionVarianceThreshold = 36;
  public static final int windowSizeMedianFilter = 9;
  public static final int kdeKernelBandwidth = 5;

  // Parameter for sleep segmentation algorithm
  public static final int maximumWakeLengthInMinutesAfterBookmark = 60; 
  /**
   * Caps a sleep run at 120 minutes, that is 2 hours.
   */
  public static final int maximumSleepLengthInMinutes = 120;
  public static final int minimumWakeLengthInMinutes = 5;
  public static final int minimumSleepLengthInMinutes = 5;
  public static final int minimumSleepPercentage = 50;
  public static final int maximumWakeLengthInMinutesToBeIncludedInSleepSegment = 20;
  /**
   * A restful wake of up to 60 minutes may stay inside a sleep segment, against 20 minutes for
   * other wakes.
   */
  public static final int maximumWakeLengthInMinutesToBeIncludedInSleepSegmentIfRestful = 60;
  public static final float restfulWakeAverageStepRateThreshold = 1.f;  // average step 1 per minute is considered restful

  // Parameter for sleep scoring algorithm
  public static final float deepSleepScoreThreshold = 0.4f;

  // Parameters for sleep summary report
  public static final int minimumSleepLengthInMinutesToBeReported = 150; // minimum sleep length in minutes to be reported
  /**
   * Reported sleep must fall between 150 and 1200 minutes, which is 2.5 to 20 hours.
   */
  public static final int maximumSleepLengthInMinutesToBeReported = 1200; // maximum sleep length in minutes
}
