/*
 * Describes a MODE_DISPLAY custom-mode binding that pairs a user event with two ModeDisplay
 * values, a mode and a sub-mode. The constructor fixes the action type through CustomModeSettings,
 * and both values are stored as given and only read afterwards.
 */
package com.evlaria.ble.setting.custommode;

import com.evlaria.ble.setting.flashlink.CustomModeEnum.ActionType;
import com.evlaria.ble.setting.flashlink.CustomModeEnum.ModeDisplay;
import com.evlaria.ble.setting.flashlink.CustomModeEnum.UserEventNumber;

public class ModeDisplayCustomModeSettings extends CustomModeSettings {
    private ModeDisplay mode;
    private ModeDisplay subMode;

    public ModeDisplayCustomModeSettings(UserEventNumber eventNumber, ModeDisplay mode, ModeDisplay subMode) {
        super(ActionType.MODE_DISPLAY, eventNumber);
        this.mode = mode;
        this.subMode = subMode;
    }

    public ModeDisplay getMode() {
        return mode;
    }

    public ModeDisplay getSubMode() {
        return subMode;
    }

    /**
     * Uses its own brace-wrapped format that lists the event, the mode and the sub-mode.
     */
    @Override
    public String toString() {
        return "ModeDisplayCustomModeSettings{" +
                "eventNumber=" + getEventNumber() +
                ", mode=" + mode +
                ", subMode=" + subMode +
                '}';
    }
}
