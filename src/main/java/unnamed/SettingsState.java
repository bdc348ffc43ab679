package unnamed;

import com.obladex.prometheus.device.LapCountingSettings;

/**
 * The values of the device settings screen; each settings card writes its own into a copy, and
 * SettingsDiff compares the copy with the state the screen started from.
 */
public class SettingsState {
    public String name;
    public int unit;
    public boolean active;
    public boolean goalEnabled;
    public int clockState;
    public String wearingPosition;
    public boolean activityTaggingEnabled;
    public int activityTaggingType;
    public int defaultTripleTap;
    public boolean callAlert;
    public LapCountingSettings lapCountingSettings;

    public SettingsState copy() {
        SettingsState state = new SettingsState();
        state.name = name;
        state.unit = unit;
        state.active = active;
        state.goalEnabled = goalEnabled;
        state.clockState = clockState;
        state.wearingPosition = wearingPosition;
        state.activityTaggingEnabled = activityTaggingEnabled;
        state.activityTaggingType = activityTaggingType;
        state.defaultTripleTap = defaultTripleTap;
        state.callAlert = callAlert;
        state.lapCountingSettings = lapCountingSettings == null ? null : lapCountingSettings.copy();
        return state;
    }
}
