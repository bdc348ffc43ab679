/*
 * Lowers the threshold to 36 and sets the adjusted rate to 0.875, but keeps the rate-based
 * formula.
 */
package com.obladex.prometheus.ble.tagging;

public class SoccerActivityInfo extends ActivityTypeInfo {
    public SoccerActivityInfo() {
        timelineThresholdRawPoint = 36;
        isPointAdjustmentSupported = true;
        adjustedPointPerStep = 0.875f;
    }
}
