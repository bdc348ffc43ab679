/*
 * Edits a device's inactive-alert settings: an enable flag, a gap and a start and end time of day,
 * all held in seconds. A working copy is compared with the original after every accepted
 * preference change to enable or disable the save menu item. Saving sends the server id, updatedAt
 * and only the changed fields through the pedometer repository. On success it stores the pedometer
 * locally and pushes the data to the device, offering a retry or a later sync if the push fails.
 * The activity then finishes with the pedometer in its result.
 */
package com.obladex.prometheus.ui.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.communite.Communicator;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.skin.preference.SkinnableCheckBoxPreference;
import com.obladex.prometheus.skin.preference.SkinnableListPreference;
import com.obladex.prometheus.skin.preference.SkinnableTimePickerPreference;
import com.obladex.prometheus.ui.BaseActionBarActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.AnalyticsTracker;
import unnamed.DateUtil;
import unnamed.DialogHelper;
import unnamed.NetworkUtils;
import unnamed.PedometerRepository;
import unnamed.PedometerRequest;
import unnamed.RemoteLogger;
import unnamed.ResponseListener;

public class MoveSettingsActivity extends BaseActionBarActivity implements Preference.OnPreferenceChangeListener {
    private static final String TAG = MoveSettingsActivity.class.getSimpleName();

    /**
     * Assigned in onCreateOptionsMenu and toggled by onPreferenceChange on every accepted edit.
     */
    private MenuItem saveMenuItem;

    private Device device;

    /**
     * settings is the edited copy; originalSettings is the baseline for hasChanges and for
     * choosing which fields to upload.
     */
    private PedometerSettings settings;
    private PedometerSettings originalSettings;

    /**
     * Blocks a second save while one is running; reset only on upload error, since success ends in
     * finishing the activity.
     */
    private boolean isSaving;

    private SkinnableCheckBoxPreference enablePreference;
    private SkinnableListPreference gapPreference;
    private SkinnableTimePickerPreference startTimePreference;
    private SkinnableTimePickerPreference endTimePreference;

    private ViewGroup prefsContainer;
    private PedometerRepository pedometerUpdater;

    @Override
    public boolean isHomeEnabled() {
        return true;
    }

    public final void handleIntent(Intent intent) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleIntent(getIntent());
        pedometerUpdater = PedometerRepository.getInstance();
        device = DeviceManager.getInstance().getCurrentDevice();
        // Snapshot of the current device's pedometer fields.
        originalSettings = new PedometerSettings(device.getPedometer());
        // A gap of zero is treated as never configured: the alert is off, the gap is parsed from a
        // string resource, and the start and end times come from minute-of-day integers times 60
        // (for example, 540 minutes becomes 32400 seconds).
        if (originalSettings.gapSecs == 0) {
            originalSettings.inactiveAlert = false;
            originalSettings.gapSecs = Integer.parseInt(getString(R.string.move_gap_1_hour));
            originalSettings.startOffsetSecs = getResources().getInteger(R.integer.default_move_start_time_minutes_of_day) * 60;
            originalSettings.endOffsetSecs = getResources().getInteger(R.integer.default_move_end_time_minutes_of_day) * 60;
        }
        // The defaults are written into the baseline as well, so a freshly defaulted screen does
        // not count as changed.
        settings = originalSettings.copy();

        setContentView(R.layout.activity_move_settings);

        setupToolbar();
        setupPreferences();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        saveMenuItem = menu.findItem(R.id.menu_save);
        saveMenuItem.setEnabled(hasChanges());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_save) {
            if (!isSaving) {
                if (NetworkUtils.isConnected()) {
                    isSaving = true;
                    // The progress dialog stays up until the error listener or finishWithResult
                    // dismisses it.
                    DialogHelper.showProgress(R.string.saving, false);
                    savePedometerSettings();
                } else {
                    DialogHelper.showErrorAlert();
                }
            }

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Set single title
        getSupportActionBar().setTitle(R.string.str_evlaria_move);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning false rejects the change, so the preference keeps its old value and the
        // settings stay untouched.
        if (preference == enablePreference) {
            settings.inactiveAlert = (Boolean) newValue;
        } else if (preference == gapPreference) {
            int gap = Integer.parseInt((String) newValue);
            // The gap must fit inside the window. Example: start 32400 and end 64800 give a
            // 32400-second window, so a gap of 36000 is rejected.
            if (gap > settings.endOffsetSecs - settings.startOffsetSecs) {
                return false;
            } else {
                settings.gapSecs = gap;
                // Posted because a list preference stores its new value only after this listener
                // returns true, so reading the entry right now would still give the old label.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        gapPreference.setSummary(gapPreference.getEntry());
                    }
                });
            }
        } else if (preference == startTimePreference) {
            // The time picker reports minutes and settings hold seconds; the rule is start plus
            // gap at most end.
            int start = ((Integer) newValue).intValue() * 60;

            // Start time + gap <= end time
            if (start > settings.endOffsetSecs - settings.gapSecs) {
                return false;
            }
            settings.startOffsetSecs = start;
            startTimePreference.setSummary(DateUtil.formatTimeOfDaySeconds(settings.startOffsetSecs));
        } else if (preference == endTimePreference) {
            int end = ((Integer) newValue).intValue() * 60;
            // Mirror of the start check: end must be at least start plus gap.
            if (end < settings.startOffsetSecs + settings.gapSecs) {
                return false;
            }
            settings.endOffsetSecs = end;
            endTimePreference.setSummary(DateUtil.formatTimeOfDaySeconds(settings.endOffsetSecs));
        }

        // Check changes here
        saveMenuItem.setEnabled(hasChanges());
        return true;
    }

    boolean hasChanges() {
        return !settings.isSameAs(originalSettings);

    }

    private void savePedometerSettings() {
        // LinkedHashMap keeps the keys in insertion order, with serverId first.
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("serverId", device.getServerId());
        boolean inactiveAlert = settings.inactiveAlert;
        // XOR is true exactly when the flag differs from the original.
        if (inactiveAlert ^ originalSettings.inactiveAlert) {
            data.put("inactiveAlert", inactiveAlert);
        }
        int gapSecs = settings.gapSecs;
        if (gapSecs != originalSettings.gapSecs) {
            data.put("gapSecs", gapSecs);
        }
        int startOffsetSecs = settings.startOffsetSecs;
        if (startOffsetSecs != originalSettings.startOffsetSecs) {
            data.put("startOffsetSecs", startOffsetSecs);
        }
        int endOffsetSecs = settings.endOffsetSecs;
        if (endOffsetSecs != originalSettings.endOffsetSecs) {
            data.put("endOffsetSecs", endOffsetSecs);
        }

        // The edited values are written into the device's pedometer object before the upload, and
        // the success path saves and syncs this same object.
        settings.applyTo(device.getPedometer());
        data.put("updatedAt", device.getUpdatedAt());
        pedometerUpdater.uploadData(responseListener, data);

        // Tracked as soon as the request is sent, based on the new flag, whatever the upload
        // outcome.
        AnalyticsTracker.getInstance().trackAction(settings.inactiveAlert ? "evlaria_move_enabled" : "evlaria_move_disabled");
    }

    /**
     * The no-argument Handler binds to the looper of the thread constructing the activity.
     */
    private Handler handler = new Handler();

    private ResponseListener<PedometerRequest> responseListener = new ResponseListener<PedometerRequest>() {

        @Override
        public void onResponse(PedometerRequest response) {
            // The server's id and timestamp are copied to the device before the local save, so the
            // next upload carries them.
            device.setServerId(response.pedometer.getServerId());
            device.setUpdatedAt(response.pedometer.getUpdatedAt());
            pedometerUpdater.savePedometer(device.getPedometer());

            syncPedometer();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Clearing isSaving lets the user press save again after the error alert.
            RemoteLogger.logInfo(TAG, "Update pedometer failed.");
            DialogHelper.dismissProgress();
            isSaving = false;
            DialogHelper.showErrorAlert();
        }
    };

    void syncPedometer() {
        CommunicateManager.getInstance().startSaveData(device, new Communicator.CommunicationResultCallback() {
            @Override
            public void onResult(int statusCode) {
                // Status 0 means the device accepted the data; any other status asks the user
                // whether to sync now or later.
                if (statusCode != 0) {
                    showSyncDialog();
                } else {
                    finishWithResult();
                }

            }
        }, false);
    }

    void finishWithResult() {
        DialogHelper.dismissProgress();

        Intent i = new Intent();
        // The caller reads the updated pedometer back under this extra key.
        i.putExtra("prometheus.intent.extra.PEDOMETER", device.getPedometer());
        setResult(RESULT_OK, i);
        finish();
    }

    void showSyncDialog() {
        String alertDeviceRequestSync = String.format(getString(R.string.alert_need_sync), getString(device.getDeviceText()));
        String[] buttonTitles = {
                getString(R.string.alert_sync_later), getString(R.string.alert_sync_now)};

        // Sync later still finishes with the saved result; sync now retries, which can show this
        // dialog again until a sync succeeds or the user postpones.
        DialogHelper.showAlert(getString(R.string.alert_title_need_sync),
                alertDeviceRequestSync, buttonTitles, false, new DialogHelper.DialogCallback() {
                    @Override
                    public void onCancel() {
                        // Sync later
                        finishWithResult();
                    }

                    @Override
                    public void onConfirm() {
                        // Sync now
                        syncPedometer();
                    }
                });
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
    }

    private void setupPreferences() {
        // Description
        ((TextView) findViewById(R.id.move_settings_description)).setText(
                getString(R.string.move_settings_description_format, getString(device.getDeviceText())));

        prefsContainer = (ViewGroup) findViewById(R.id.prefs_container);

        loadPreferences(R.xml.prefs_move_settings, prefsContainer);
    }

    private void loadPreferences(int prefsResId, ViewGroup container) {
        // The preferences are inflated from XML and bound into a plain container view inside this
        // activity's layout.
        PreferenceScreen prefs = getPreferenceManager().inflateFromResource(this, prefsResId);

        enablePreference = (SkinnableCheckBoxPreference) prefs.findPreference("enable");
        enablePreference.setChecked(settings.inactiveAlert);
        enablePreference.setOnPreferenceChangeListener(this);

        gapPreference = (SkinnableListPreference) prefs.findPreference("gap");
        // The entry values are gap seconds as strings, parsed back in onPreferenceChange, so
        // setValue only finds a label when gapSecs matches one of them.
        gapPreference.setEntryValues(getResources().getTextArray(R.array.move_settings_gap_values));
        gapPreference.setEntries(getResources().getTextArray(R.array.move_settings_gap_entries));
        gapPreference.setValue(String.valueOf(settings.gapSecs));
        gapPreference.setSummary(gapPreference.getEntry());
        gapPreference.setOnPreferenceChangeListener(this);

        startTimePreference = (SkinnableTimePickerPreference) prefs.findPreference("start_time");
        // Seconds are divided by 60 for the picker, so any leftover seconds are dropped from what
        // is shown.
        startTimePreference.setTimeMinutes(settings.startOffsetSecs / 60);
        startTimePreference.setSummary(DateUtil.formatTimeOfDaySeconds(startTimePreference.getTimeMinutes() * 60));
        startTimePreference.setOnPreferenceChangeListener(this);

        endTimePreference = (SkinnableTimePickerPreference) prefs.findPreference("end_time");
        endTimePreference.setTimeMinutes(settings.endOffsetSecs / 60);
        endTimePreference.setSummary(DateUtil.formatTimeOfDaySeconds(endTimePreference.getTimeMinutes() * 60));
        endTimePreference.setOnPreferenceChangeListener(this);

        getPreferenceManager().bindPreferences(prefs, container);
    }

    /**
     * Mutable holder for the four pedometer fields, used as both the baseline and the working
     * copy.
     */
    public static class PedometerSettings {
        public boolean inactiveAlert;
        public int gapSecs;
        public int startOffsetSecs;
        public int endOffsetSecs;

        public PedometerSettings(Pedometer pedometer) {
            this.inactiveAlert = pedometer.inactiveAlert;
            this.gapSecs = pedometer.gapSecs;
            this.startOffsetSecs = pedometer.startOffsetSecs;
            this.endOffsetSecs = pedometer.endOffsetSecs;
        }

        public PedometerSettings(boolean inactiveAlert, int gapSecs, int startOffsetSecs, int endOffsetSecs) {
            this.inactiveAlert = inactiveAlert;
            this.gapSecs = gapSecs;
            this.startOffsetSecs = startOffsetSecs;
            this.endOffsetSecs = endOffsetSecs;
        }

        public PedometerSettings copy() {
            return new PedometerSettings(inactiveAlert, gapSecs, startOffsetSecs, endOffsetSecs);
        }

        /**
         * Compares field by field; used by hasChanges.
         */
        public boolean isSameAs(PedometerSettings obj) {
            return inactiveAlert == obj.inactiveAlert && gapSecs == obj.gapSecs
                    && startOffsetSecs == obj.startOffsetSecs && endOffsetSecs == obj.endOffsetSecs;
        }

        /**
         * Writes all four fields back, overwriting the pedometer's current values.
         */
        public void applyTo(Pedometer pedometer) {
            pedometer.inactiveAlert = inactiveAlert;
            pedometer.gapSecs = gapSecs;
            pedometer.startOffsetSecs = startOffsetSecs;
            pedometer.endOffsetSecs = endOffsetSecs;
        }
    }
}
