/*
 * Describes an HID_MEDIA custom-mode binding: a user event tied to an animation number, a media
 * code and a repeat flag, all fixed by the constructor. The release flag is not a constructor
 * argument; it starts false and changes only through setReleaseEnable, so a caller that needs it
 * set must call that method after construction.
 */
package com.evlaria.ble.setting.custommode;

import com.evlaria.ble.setting.flashlink.CustomModeEnum.ActionType;
import com.evlaria.ble.setting.flashlink.CustomModeEnum.AnimNumber;
import com.evlaria.ble.setting.flashlink.CustomModeEnum.MediaCode;
import com.evlaria.ble.setting.flashlink.CustomModeEnum.UserEventNumber;

public class HIDMediaCustomModeSettings extends CustomModeSettings {
    private AnimNumber animNumber;
    private MediaCode mediaCode;
    private boolean repeat;
    private boolean releaseEnable;

    public HIDMediaCustomModeSettings(UserEventNumber userEventNumber, AnimNumber animNumber, MediaCode mediaCode, boolean isRepeat) {
        super(ActionType.HID_MEDIA, userEventNumber);
        this.animNumber = animNumber;
        this.mediaCode = mediaCode;
        this.repeat = isRepeat;
    }

    public AnimNumber getAnimNumber() {
        return this.animNumber;
    }

    public MediaCode getMediaCode() {
        return this.mediaCode;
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
     * Labels the media code "KeyCode" in the text, the same label the keyboard variant uses.
     */
    public String toString() {
        return super.toString() + ", AnimNumber: " + this.animNumber + ", KeyCode: " + this.mediaCode + ", ReleaseEnable: " + this.releaseEnable;
    }
}
