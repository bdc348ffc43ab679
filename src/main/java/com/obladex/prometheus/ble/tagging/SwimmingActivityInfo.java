/*
 * Lowers the timeline threshold to 32, raises points per workout minute to 55, and fixes the rate
 * at 1 point per step.
 */
package com.obladex.prometheus.ble.tagging;

public class SwimmingActivityInfo extends ActivityTypeInfo {
    
    public SwimmingActivityInfo() {
        timelineThresholdRawPoint = 32;
        adjustedPointPerStep = 1;
        isPointAdjustmentSupported = true;
        realPointsPerWorkoutMinute = 55;
    }

    /**
     * The step rate is ignored, so every call returns 1.
     */
    @Override
    public float getPointPerStepWithStepRatePerMinute(float stepRatePerMinute) {
        return adjustedPointPerStep;
    }
}
