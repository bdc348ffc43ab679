/*
 * Describes the Button device on top of FlashDevice: its settings screen offers only battery,
 * clock and serial number, it accepts no activity tagging type, and it reports the type name
 * Button.
 */
package com.obladex.prometheus.device;

import com.obladex.prometheus.model.Pedometer;

public class ButtonDevice extends FlashDevice {

    public ButtonDevice(Pedometer pedometer) {
        super(pedometer);
    }

    @Override
    public boolean supportSettingsElement(SettingsElement element) {
        return element == SettingsElement.BATTERY ||
                element == SettingsElement.CLOCK ||
                element == SettingsElement.SERIAL_NUMBER;
    }

    @Override
    public boolean supportTaggingType(int activityType) {
        return false;
    }

    @Override
    public String getDeviceTypeName() {
        return "Button";
    }
}
