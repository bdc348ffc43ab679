/*
 * Triples the points per workout minute to 75 and keeps the other defaults.
 */
package com.obladex.prometheus.ble.tagging;

public class RunningActivityInfo extends ActivityTypeInfo {
    public RunningActivityInfo() {
        realPointsPerWorkoutMinute = 75;
    }
}
