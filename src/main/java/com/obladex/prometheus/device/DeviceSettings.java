/*
 * Holds a tracker's editable settings in public fields. copy() builds a separate instance:
 * primitives and the wearing position string are assigned, and the lap counting settings go
 * through their own copy(), so changing the copy's lap settings leaves the source alone.
 */
package com.obladex.prometheus.device;

public class DeviceSettings {

    public boolean isActivityTaggingEnabled;
    public int activityTaggingType;
    public LapCountingSettings lapCountingSettings;
    public String wearingPosition;
    public int clockState;
    public boolean isCallNotificationsEnabled;

    public DeviceSettings copy() {
        final DeviceSettings deviceSettings = new DeviceSettings();
        deviceSettings.isActivityTaggingEnabled = isActivityTaggingEnabled;
        deviceSettings.activityTaggingType = activityTaggingType ;
        // A null lap counting setting stays null instead of being copied.
        deviceSettings.lapCountingSettings = lapCountingSettings == null
                ? null : lapCountingSettings.copy();
        deviceSettings.wearingPosition = wearingPosition;
        deviceSettings.clockState = clockState;
        deviceSettings.isCallNotificationsEnabled = isCallNotificationsEnabled;
        return deviceSettings;
    }

}
