/*
 * Holds the last known device settings and a working copy that the settings controllers fill in,
 * then compares the two field by field to tell which settings changed. collectChanges must run
 * before the change checks, since each check compares the working copy against the original.
 */
package com.obladex.prometheus.ui.device;

import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.device.DeviceSettings;
import com.obladex.prometheus.ui.device.controller.SettingsController;

import java.util.List;

public class SettingsValue {
    private static final boolean DEBUG = false;
    private static final String TAG = SettingsValue.class.getSimpleName();

    public DeviceSettings originSettings = new DeviceSettings();
    public DeviceSettings editingSettings = originSettings.copy();

    public boolean collectChanges(List<SettingsController> controllers) {
        boolean hasChanges = false;

        // Starting from a fresh copy each time drops edits from any earlier call, so the result
        // reflects only what the controllers write now.
        editingSettings = originSettings.copy();

        for (SettingsController controller : controllers) {
            // The non-short-circuit |= lets every controller write into the copy, even after an
            // earlier one has reported a change.
            hasChanges |= controller.collectChanges(editingSettings);
        }
        MLog.d(TAG, "collectChanges - clockState : " + editingSettings.clockState + " - hasChanges : " + hasChanges);

        return hasChanges;
    }

    public boolean isWearingPositionChanged() {
        // A null wearing position in the copy counts as unchanged, and positions that differ only
        // in letter case count as equal.
        return editingSettings.wearingPosition != null
                && !editingSettings.wearingPosition.equalsIgnoreCase(originSettings.wearingPosition);
    }

    public boolean isActivityTaggingEnabledChanged() {
        return editingSettings.isActivityTaggingEnabled ^ originSettings.isActivityTaggingEnabled;
    }

    public boolean isActivityTaggingTypeChanged() {
        return editingSettings.activityTaggingType != originSettings.activityTaggingType;
    }

    public boolean isLapCountingEnabledChanged() {
        // If either side has no lap counting settings, this check and the pool length check both
        // report no change.
        if (originSettings.lapCountingSettings != null && editingSettings.lapCountingSettings != null) {
            return originSettings.lapCountingSettings.enabled ^ editingSettings.lapCountingSettings.enabled;
        } else {
            return false;
        }
    }

    public boolean isPoolLengthChanged() {
        if (originSettings.lapCountingSettings != null && editingSettings.lapCountingSettings != null) {
            return originSettings.lapCountingSettings.poolLength.hasDifferentValues(editingSettings.lapCountingSettings.poolLength);
        } else {
            return false;
        }
    }

    public boolean isClockStateChanged() {
        return editingSettings.clockState != originSettings.clockState;
    }

    public boolean isCallNotificationsEnabledChanged() {
        return editingSettings.isCallNotificationsEnabled ^ originSettings.isCallNotificationsEnabled;
    }

}
