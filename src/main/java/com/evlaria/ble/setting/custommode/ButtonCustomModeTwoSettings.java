/*
 * Describes an APP_TYPE_2 custom-mode binding that gives a user event two animations: one for the
 * activeAndConnected case and one shared by the unconnected and timeout cases. The constructor
 * fixes the action type through CustomModeSettings and stores both animations, which the getters
 * return unchanged.
 */
package com.evlaria.ble.setting.custommode;

import com.evlaria.ble.setting.flashlink.CustomModeEnum.ActionType;
import com.evlaria.ble.setting.flashlink.CustomModeEnum.AnimNumber;
import com.evlaria.ble.setting.flashlink.CustomModeEnum.UserEventNumber;

public class ButtonCustomModeTwoSettings extends CustomModeSettings {
    private AnimNumber activeAndConnectedAnim;
    /**
     * One value covers both the unconnected and the timeout case, whereas
     * ButtonCustomModeThreeSettings keeps a separate animation for each.
     */
    private AnimNumber unconnectedAndTimeoutAnim;

    public ButtonCustomModeTwoSettings(UserEventNumber eventNumber, AnimNumber activeAndConnectedAnim,
                                       AnimNumber unconnectedAndTimeoutAnim) {
        super(ActionType.APP_TYPE_2, eventNumber);
        this.activeAndConnectedAnim = activeAndConnectedAnim;
        this.unconnectedAndTimeoutAnim = unconnectedAndTimeoutAnim;
    }

    public AnimNumber getActiveAndConnectedAnim() {
        return activeAndConnectedAnim;
    }

    public AnimNumber getUnconnectedAndTimeoutAnim() {
        return unconnectedAndTimeoutAnim;
    }

    @Override
    public String toString() {
        return "ButtonCustomModeTwoSettings{" +
                "eventNumber=" + getEventNumber() +
                ", activeAndConnectedAnim=" + activeAndConnectedAnim +
                ", unconnectedAndTimeoutAnim=" + unconnectedAndTimeoutAnim +
                '}';
    }
}
