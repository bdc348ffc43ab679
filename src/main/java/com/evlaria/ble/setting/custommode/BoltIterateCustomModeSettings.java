/*
 * Describes a BOLT_ITERATE custom-mode binding: a user event plus an animation number, a group
 * flag and two short levels, level0 and level1. The constructor fixes the action type through
 * CustomModeSettings and stores the rest, and the getters then return these values unchanged.
 */
package com.evlaria.ble.setting.custommode;

import com.evlaria.ble.setting.flashlink.CustomModeEnum.ActionType;
import com.evlaria.ble.setting.flashlink.CustomModeEnum.AnimNumber;
import com.evlaria.ble.setting.flashlink.CustomModeEnum.UserEventNumber;

public class BoltIterateCustomModeSettings extends CustomModeSettings {
    private AnimNumber animNumber;
    private boolean isGroup;
    private short level0;
    private short level1;

    public BoltIterateCustomModeSettings(UserEventNumber userEventNumber, AnimNumber animNumber, boolean isGroup, short level0, short level1) {
        super(ActionType.BOLT_ITERATE, userEventNumber);
        this.animNumber = animNumber;
        this.isGroup = isGroup;
        this.level0 = level0;
        this.level1 = level1;
    }

    public AnimNumber getAnimNumber() {
        return this.animNumber;
    }

    public boolean isGroup() {
        return this.isGroup;
    }

    public short getLevel0() {
        return this.level0;
    }

    public short getLevel1() {
        return this.level1;
    }

    /**
     * Adds the animation and both levels, level0 first, to the base action-and-event text.
     */
    public String toString() {
        return super.toString() + ", AnimNumber: " + this.animNumber + ", Level0: " + this.level0 + ", Level1: " + this.level1;
    }
}
