/*
 * Holds a custom-mode binding that ties a user event to the BOLT_AUTO action. It adds an animation
 * number and a group flag to the action type and event kept by CustomModeSettings, and all of
 * these are fixed at construction.
 */
package com.evlaria.ble.setting.custommode;

import com.evlaria.ble.setting.flashlink.CustomModeEnum.ActionType;
import com.evlaria.ble.setting.flashlink.CustomModeEnum.AnimNumber;
import com.evlaria.ble.setting.flashlink.CustomModeEnum.UserEventNumber;

public class BoltAutoCustomModeSettings extends CustomModeSettings {
    private AnimNumber animNumber;
    private boolean isGroup;

    public BoltAutoCustomModeSettings(UserEventNumber userEventNumber, AnimNumber animNumber, boolean isGroup) {
        super(ActionType.BOLT_AUTO, userEventNumber);
        this.animNumber = animNumber;
        this.isGroup = isGroup;
    }

    public AnimNumber getAnimNumber() {
        return this.animNumber;
    }

    public boolean isGroup() {
        return this.isGroup;
    }

    /**
     * Adds both of this class's fields to the base class text, after the action type and the
     * event.
     */
    public String toString() {
        return super.toString() + ", AnimNumber: " + this.animNumber + ", IsGroup: " + this.isGroup;
    }
}
