/*
 * Sets realPointsPerWorkoutMinute to 25, which equals the base default.
 */
package com.obladex.prometheus.ble.tagging;

public class WalkingActivityInfo extends ActivityTypeInfo {
    public WalkingActivityInfo() {
        realPointsPerWorkoutMinute = 25;
    }
}
