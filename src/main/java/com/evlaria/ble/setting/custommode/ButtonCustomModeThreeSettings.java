/*
 * Describes an APP_TYPE_3 custom-mode binding in which a user event carries three animation slots,
 * named activeAndConnected, unconnected and timeout, each paired with a short repeat count. The
 * constructor fixes the action type through CustomModeSettings and takes the six values in slot
 * order, each animation before its repeat. Nothing changes after construction, and each getter
 * returns its value as stored.
 */
package com.evlaria.ble.setting.custommode;

import com.evlaria.ble.setting.flashlink.CustomModeEnum.ActionType;
import com.evlaria.ble.setting.flashlink.CustomModeEnum.AnimNumber;
import com.evlaria.ble.setting.flashlink.CustomModeEnum.UserEventNumber;

public class ButtonCustomModeThreeSettings extends CustomModeSettings {
    private AnimNumber activeAndConnectedAnim;
    /**
     * Each repeat count is a plain short with no range check, so any value from -32768 to 32767 is
     * kept as passed.
     */
    private short activeAndConnectedAnimRepeat;
    private AnimNumber unconnectedAnim;
    private short unconnectedAnimRepeat;
    private AnimNumber timeoutAnim;
    private short timeoutAnimRepeat;

    /**
     * Argument order matters here. Each AnimNumber is followed by its own short repeat count, so
     * swapping two short arguments still compiles and silently attaches a count to the wrong
     * animation.
     */
    public ButtonCustomModeThreeSettings(UserEventNumber eventNumber,
                                         AnimNumber activeAndConnectedAnim, short activeAndConnectedAnimRepeat,
                                         AnimNumber unconnectedAnim, short unconnectedAnimRepeat,
                                         AnimNumber timeoutAnim, short timeoutAnimRepeat) {
        super(ActionType.APP_TYPE_3, eventNumber);
        this.activeAndConnectedAnim = activeAndConnectedAnim;
        this.activeAndConnectedAnimRepeat = activeAndConnectedAnimRepeat;
        this.unconnectedAnim = unconnectedAnim;
        this.unconnectedAnimRepeat = unconnectedAnimRepeat;
        this.timeoutAnim = timeoutAnim;
        this.timeoutAnimRepeat = timeoutAnimRepeat;
    }

    public AnimNumber getActiveAndConnectedAnim() {
        return activeAndConnectedAnim;
    }

    public short getActiveAndConnectedAnimRepeat() {
        return activeAndConnectedAnimRepeat;
    }

    public AnimNumber getUnconnectedAnim() {
        return unconnectedAnim;
    }

    public short getUnconnectedAnimRepeat() {
        return unconnectedAnimRepeat;
    }

    public AnimNumber getTimeoutAnim() {
        return timeoutAnim;
    }

    public short getTimeoutAnimRepeat() {
        return timeoutAnimRepeat;
    }

    /**
     * Replaces the base format with a brace-wrapped list of all six slot values, with the event
     * first. The event is read through getEventNumber because the base field is private.
     */
    @Override
    public String toString() {
        return "ButtonCustomModeThreeSettings{" +
                "eventNumber=" + getEventNumber() +
                ", activeAndConnectedAnim=" + activeAndConnectedAnim +
                ", activeAndConnectedAnimRepeat=" + activeAndConnectedAnimRepeat +
                ", unconnectedAnim=" + unconnectedAnim +
                ", unconnectedAnimRepeat=" + unconnectedAnimRepeat +
                ", timeoutAnim=" + timeoutAnim +
                ", timeoutAnimRepeat=" + timeoutAnimRepeat +
                '}';
    }
}
