/*
 * Describes an HID_KEYBOARD custom-mode binding: a user event tied to an animation number, a
 * keyboard code and a repeat flag, all set by the constructor. The release flag is the only
 * mutable value. It is not a constructor argument and stays false until setReleaseEnable is
 * called, so a caller that needs it must set it after construction.
 */
package com.evlaria.ble.setting.custommode;

import com.evlaria.ble.setting.flashlink.CustomModeEnum.ActionType;
import com.evlaria.ble.setting.flashlink.CustomModeEnum.AnimNumber;
import com.evlaria.ble.setting.flashlink.CustomModeEnum.KeyboardCode;
import com.evlaria.ble.setting.flashlink.CustomModeEnum.UserEventNumber;

public class HIDKeyboardCustomModeSettings extends CustomModeSettings {
    private AnimNumber animNumber;
    private KeyboardCode keyboardCode;
    private boolean repeat;
    private boolean releaseEnable;

    public HIDKeyboardCustomModeSettings(UserEventNumber userEventNumber, AnimNumber animNumber, KeyboardCode keyboardCode, boolean isRepeat) {
        super(ActionType.HID_KEYBOARD, userEventNumber);
        this.animNumber = animNumber;
        this.keyboardCode = keyboardCode;
        this.repeat = isRepeat;
    }

    public AnimNumber getAnimNumber() {
        return this.animNumber;
    }

    public KeyboardCode getKeyboardCode() {
        return this.keyboardCode;
    }

    public boolean isRepeat() {
        return this.repeat;
    }

    public boolean isReleaseEnable() {
        return this.releaseEnable;
    }

    public void setReleaseEnable(boolean isReleaseEnable) {
        this.releaseEnable = isReleaseEnable;
    }

    /**
     * Shows the key code and the release flag after the base action-and-event text.
     */
    public String toString() {
        return super.toString() + ", AnimNumber: " + this.animNumber + ", KeyCode: " + this.keyboardCode + ", ReleaseEnable: " + this.releaseEnable;
    }
}
