/*
 * Carries new distance and weight unit codes. Each is set by its own setter and read back as a
 * plain int.
 */
package com.obladex.prometheus.common.event;

public class UnitChangeEvent {
    /**
     * Both fields read 0 if their setter was never called.
     */
    private int changedDistanceUnit;
    private int changedWeightUnit;


    public void setChangedDistanceUnit(int changedDistanceUnit) {
        this.changedDistanceUnit = changedDistanceUnit;
    }

    public void setChangedWeightUnit(int changedWeightUnit) {
        this.changedWeightUnit = changedWeightUnit;
    }

    public int getChangedDistanceUnit() {
        return changedDistanceUnit;
    }

    public int getChangedWeightUnit() {
        return changedWeightUnit;
    }
}
