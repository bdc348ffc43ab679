/*
 * Describes a GOAL_TRACKING custom-mode binding that links a user event to a short goal id number.
 * The action type is fixed through CustomModeSettings, and the id is stored once and read back
 * unchanged.
 */
package com.evlaria.ble.setting.custommode;

import com.evlaria.ble.setting.flashlink.CustomModeEnum.ActionType;
import com.evlaria.ble.setting.flashlink.CustomModeEnum.UserEventNumber;

public class GoalTrackingCustomModeSettings extends CustomModeSettings {
    private short goalIdNumber;

    public GoalTrackingCustomModeSettings(UserEventNumber eventNumber, short goalIdNumber) {
        super(ActionType.GOAL_TRACKING, eventNumber);
        this.goalIdNumber = goalIdNumber;
    }

    public short getGoalIdNumber() {
        return goalIdNumber;
    }

    @Override
    public String toString() {
        return "GoalTrackingCustomModeSettings{" +
                "goalIdNumber=" + goalIdNumber +
                '}';
    }
}
