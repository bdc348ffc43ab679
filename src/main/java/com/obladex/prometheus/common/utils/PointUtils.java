/*
 * Turns steps taken over a duration in seconds into integer points. The per-step rate rises with
 * cadence and is interpolated linearly between neighboring rows of the two tables.
 */
package com.obladex.prometheus.common.utils;

public class PointUtils {

  private static final int[] STEPS_IN_MINUTE_SEGMENTS =
      new int[]{100, 110, 120, 130, 140, 150, 160, 170, 180, 190, 200};
  private static final float[] POINTS_PER_STEP_SEGMENTS =
      new float[]{0.250f, 0.2625f, 0.2875f, 0.5f, 0.54f, 0.58f, 0.62f, 0.66f, 0.7f, 0.74f, 0.78f};

  public static int fromSteps(int duration, int numSteps) {
    int points = 0;
    if (numSteps > 0) {
      int stepPerMinute = (int) (numSteps / (duration / 60f));
      int segLen = STEPS_IN_MINUTE_SEGMENTS.length;
      float pointsPerStep = 0f;
      int i = 0;
      for (; i < segLen; i++) {
        if (STEPS_IN_MINUTE_SEGMENTS[i] < stepPerMinute) {
          continue;
        } else if (i == 0) {
          pointsPerStep = POINTS_PER_STEP_SEGMENTS[0];
          break;
        } else {
          pointsPerStep = (POINTS_PER_STEP_SEGMENTS[i] - POINTS_PER_STEP_SEGMENTS[i - 1]) / (
              STEPS_IN_MINUTE_SEGMENTS[i] - STEPS_IN_MINUTE_SEGMENTS[i - 1])
              * (stepPerMinute - STEPS_IN_MINUTE_SEGMENTS[i - 1])
              + POINTS_PER_STEP_SEGMENTS[i - 1];
          break;
        }
      }
      // The loop ran past the end, so cadence is above 200 and the top rate of 0.78 applies; a
      // duration of 0 also lands here, because the infinite cadence casts to Integer.MAX_VALUE.
      if (i == segLen) {
        pointsPerStep = POINTS_PER_STEP_SEGMENTS[segLen - 1];
      }
      points = (int) (numSteps * pointsPerStep);
    }

    return points;
  }
  
}
