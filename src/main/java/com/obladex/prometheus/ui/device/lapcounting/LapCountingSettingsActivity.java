/*
 * Lets the user edit lap counting for the current device (on/off, pool length and countdown timer)
 * and returns the result to the caller. initSettings must run before setupViews, because the views
 * read device, deviceListener and savedSettings. Edits go into workingSettings; the Save action
 * uploads only the fields that differ from savedSettings. A successful upload makes the working
 * copy the saved one and may start a device sync before finishing. finishWithResult always returns
 * savedSettings as the result. Countdown timer changes skip the upload and are returned on back
 * press.
 */
package com.obladex.prometheus.ui.device.lapcounting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.enums.PoolLengthUnit;
import com.obladex.prometheus.common.utils.ValidateHelper;
import com.obladex.prometheus.common.widget.InstructionView;
import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.communite.Communicator;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.device.LapCountingSettings;
import com.obladex.prometheus.model.PoolLengthMeasurement;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.fitness.SettingsRequest;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.service.SettingsService;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.fitness.SettingsRequest;
import com.obladex.prometheus.service.SettingsService;
import com.obladex.prometheus.skin.preference.SkinnableCheckBoxPreference;
import com.obladex.prometheus.skin.preference.SkinnableListPreference;
import com.obladex.prometheus.skin.preference.SkinnablePreference;
import com.obladex.prometheus.ui.BaseActionBarActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.AnalyticsTracker;
import unnamed.BaseDialog;
import unnamed.DeviceSyncController;
import unnamed.DialogHelper;
import unnamed.DateUtil;
import unnamed.NetworkUtils;
import unnamed.Preferences;
import unnamed.RemoteLogger;
import unnamed.ResponseListener;
import unnamed.SettingsManager;
import unnamed.SettingsResponse;
import unnamed.TimeUtils2;

public class LapCountingSettingsActivity extends BaseActionBarActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    public static final String TAG = LapCountingSettingsActivity.class.getSimpleName();
    /**
     * Baseline of the last stored values; hasUnsavedChanges, saveSettings and
     * isCountdownTimerChanged all compare workingSettings against it, and finishWithResult returns
     * it.
     */
    public LapCountingSettings savedSettings;
    /**
     * Values being edited on screen; built as a separate object in initSettings so edits do not
     * touch savedSettings until an upload succeeds.
     */
    public LapCountingSettings workingSettings;
    public InstructionView lapInstructions;
    public InstructionView lapInstructionsTutorial;
    public View tutorialOverlay;
    public View tutorialText;

    public SkinnableCheckBoxPreference poolLengthEnablePref;
    public SkinnableListPreference poolLengthListPref;
    public SkinnablePreference tapToShowLapsPref;
    public SkinnablePreference timerStatePref;

    public Device device;
    /**
     * Device configuration that supplies the string-array resource ids for the lap and timer
     * instruction lists shown in setupViews.
     */
    public Device.ImmutableConfig deviceListener;

    /**
     * Flag read from preferences in showTutorialIfNeeded; the overlay click handler stores its
     * negation, which is true whenever the overlay was shown.
     */
    public boolean tutorialViewed;
    /**
     * Shared settings object; saveSettings writes changed values into it before persisting it
     * locally and uploading.
     */
    public Settings settings;

    /**
     * Handles the result of the upload started in saveSettings. On success, if the on/off state
     * changed and the firmware supports licensed lap counting, it reloads the current device,
     * commits the edits and syncs before finishing; otherwise it commits and finishes. After the
     * commit, savedSettings and workingSettings refer to the same object. A failed request or a
     * network error hides the progress dialog and shows an error dialog; the screen stays open.
     */
    public RequestListener<SettingsRequest> settingsUploadListener = new RequestListener<SettingsRequest>() {

        @Override
        public void onResponse(SettingsRequest response) {
            DialogHelper.hideProgress();
            if (response.requestIsOK()) {
                if (isLapCountingStateChanged() && device.getFirmwareVersion().supportLicensedLapCounting()) {
                    device = DeviceManager.getInstance().getCurrentDevice();
                    savedSettings = workingSettings;
                    // The progress stays up through the sync and is hidden in syncDevice's
                    // callback or when the user picks sync later.
                    DialogHelper.showProgress(R.string.syncing, false);
                    syncDevice();
                } else {
                    savedSettings = workingSettings;
                    finishWithResult();
                }
            } else {
                DeviceSyncController.showErrorDialog(LapCountingSettingsActivity.this.getContext());
            }

        }

        @Override
        public void onErrorResponse(VolleyError error) {
            DialogHelper.hideProgress();
            DeviceSyncController.showErrorDialog(LapCountingSettingsActivity.this.getContext());
            RemoteLogger.logInfo(TAG, "Upload settings error");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lap_counting_settings);
        initSettings();
        setupViews();
    }

    @Override
    public boolean isHomeEnabled() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code used when the timer preference opens CountdownTimerActivity.
        if (requestCode == 101 && RESULT_OK == resultCode) {
            // Only the working copy changes here; onBackPressed later detects the difference and
            // returns it.
            workingSettings.countdownTimer = data.getParcelableExtra("prometheus.intent.extra.COUNTDOWN_TIMER_SETTINGS");
            updateTimerSummary();
        }
    }

    @Override
    public void onBackPressed() {
        // Timer edits bypass the Save button, so a changed timer is copied into savedSettings and
        // returned with the result. Unsaved on/off or pool length edits are not copied and are
        // left out of the result.
        if (isCountdownTimerChanged()) {
            savedSettings.countdownTimer = workingSettings.countdownTimer;
            finishWithResult();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pool_length_actionbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.pool_length_action_save) {
            handleSave();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Each accepted change calls invalidateOptionsMenu, which runs onPrepareOptionsMenu again
        // so the Save item is enabled only while hasUnsavedChanges is true.
        if (preference == poolLengthEnablePref) {
            workingSettings.enabled = (Boolean) newValue;
            invalidateOptionsMenu();
            return true;
        } else if (preference == poolLengthListPref) {
            int value = Integer.parseInt((String) newValue);
            // 4 is the custom length entry
            if (value == 4) {
                showCustomLengthDialog();
                // Returning false keeps the list from storing the custom value now;
                // setCustomPoolLength selects entry 4 itself once the dialog's OK is pressed.
                return false;
            } else {
                poolLengthListPref.setSelectedValue(String.valueOf(value));
                poolLengthListPref.setSummary(poolLengthListPref.getSelectedEntry());
                applyPoolLengthPreset(value);
                invalidateOptionsMenu();
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == timerStatePref) {
            startActivityForResult(new Intent(getContext(), CountdownTimerActivity.class), 101);
        } else if (preference == tapToShowLapsPref) {
            TapToShowLapsTutorialActivity.launch(getContext(), device.getDeviceText());
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Assumes the save action is the first item in pool_length_actionbar.
        menu.getItem(0).setEnabled(hasUnsavedChanges());
        return true;
    }


    public final boolean isSpeedoLapCountingOpenedEver() {
        return Preferences.getInstance().getBoolean("speedo_tutorial_viewed", "speedo_lap_counting_opened_ever", false);
    }

    public boolean hasUnsavedChanges() {
        // The countdown timer is not part of this check, so timer edits alone never enable Save.
        return savedSettings.enabled != workingSettings.enabled || savedSettings.poolLength.hasDifferentValues(workingSettings.poolLength);
    }

    public final boolean isLapCountingStateChanged() {
        return workingSettings.enabled != savedSettings.enabled;
    }

    public final boolean isCountdownTimerChanged() {
        // Compares fields rather than references, because onActivityResult replaces the timer
        // object even when its values are unchanged.
        boolean enabledChanged = workingSettings.countdownTimer.enabled != savedSettings.countdownTimer.enabled;
        boolean durationChanged = workingSettings.countdownTimer.duration != savedSettings.countdownTimer.duration;
        return enabledChanged || durationChanged;
    }

    public final void initSettings() {
        device = DeviceManager.getInstance().getCurrentDevice();
        settings = Settings.currentSettings();
        deviceListener = device.getImmutableConfig();
        LapCountingSettings.CountdownTimerSettings countdownTimerSettings;
        PoolLengthMeasurement currentPoolLength;
        // A stored length of 0 means none has been set. The saved copy gets a zero length in the
        // default unit, while the working copy starts from a fresh no-argument measurement and its
        // own timer object. That keeps the two copies as separate objects.
        if (settings.getPoolLength() == 0) {
            currentPoolLength = new PoolLengthMeasurement(0, PoolLengthMeasurement.getDefaultPoolLengthUnit());
            countdownTimerSettings = new LapCountingSettings.CountdownTimerSettings(device.isEnableCountDown(), device.getCountDownSecs());
            savedSettings = new LapCountingSettings(settings.getLapCountingState(), currentPoolLength, countdownTimerSettings);
            currentPoolLength = new PoolLengthMeasurement();
            countdownTimerSettings = new LapCountingSettings.CountdownTimerSettings(device.isEnableCountDown(), device.getCountDownSecs());
            workingSettings = new LapCountingSettings(settings.getLapCountingState(), currentPoolLength, countdownTimerSettings);
        } else {
            currentPoolLength = new PoolLengthMeasurement(settings.getPoolLength(), settings.getPoolLengthUnit());
            countdownTimerSettings = new LapCountingSettings.CountdownTimerSettings(device.isEnableCountDown(), device.getCountDownSecs());
            savedSettings = new LapCountingSettings(settings.getLapCountingState(), currentPoolLength, countdownTimerSettings);
            // copy() gives the working settings their own instance, so edits leave the baseline
            // untouched.
            workingSettings = savedSettings.copy();
        }
    }

    public final void handleSave() {
        // The confirmation dialog appears only when lap counting is being turned on and the stored
        // flag is still false. Turning it off, or any save after the first confirmed one, goes
        // straight to saveSettings.
        if (!workingSettings.enabled || isSpeedoLapCountingOpenedEver()) {
            saveSettings();
        } else {
            String deviceName = getString(this.device.getDeviceText());
            String text = getString(R.string.lap_counting_first_time_save_dialog, deviceName, deviceName);
            DialogHelper.showConfirmDialog(this, "", text, getString(android.R.string.ok), null, new DialogHelper.DialogCallback() {
                @Override
                public void onConfirm() {
                    saveSettings();
                    // The flag is set only after confirming, so cancelling shows the dialog again
                    // on the next save.
                    markSpeedoTutorialViewed();
                }
            });
        }
    }

    public final void updatePoolLengthPreference() {
        int selectedValueIndex;

        // Maps the length back to the list index used by applyPoolLengthPreset. For example, 25 in
        // unit 2 gives 2. A length of 50 in unit 1 gives 3, matching what preset 3 writes.
        // Any other length gives 4, the custom entry.
        if (workingSettings.poolLength.value == 25 && workingSettings.poolLength.unit == PoolLengthUnit.METER) {
            selectedValueIndex = 1;
        } else if (workingSettings.poolLength.value == 25 && workingSettings.poolLength.unit == PoolLengthUnit.YARD) {
            selectedValueIndex = 2;
        } else if (workingSettings.poolLength.value == 50 && workingSettings.poolLength.unit == PoolLengthUnit.METER) {
            selectedValueIndex = 3;
        } else {
            selectedValueIndex = 4;
        }
        poolLengthListPref.setSelectedValue(String.valueOf(selectedValueIndex));
        // Preset entries show the list label; the custom entry shows the measurement's own text,
        // such as a 33-unit length.
        poolLengthListPref.setSummary(selectedValueIndex == 4 ? workingSettings.poolLength.toString() : poolLengthListPref.getSelectedEntry());
    }

    public final void updateTimerSummary() {
        // Disabled timers show the disabled label rather than a zero duration.
        timerStatePref.setSummary(workingSettings.countdownTimer.enabled ? TimeUtils2.formatDuration(getContext(), workingSettings.countdownTimer.duration)
                : getString(R.string.pool_length_disabled));
    }

    public void markSpeedoTutorialViewed() {
        // Writes only once; later calls find the flag already true.
        if (!isSpeedoLapCountingOpenedEver()) {
            Preferences.getInstance().putBoolean("speedo_tutorial_viewed", "speedo_lap_counting_opened_ever", true);
        }
    }

    public final void syncDevice() {
        // A result of 0 means the save reached the device, so the screen finishes. Any other value
        // opens showNeedSyncDialog, whose choices retry this method or finish without syncing.
        CommunicateManager.getInstance().startSaveData(device, new Communicator.CommunicationResultCallback() {

            @Override
            public void onResult(int result) {
                if (result != 0) {
                    showNeedSyncDialog();
                } else {
                    DialogHelper.hideProgress();
                    finishWithResult();
                }
            }
        }, false);
    }

    public final void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the toolbar's up arrow through onBackPressed, so timer changes are
                // returned the same way as with the system back button.
                onBackPressed();
            }
        });
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void showCustomLengthDialog() {
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_pool_length_custom, null);
        final EditText editText = (EditText) dialogView.findViewById(R.id.custom_edit_text);
        editText.setText(Integer.toString(workingSettings.poolLength.value));
        // setRawInputType shows a numeric keypad but does not filter characters, so
        // afterTextChanged does the validation.
        editText.setRawInputType(InputType.TYPE_CLASS_PHONE);

        final TextView limitText = (TextView) dialogView.findViewById(R.id.edit_text_limit);

        final RadioGroup rg = (RadioGroup) dialogView.findViewById(R.id.length_unit_radio_group);
        int childCount = rg.getChildCount();
        // Yard checks the yard button; any other unit checks the meter button.
        int selectedUnitId = workingSettings.poolLength.unit == PoolLengthUnit.YARD ? R.id.length_unit_yard : R.id.length_unit_meter;
        for (int i = 0; i < childCount; i++) {
            RadioButton btn = (RadioButton) rg.getChildAt(i);
            btn.setChecked(btn.getId() == selectedUnitId);
        }

        final BaseDialog dialog = new BaseDialog(LapCountingSettingsActivity.this);
        dialog.setTitle(getString(R.string.pool_length_custom_capital) + " " + getString(R.string.pool_length_content_capital));
        dialog.setView(dialogView);
        dialog.create();
        // Buttons are ordered Cancel, OK, so index 1 is OK, both here and in setButtonEnabled
        // below.
        dialog.setButtons(new String[]{getString(android.R.string.cancel), getString(android.R.string.ok)}, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Button 1 is OK
                        if (which == 1) {
                            setCustomPoolLength(editText.getText().toString(), rg.getCheckedRadioButtonId());
                        }
                    }
                }
        );
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputText = editText.getText().toString();
                // Empty text, a non-positive-int string, or a value outside 1 to 100 shows the
                // range hint and disables OK. The order matters: parseInt runs only after the
                // string has been checked. For example, typing 0 or 150 disables OK, and 33
                // enables it. The watcher runs only on edits, so the prefilled value is not
                // checked until the user types.
                if (inputText.isEmpty() || !ValidateHelper.isValidPositiveInt(inputText) || ValidateHelper.isIntExceed(Integer.parseInt(inputText), 1, 100)) {
                    limitText.setVisibility(View.VISIBLE);
                    limitText.setText(getString(R.string.int_input_hint, 1, 100));
                    dialog.setButtonEnabled(1, false);
                } else {
                    limitText.setVisibility(View.INVISIBLE);
                    dialog.setButtonEnabled(1, true);
                }
            }
        });

        dialog.show();
    }

    public final void showTutorialIfNeeded() {
        tutorialViewed = Preferences.getInstance().getBoolean("tutorial_viewed", "lap_counting_tutorial_viewed", false);
        if (!tutorialViewed) {
            // The 400 ms delay lets layout finish so the positions and tutorialText's height are
            // known.
            lapInstructions.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Align the tutorial overlay with the instructions below the status bar
                    int[] location = new int[2];
                    lapInstructions.getLocationInWindow(location);
                    // Subtracting the status bar height turns the window coordinate into the
                    // overlay's coordinate. The text is then placed directly above the copied
                    // instructions, at y minus its own height.
                    float y = location[1] - NetworkUtils.getStatusBarHeight(getContext());
                    lapInstructionsTutorial.setY(y);
                    tutorialText.setY(y - tutorialText.getHeight());
                    tutorialOverlay.setVisibility(View.VISIBLE);
                }
            }, 400L);
        }
    }

    public final void saveSettings() {
        if (NetworkUtils.isNetworkAvailable()) {
            // LinkedHashMap keeps insertion order, so the fields are sent in the order they are
            // added.
            Map<String, Object> params = new LinkedHashMap<>();
            boolean enabled = workingSettings.enabled;
            // Only changed fields are sent. For example, toggling the switch alone sends
            // lap_counting_state and timestamp, while changing the length sends both pool length
            // keys and timestamp. The timestamp is always included. The countdown timer is never
            // sent here.
            if (enabled != savedSettings.enabled) {
                params.put("lap_counting_state", enabled);
                this.settings.setLapCountingState(workingSettings.enabled);
            }
            if (savedSettings.poolLength.hasDifferentValues(workingSettings.poolLength)) {
                params.put("pool_length", workingSettings.poolLength.value);
                params.put("pool_length_unit", workingSettings.poolLength.unit);
                this.settings.setPoolLength(workingSettings.poolLength.value);
                this.settings.setPoolLengthUnit(workingSettings.poolLength.unit);
            }
            params.put("timestamp", (long) DateUtil.getNowSeconds());
            DialogHelper.showProgress(R.string.saving, false);
            // The settings are stored locally before the server answers. The server result is
            // handled by settingsUploadListener.
            SettingsManager.getInstance().saveSettings(this.settings);
            SettingsService.getInstance().putChangedValueToServer(settingsUploadListener, params);
            AnalyticsTracker.getInstance().logEvent("UpdateAutoLapCountingPoolLengthSettings");
        } else {
            // When offline, nothing is stored or uploaded, and both settings copies stay as they
            // were.
            DialogHelper.showNoNetworkAlert();
        }
    }

    public void applyPoolLengthPreset(int index) {
        // Index values match the pool_length list: 1 and 3 write 25 and 50 with unit 1, 2 writes
        // 25 with unit 2. Index 4 (custom) and any other index leave the length unchanged.
        switch (index) {
            case 1:
                workingSettings.poolLength.setWholeLength(25, 1);
                return;
            case 2:
                workingSettings.poolLength.setWholeLength(25, 2);
                return;
            case 3:
                workingSettings.poolLength.setWholeLength(50, 1);
                return;
            default:
                return;
        }
    }

    public final void setupViews() {
        setupToolbar();
        TextView introduction = (TextView) findViewById(R.id.introduction);
        lapInstructions = (InstructionView) findViewById(R.id.lap_instructions);
        lapInstructionsTutorial = (InstructionView) findViewById(R.id.lap_instructions_tutorial);
        String[] lapInstructionStrings = getResources().getStringArray(deviceListener.getLapCountingInstructions());
        // Only firmware with both licensed lap counting and the countdown timer gets the timer
        // instructions. For example, 3 lap strings and 2 timer strings give 5 entries, with the
        // timer entries at positions 3 and 4. The same array goes to both the visible list and the
        // tutorial copy, so the overlay matches it line for line.
        if (this.device.getFirmwareVersion().supportLicensedLapCounting() && this.device.getFirmwareVersion().supportCountdownTimer()) {
            introduction.setText(R.string.pool_length_setup_introduction2);
            String[] timerInstructionStrings = getResources().getStringArray(deviceListener.getTimerInstructions());
            String[] allInstructionStrings = new String[(lapInstructionStrings.length + timerInstructionStrings.length)];
            System.arraycopy(lapInstructionStrings, 0, allInstructionStrings, 0, lapInstructionStrings.length);
            System.arraycopy(timerInstructionStrings, 0, allInstructionStrings, lapInstructionStrings.length, timerInstructionStrings.length);
            lapInstructions.setCharSequences(allInstructionStrings);
            lapInstructionsTutorial.setCharSequences(allInstructionStrings);
        } else {
            introduction.setText(R.string.pool_length_setup_without_timer);
            lapInstructions.setCharSequences(lapInstructionStrings);
            lapInstructionsTutorial.setCharSequences(lapInstructionStrings);
        }
        View prefsContainer = findViewById(R.id.prefs_container);
        setupPreferences((ViewGroup) prefsContainer);

        tutorialOverlay = findViewById(R.id.lap_counting_tutorial);
        tutorialText = findViewById(R.id.lap_counting_instruction_tutorial_txt);
        tutorialOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tutorialOverlay.setVisibility(View.GONE);
                Preferences pref = Preferences.getInstance();
                // The overlay is only made visible when tutorialViewed is false, so this stores
                // true and the tutorial is not shown again.
                pref.putBoolean("tutorial_viewed", "lap_counting_tutorial_viewed", !tutorialViewed);
            }
        });
        showTutorialIfNeeded();
    }

    public final void setupPreferences(ViewGroup prefsContainer) {
        PreferenceScreen screen = getPreferenceManager().inflateFromResource(this, R.xml.prefs_pool_length_settings);

        poolLengthEnablePref = (SkinnableCheckBoxPreference) screen.findPreference("pool_length_enable");
        // The switch starts from the saved state; onPreferenceChange then keeps workingSettings in
        // sync with it.
        poolLengthEnablePref.setChecked(this.savedSettings.enabled);
        poolLengthEnablePref.setOnPreferenceChangeListener(this);

        poolLengthListPref = (SkinnableListPreference) screen.findPreference("pool_length");
        poolLengthListPref.setEntriesRes(R.array.pool_length_entries);
        poolLengthListPref.setEntryValuesRes(R.array.pool_length_values);
        poolLengthListPref.setOnPreferenceChangeListener(this);
        // This must come after the list's entries are set, because it selects an entry by value
        // and reads its label.
        updatePoolLengthPreference();

        tapToShowLapsPref = (SkinnablePreference) screen.findPreference("tap_to_show_laps");
        if (device.getFirmwareVersion().supportTapToShowLaps()) {
            tapToShowLapsPref.setOnPreferenceClickListener(this);
        } else {
            // Preferences not supported by the firmware are removed instead of disabled, so
            // onPreferenceClick never receives them.
            screen.removePreference(tapToShowLapsPref);
        }

        timerStatePref = (SkinnablePreference) screen.findPreference("timer_state");
        // Uses the same two-capability check as the timer instructions in setupViews.
        if (device.getFirmwareVersion().supportLicensedLapCounting() && device.getFirmwareVersion().supportCountdownTimer()) {
            timerStatePref.setOnPreferenceClickListener(this);
            updateTimerSummary();
        } else {
            screen.removePreference(timerStatePref);
        }

        getPreferenceManager().bindPreferences(screen, prefsContainer);
    }

    public final void setCustomPoolLength(String value, int radioId) {
        // Reached only through the dialog's OK button, which is enabled only for validated text,
        // so Integer.valueOf gets a whole number from 1 to 100.
        workingSettings.poolLength.setWholeLength(Integer.valueOf(value), unitFromRadioId(radioId));
        poolLengthListPref.setSelectedValue(String.valueOf(4));
        poolLengthListPref.setSummary(workingSettings.poolLength.toString());
        invalidateOptionsMenu();
    }

    /**
     * The static methods from here on pass straight through to the given activity's fields and
     * methods. The setters return the value they stored.
     */
    public static Device setDevice(LapCountingSettingsActivity activity, Device device) {
        activity.device = device;
        return device;
    }

    public static Context getErrorContext(LapCountingSettingsActivity activity) {
        return activity.getContext();
    }

    public final void showNeedSyncDialog() {
        String content = String.format(getString(R.string.alert_need_sync), getString(this.device.getDeviceText()));
        DialogHelper.showChoiceDialog(getString(R.string.alert_title_need_sync), content, new String[]{getString(R.string.alert_sync_later), getString(R.string.alert_sync_now)},
                false, new DialogHelper.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        syncDevice();
                    }

                    @Override
                    public void onCancel() {
                        DialogHelper.hideProgress();
                        finishWithResult();
                    }
                });
    }

    public final void finishWithResult() {
        Intent data = new Intent();
        // The caller reads this extra to get the saved settings, which are the last committed
        // values including any timer change.
        data.putExtra("prometheus.intent.extra.LAP_COUNTING_SETTINGS", savedSettings);
        setResult(RESULT_OK, data);
        finish();
    }

    public final int unitFromRadioId(int radioId) {
        // Any id other than the yard button maps to meter, including -1 when no button is checked.
        return radioId != R.id.length_unit_yard ? PoolLengthUnit.METER : PoolLengthUnit.YARD;
    }

    public static String getLogTag() {
        return TAG;
    }

    public static boolean checkLapCountingStateChanged(LapCountingSettingsActivity activity) {
        return activity.isLapCountingStateChanged();
    }

    public static Context getResponseContext(LapCountingSettingsActivity activity) {
        return activity.getContext();
    }

    public static Device getDevice(LapCountingSettingsActivity activity) {
        return activity.device;
    }

    public static void startDeviceSync(LapCountingSettingsActivity activity) {
        activity.syncDevice();
    }

    public static Context getDisplayContext(LapCountingSettingsActivity activity) {
        return activity.getContext();
    }

    public static View getTutorialText(LapCountingSettingsActivity activity) {
        return activity.tutorialText;
    }

    public static LapCountingSettings setSavedSettings(LapCountingSettingsActivity activity, LapCountingSettings settings) {
        activity.savedSettings = settings;
        return settings;
    }

    public static boolean isTutorialViewed(LapCountingSettingsActivity activity) {
        return activity.tutorialViewed;
    }

    public static InstructionView getLapInstructions(LapCountingSettingsActivity activity) {
        return activity.lapInstructions;
    }

    public static LapCountingSettings getWorkingSettings(LapCountingSettingsActivity activity) {
        return activity.workingSettings;
    }

    public static InstructionView getLapInstructionsTutorial(LapCountingSettingsActivity activity) {
        return activity.lapInstructionsTutorial;
    }

    public static View getTutorialOverlay(LapCountingSettingsActivity activity) {
        return activity.tutorialOverlay;
    }

    public static void finishActivity(LapCountingSettingsActivity activity) {
        activity.finishWithResult();
    }

    public static void triggerSaveSettings(LapCountingSettingsActivity activity) {
        activity.saveSettings();
    }

    public static void showSyncDialog(LapCountingSettingsActivity activity) {
        activity.showNeedSyncDialog();
    }

    public static void applyCustomLength(LapCountingSettingsActivity activity, String value, int radioId) {
        activity.setCustomPoolLength(value, radioId);
    }
}
