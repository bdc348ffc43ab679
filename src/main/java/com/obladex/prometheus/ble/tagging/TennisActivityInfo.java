/*
 * Lowers the threshold to 25 and sets the adjusted rate to 1.25, but keeps the rate-based formula.
 */
package com.obladex.prometheus.ble.tagging;

public class TennisActivityInfo extends ActivityTypeInfo {
    public TennisActivityInfo() {
        timelineThresholdRawPoint = 25;
        isPointAdjustmentSupported = true;
        adjustedPointPerStep = 1.25f;
    }
}
