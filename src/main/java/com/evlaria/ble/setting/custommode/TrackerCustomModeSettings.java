/*
 * Describes a TRACKER custom-mode binding that carries nothing beyond the user event and its fixed
 * action type.
 */
package com.evlaria.ble.setting.custommode;

import com.evlaria.ble.setting.flashlink.CustomModeEnum.ActionType;
import com.evlaria.ble.setting.flashlink.CustomModeEnum.UserEventNumber;

public class TrackerCustomModeSettings extends CustomModeSettings {

    public TrackerCustomModeSettings(UserEventNumber eventNumber) {
        super(ActionType.TRACKER, eventNumber);
    }
}
