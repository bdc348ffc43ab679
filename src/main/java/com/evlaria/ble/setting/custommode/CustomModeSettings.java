/*
 * Holds the action type and user event number that its subclasses share. Subclasses such as
 * TrackerCustomModeSettings pass a fixed ActionType to this constructor, so their callers choose
 * only the event. Both fields are private, so subclasses read them through the getters.
 */
package com.evlaria.ble.setting.custommode;

import com.evlaria.ble.setting.flashlink.CustomModeEnum.ActionType;
import com.evlaria.ble.setting.flashlink.CustomModeEnum.UserEventNumber;

public abstract class CustomModeSettings {
    private ActionType actionType;
    private UserEventNumber eventNumber;

    public CustomModeSettings(ActionType actionType, UserEventNumber eventNumber) {
        this.actionType = actionType;
        this.eventNumber = eventNumber;
    }

    public ActionType getActionType() {
        return this.actionType;
    }

    public UserEventNumber getEventNumber() {
        return eventNumber;
    }

    public String toString() {
        return "ActionType: " + this.actionType + ", EventNumber: " + this.eventNumber;
    }
}
