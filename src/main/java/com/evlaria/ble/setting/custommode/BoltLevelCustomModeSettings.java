/*
 * Describes a BOLT_LEVEL custom-mode binding that pairs a user event with an animation number, a
 * group flag and a single short level. The constructor sets these values once and fixes the action
 * type through CustomModeSettings, and they are then only read.
 */
package com.evlaria.ble.setting.custommode;

import com.evlaria.ble.setting.flashlink.CustomModeEnum.ActionType;
import com.evlaria.ble.setting.flashlink.CustomModeEnum.AnimNumber;
import com.evlaria.ble.setting.flashlink.CustomModeEnum.UserEventNumber;

public class BoltLevelCustomModeSettings extends CustomModeSettings {
    private AnimNumber animNumber;
    private boolean isGroup;
    /**
     * Stored as given with no range check, so any short from -32768 to 32767 is kept.
     */
    private short level;

    public BoltLevelCustomModeSettings(UserEventNumber userEventNumber, AnimNumber animNumber, boolean isGroup, short level) {
        super(ActionType.BOLT_LEVEL, userEventNumber);
        this.animNumber = animNumber;
        this.isGroup = isGroup;
        this.level = level;
    }

    public AnimNumber getAnimNumber() {
        return this.animNumber;
    }

    public boolean isGroup() {
        return this.isGroup;
    }

    public short getLevel() {
        return this.level;
    }

    public String toString() {
        return super.toString() + ", AnimNumber: " + this.animNumber + ", IsGroup: " + this.isGroup + ", Level: " + this.level;
    }
}
