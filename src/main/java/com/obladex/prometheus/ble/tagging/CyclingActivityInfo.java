/*
 * Lowers the timeline threshold to 84 and uses a fixed 0.375 points per step.
 */
package com.obladex.prometheus.ble.tagging;

public class CyclingActivityInfo extends ActivityTypeInfo {
    public CyclingActivityInfo() {
        timelineThresholdRawPoint = 84;
        isPointAdjustmentSupported = true;
        adjustedPointPerStep = 0.375f;
    }

    /**
     * Ignores the step rate and always returns adjustedPointPerStep.
     */
    @Override
    public float getPointPerStepWithStepRatePerMinute(float stepRatePerMinute) {
        return adjustedPointPerStep;
    }
}
