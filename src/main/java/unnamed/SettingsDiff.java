/*
 * Tracks edits to settings by keeping a base SettingsState and a working copy of it.
 * collectChanges rebuilds the copy from the base and lets each SettingsCardController apply its
 * edits to that copy. The has methods then compare single fields of the copy against the base.
 * Call collectChanges first, since until then the copy is an unedited copy of the base and nothing
 * reports a change.
 */
package unnamed;

import com.obladex.prometheus.device.LapCountingSettings;

import java.util.List;

public class SettingsDiff {
    public static final String TAG = "";
    public SettingsState baseState = new SettingsState();
    public SettingsState currentState = baseState.copy();

    public boolean collectChanges(List<SettingsCardController> list) {
        // Starting from a fresh copy discards edits from earlier calls, so each call reflects only
        // what the controllers apply now.
        currentState = baseState.copy();
        boolean hasChanges = false;
        for (SettingsCardController controller : list) {
            // Non-short-circuit OR: every controller runs even after an earlier one has reported a
            // change.
            hasChanges |= controller.handleAction(currentState);
        }
        RemoteLogger.logInfo(TAG, "collectChanges - clockState : " + currentState.clockState + " - hasChanges : " + hasChanges);
        return hasChanges;
    }

    public boolean hasUnitChanges() {
        return currentState.unit != baseState.unit;
    }

    public boolean hasStateChanged() {
        return currentState.active != baseState.active;
    }

    public boolean hasClockChanged() {
        return currentState.clockState != baseState.clockState;
    }

    /**
     * False when either state lacks lap settings; otherwise true when exactly one of the two has
     * lap counting enabled.
     */
    public boolean hasLapCountingEnabledChanged() {
        LapCountingSettings baseLapSettings = baseState.lapCountingSettings;
        if (baseLapSettings != null) {
            LapCountingSettings currentLapSettings = currentState.lapCountingSettings;
            if (currentLapSettings != null) {
                return baseLapSettings.enabled ^ currentLapSettings.enabled;
            }
        }
        return false;
    }

    public boolean hasLapSettingsChanged() {
        // Also false when either side has no lap settings; only the pool length is compared.
        LapCountingSettings baseLapSettings = baseState.lapCountingSettings;
        if (baseLapSettings != null) {
            LapCountingSettings currentLapSettings = currentState.lapCountingSettings;
            if (currentLapSettings != null) {
                return baseLapSettings.poolLength.hasDifferentValues(currentLapSettings.poolLength);
            }
        }
        return false;
    }

    public boolean hasNameChanged() {
        // A null current name counts as unchanged, and case is ignored, so "Run" against "run"
        // gives false.
        return currentState.name != null && !currentState.name.equalsIgnoreCase(baseState.name);
    }

    public boolean hasGoalChanges() {
        return currentState.goalEnabled != baseState.goalEnabled;
    }

}
