/*
 * Lowers the threshold to 32 and sets the adjusted rate to 1.0, but keeps the inherited rate-based
 * formula.
 */
package com.obladex.prometheus.ble.tagging;

public class BasketballActivityInfo extends ActivityTypeInfo {
    public BasketballActivityInfo() {
        timelineThresholdRawPoint = 32;
        isPointAdjustmentSupported = true;
        adjustedPointPerStep = 1.0f;
    }
}
