/*
 * Describes an APP_TYPE_1 custom-mode binding that gives a user event two animations, one named
 * activeAndConnected and one named unconnected. The constructor passes the fixed action type and
 * the event to CustomModeSettings and keeps both animations, which the getters return unchanged.
 */
package com.evlaria.ble.setting.custommode;

import com.evlaria.ble.setting.flashlink.CustomModeEnum.ActionType;
import com.evlaria.ble.setting.flashlink.CustomModeEnum.AnimNumber;
import com.evlaria.ble.setting.flashlink.CustomModeEnum.UserEventNumber;

public class ButtonCustomModeOneSettings extends CustomModeSettings {
    private AnimNumber activeAndConnectedAnim;
    private AnimNumber unconnectedAnim;

    public ButtonCustomModeOneSettings(UserEventNumber eventNumber, AnimNumber activeAndConnectedAnim, AnimNumber unconnectedAnim) {
        super(ActionType.APP_TYPE_1, eventNumber);
        this.activeAndConnectedAnim = activeAndConnectedAnim;
        this.unconnectedAnim = unconnectedAnim;
    }

    public AnimNumber getActiveAndConnectedAnim() {
        return activeAndConnectedAnim;
    }

    public AnimNumber getUnconnectedAnim() {
        return unconnectedAnim;
    }

    /**
     * Builds its own brace-wrapped text instead of the base format. It reads the event through
     * getEventNumber because the base field is private.
     */
    @Override
    public String toString() {
        return "ButtonCustomModeOneSettings{" +
                "eventNumber=" + getEventNumber() +
                ", activeAndConnectedAnim=" + activeAndConnectedAnim +
                ", unconnectedAnim=" + unconnectedAnim +
                '}';
    }
}
