/*
 * Carries changed goals for weight, sleep and activity, each paired with a flag saying whether
 * that goal changed. The value and its flag are set by separate calls, so a sender must set both.
 * A reader should check the flag first, because an unset goal reads as 0 and an unset flag reads
 * as false.
 */
package com.obladex.prometheus.common.event;

public class SettingGoalChangeEvent {
    /**
     * The weight goal is a double, while the sleep and activity goals are ints.
     */
    private double mChangedWeightGoal;
    private int mChangedSleepGoal;
    private int mChangedActivityGoal;

    private boolean isSleepGoalChange;
    private boolean isActivityGoalChange;
    private boolean isWeightGoalChange;
    public void setChangedWeightGoal(double changedWeightGoal) {
        mChangedWeightGoal = changedWeightGoal;
    }

    public double getChangedWeightGoal() {
        return mChangedWeightGoal;
    }

    public void setChangedActivityGoal(int changedActivityGoal) {
        mChangedActivityGoal = changedActivityGoal;
    }

    public int getChangedActivityGoal() {
        return mChangedActivityGoal;
    }

    public void setChangedSleepGoal(int changedSleepGoal) {
        mChangedSleepGoal = changedSleepGoal;
    }

    public int getChangedSleepGoal() {
        return mChangedSleepGoal;
    }

    public void setIsSleepGoalChange(boolean goalChanged) {
        isSleepGoalChange = goalChanged;
    }
    public void setIsActivityGoalChange(boolean isActivityGoalChange) {
        this.isActivityGoalChange = isActivityGoalChange;
    }
    public void setIsWeightGoalChange(boolean isWeightGoalChange) {
        this.isWeightGoalChange = isWeightGoalChange;
    }

    public boolean isActivityGoalChange() {
        return isActivityGoalChange;
    }
    public boolean isSleepGoalChange() {
        return isSleepGoalChange;
    }

    public boolean isWeightGoalChange() {
        return isWeightGoalChange;
    }

}
