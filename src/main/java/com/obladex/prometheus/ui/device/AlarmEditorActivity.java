/*
 * Edits one alarm on a preference screen and saves it. An intent extra picks one of three modes:
 * edit an existing alarm, create one for a given pedometer server id, or create one that is handed
 * back to the caller with no network call. Each preference change writes into editedAlarm, and the
 * save item is enabled only while editedAlarm differs from originalAlarm. Save or delete goes
 * through AlarmManager, then CommunicateManager pushes data to the current device; after the sync,
 * the pedometer's first alarm goes to AlarmController and the screen finishes. The saving flag
 * blocks a second save or delete while one runs.
 */
package com.obladex.prometheus.ui.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.obladex.prometheus.R;
import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.communite.Communicator;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.model.Alarm;
import com.obladex.prometheus.service.AlarmController;
import com.obladex.prometheus.service.AlarmManager;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.skin.preference.SkinnableListPreference;
import com.obladex.prometheus.skin.preference.SkinnableTimePickerPreference;
import com.obladex.prometheus.ui.BaseActionBarActivity;
import com.obladex.prometheus.ui.home.tagging.ResultListener;

import java.util.List;

import unnamed.DateUtil;
import unnamed.DialogHelper;
import unnamed.NetworkUtils;
import unnamed.RemoteLogger;

public class AlarmEditorActivity extends BaseActionBarActivity implements Preference.OnPreferenceChangeListener
{
	/**
	 * Values of the edit-type extra. readIntentExtras falls back to EDIT_TYPE_PEDOMETER when the
	 * extra is absent, so that case also requires the pedometer server id extra.
	 */
	private static final int EDIT_TYPE_PEDOMETER = 0;
	private static final int EDIT_TYPE_EDIT = 1;
	private static final int EDIT_TYPE_ADD = 2;
	
    private static final String EXTRA_EDIT_TYPE = "extra_edit_type";
    private static final String EXTRA_ALARM = "extra_alarm";
    private static final String EXTRA_PEDOMETER_SERVER_ID = "extra_pedometer_server_id";

	public final String TAG = AlarmEditorActivity.class.getSimpleName();
	
    public Handler handler = new Handler();
    public AlarmManager alarmRepository;

    /**
     * Set when a save or delete request starts. It is cleared only on failure, because success
     * ends in finish(), so taps while waiting are ignored.
     */
    public boolean saving;

    public ViewGroup prefsContainer;
    public AppCompatButton deleteButton;
    public MenuItem saveItem;

    public int editType;
    /**
     * Set only in edit mode; in both create modes it stays null and updateSaveButton compares the
     * new alarm against null.
     */
    public Alarm originalAlarm;
    /**
     * Working alarm that every preference change mutates. In edit mode it is a copy, so
     * originalAlarm keeps the stored values for the comparison.
     */
    public Alarm editedAlarm;
    public SkinnableTimePickerPreference timePref;
    public CheckBoxPreference windowPref;
    public ListPreference windowListPref;
    public SkinnableListPreference repeatPref;

	/**
	 * Window length in seconds, used when the alarm has no window (windowSecs 0) or when the
	 * window checkbox is switched on. It is parsed once from a string resource.
	 */
	public int defaultWindowSecs;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        alarmRepository = AlarmManager.getInstance();
        // Must be read before readIntentExtras and setupViews, since building the preference
        // screen uses it.
        defaultWindowSecs = Integer.parseInt(getString(R.string.window_duration_30_mins));

        // Extras have to be parsed before setupViews, because the preferences are filled from
        // editedAlarm and the delete button depends on editType.
        readIntentExtras(getIntent());

        setContentView(R.layout.activity_alarm_editor);

        setupToolbar();
        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.save, menu);
        saveItem = menu.findItem(R.id.menu_save);
        // The menu is created after onCreate, so the save item's first enabled state is set here,
        // not when the preferences are built.
        updateSaveButton();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.menu_save) {
            if (!saving) {
                // In tutorial mode the alarm goes back to the caller as a result extra and nothing
                // is sent over the network; getTutorialAlarm reads it back.
                if (isTutorialMode()) {
                    Intent intent = new Intent();
                    intent.putExtra("tutorial_alarm", editedAlarm);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    if (NetworkUtils.isNetworkAvailable()) {
                        saving = true;
                        // The progress dialog stays up through the device sync until
                        // applyAlarmAndFinish or a failure dismisses it.
                        DialogHelper.showProgress(R.string.saving, false);
                        saveAlarm();
                    } else {
                        DialogHelper.showError();
                    }
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        getSupportActionBar().setTitle(isEditing() ? R.string.str_edit_alarm : R.string.add_alarm);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
        if (preference == timePref) {
            // The picker reports minutes since midnight and the alarm stores seconds, e.g. 7:30 is
            // 450 minutes, stored as 27000.
            editedAlarm.timeOffsetSecs = (Integer) newValue * 60;
            timePref.setSummary(DateUtil.formatTimeOfDaySeconds(editedAlarm.timeOffsetSecs));
            updateSaveButton();
        } else if (preference == windowPref) {
            boolean enabled = (Boolean) newValue;
            // Switching the window on restores the default length rather than a previously chosen
            // one; switching it off stores 0, which is how no window is represented.
            if (enabled) {
                editedAlarm.windowSecs = defaultWindowSecs;
            } else {
                editedAlarm.windowSecs = 0;
            }
            // The list preference keeps a valid length even while the window is off, so its value
            // and summary never refer to 0.
            int windowSecs = enabled ? editedAlarm.windowSecs : defaultWindowSecs;
            windowPref.setSummary(getString(R.string.alarm_editor_enable_window_summary, windowSecs / 60));

            windowListPref.setValue(String.valueOf(windowSecs));
            windowListPref.setSummary(windowListPref.getEntry());
        } else if (preference == windowListPref) {
            // List values are seconds as strings, and the summary shows minutes, e.g. "1800" is
            // stored as 1800 and shown as 30.
            editedAlarm.windowSecs = Integer.valueOf(((String) newValue));
            windowPref.setSummary(getString(R.string.alarm_editor_enable_window_summary, editedAlarm.windowSecs / 60));

            // A listener returning true lets the preference store the new value only after this
            // method returns. getEntry is therefore read in a posted runnable, so it sees the new
            // entry rather than the old one.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    windowListPref.setSummary(windowListPref.getEntry());
                }
            });
        } else if (preference == repeatPref) {
            // Same deferral as for the window list: the display value is refreshed once the new
            // value has been applied.
            editedAlarm.repeatType = Integer.valueOf(((String) newValue));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    repeatPref.setSummary(repeatPref.getDisplayValue());
                }
            });
        }
        updateSaveButton();
        return true;
    }

	/**
	 * Reads the alarms of the current device's pedometer, which need not be editedAlarm's, and
	 * passes only the first to AlarmController. An empty list passes null with the flag true, and
	 * a disabled alarm also passes true. An enabled alarm with repeatType 0 passes false, and an
	 * enabled alarm with another repeat type is not passed. A null list skips AlarmController, but
	 * the dialog is still dismissed and the activity still finishes.
	 */
	public void applyAlarmAndFinish() {
		List<Alarm> list = AlarmManager.getInstance().getAlarmsOfSpecifiedPedometer(DeviceManager.getInstance().getCurrentDevice().getPedometer().getServerId());

		if(list != null) {
			RemoteLogger.logInfo(TAG, "list alarm : " + list.size());
			if(list.size() == 0) {
				AlarmController.getInstance().setOrCancelAlarm(getApplicationContext(), null, true);
			}
			else {
				Alarm alarm = list.get(0);
				if(alarm.enabled) {
					if(list.get(0).repeatType == 0) {
						AlarmController.getInstance().setOrCancelAlarm(getApplicationContext(), alarm, false);
					}
				} else {
					AlarmController.getInstance().setOrCancelAlarm(getApplicationContext(), alarm, true);
				}
			}
			
		}
		
		DialogHelper.dismissDialog();
		finish();
	}
    /**
     * Calls editAlarm in edit mode and addAlarm otherwise; both report to onSaveFinished, which
     * starts the device sync on success.
     */
    public final void saveAlarm()
    {
    	
        if (isEditing()) {
        	
            alarmRepository.editAlarm(editedAlarm, new ResultListener() {
                @Override
                public void onFailed() {
                    onSaveFinished(false);
                }

                @Override
                public void onSuccess() {
                    onSaveFinished(true);
                }
            });
        } else {
        	
            alarmRepository.addAlarm(editedAlarm, new ResultListener() {
                @Override
                public void onFailed() {
                    onSaveFinished(false);
                }

                @Override
                public void onSuccess() {
                    onSaveFinished(true);
                }
            });
        }
    }

    /**
     * Shared completion for save and delete. On success the progress dialog stays open and saving
     * stays true, since the sync path ends in finish(). On failure both are reset so the user can
     * retry.
     */
    public final void onSaveFinished(boolean success)
    {
        if (success) {
        	requestDeviceSync(DeviceManager.getInstance().getCurrentDevice());
        } else {
        	DialogHelper.dismissDialog();
        	saving = false;
        	DialogHelper.showError();
        }
    }

    public final void setupToolbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    public final void setupViews()
    {
        deleteButton = (AppCompatButton) findViewById(R.id.delete_alarm);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteConfirmDialog();
            }
        });
        // Only a stored alarm can be deleted, so the button is hidden in both create modes.
        deleteButton.setVisibility(isEditing() ? View.VISIBLE : View.GONE);

        prefsContainer = (ViewGroup) findViewById(R.id.prefs_container);
        addPreferencesFromXml(R.xml.prefs_alarm_editor, prefsContainer);
    }

    public final void showDeleteConfirmDialog()
    {
        DialogHelper.showConfirmDialog(R.string.alarm_editor_confirm_delete_dialog_title, R.string.alarm_editor_confirm_delete_dialog_message,
                new String[]{getString(R.string.alert_no), getString(R.string.alert_yes)}, new DialogHelper.DialogCallback() {
                    @Override
                    public void onPositiveClick() {
                        // Same guards as saving: ignored while a request is running, and an error
                        // is shown instead of a request when the network is down.
                        if (!saving) {
                            if (NetworkUtils.isNetworkAvailable()) {
                                saving = true;
                                DialogHelper.showProgress(R.string.deleting, false);
                                deleteAlarm();
                            } else {
                                DialogHelper.showError();
                            }
                        }
                    }
                });
    }

    /**
     * Deletion reuses onSaveFinished, so a successful delete also syncs the device and re-applies
     * whatever alarm remains.
     */
    public final void deleteAlarm()
    {
        alarmRepository.deleteAlarm(editedAlarm, new ResultListener() {
            @Override
            public void onFailed() {
                onSaveFinished(false);
            }

            @Override
            public void onSuccess() {
                onSaveFinished(true);
            }
        });
    }

    public final void updateSaveButton()
    {
        // Reverting every change makes the two alarms compare equal and disables the save item
        // again.
        boolean enabled = !Alarm.compare(originalAlarm, editedAlarm);
        saveItem.setEnabled(enabled);
    }

    public final boolean isEditing()
    {
        return editType == EDIT_TYPE_EDIT;
    }

    @Override
    public boolean isHomeEnabled()
    {
        return true;
    }

    public final void readIntentExtras(Intent intent)
    {
        // A missing extra gives EDIT_TYPE_PEDOMETER; a value matching no case leaves editedAlarm
        // null.
        editType = intent.getIntExtra(EXTRA_EDIT_TYPE, EDIT_TYPE_PEDOMETER);

        switch (editType) {
            case EDIT_TYPE_EDIT:
                originalAlarm = (Alarm) intent.getSerializableExtra(EXTRA_ALARM);
                if (originalAlarm == null) {
                    throw new IllegalArgumentException("Should specify a Alarm using " + EXTRA_ALARM + ".");
                }
                // Copied so edits leave originalAlarm unchanged for updateSaveButton.
                editedAlarm = originalAlarm.copy();
                break;
            case EDIT_TYPE_PEDOMETER:
                String pedometerServerId = intent.getStringExtra(EXTRA_PEDOMETER_SERVER_ID);
                if (TextUtils.isEmpty(pedometerServerId)) {
                    throw new IllegalArgumentException("Should specify a pedometer server id using " + EXTRA_PEDOMETER_SERVER_ID + ".");
                }
                editedAlarm = createDefaultAlarm(pedometerServerId);
                break;
            case EDIT_TYPE_ADD:
                editedAlarm = createDefaultAlarm(null);
                break;
        }
    }

    /**
     * New alarms are enabled, with repeatType 0 and a 1800-second (30-minute) window. Their time
     * offset is 28800 seconds, which the picker shows as 480 minutes. Add mode passes a null
     * pedometerServerId.
     */
    public final Alarm createDefaultAlarm(String pedometerServerId)
    {
        Alarm alarm = new Alarm();
        alarm.enabled = true;
        alarm.pedometerServerId = pedometerServerId;
        alarm.timeOffsetSecs = 28800;
        alarm.windowSecs = 1800;
        alarm.repeatType = 0;

        return alarm;
    }

    public final void addPreferencesFromXml(int preferencesId, ViewGroup prefsContainer)
    {
        // Looks up each preference by key, seeds it from editedAlarm and registers this activity
        // as its change listener before binding. The casts require the XML to declare these keys
        // with these types.
        PreferenceScreen preferenceScreen = getPreferenceManager().inflateFromResource(this, preferencesId);

        timePref = (SkinnableTimePickerPreference) preferenceScreen.findPreference("time");
        // Seconds are truncated to whole minutes for the picker, e.g. 27030 becomes 450.
        timePref.setTimeMinutes(editedAlarm.timeOffsetSecs / 60);
        timePref.setSummary(DateUtil.formatTimeOfDaySeconds(timePref.getTimeMinutes() * 60));
        timePref.setOnPreferenceChangeListener(this);

        windowPref = (CheckBoxPreference) preferenceScreen.findPreference("window");
        // A window of 0 seconds is off; the summary and the list then offer the default window.
        int windowSecs = editedAlarm.windowSecs > 0 ? editedAlarm.windowSecs : defaultWindowSecs;
        windowPref.setChecked(editedAlarm.windowSecs > 0);
        windowPref.setSummary(getString(R.string.alarm_editor_enable_window_summary, windowSecs / 60));
        windowPref.setOnPreferenceChangeListener(this);

        windowListPref = (ListPreference) preferenceScreen.findPreference("window_duration");
        windowListPref.setValue(String.valueOf(windowSecs));
        windowListPref.setSummary(windowListPref.getEntry());
        windowListPref.setOnPreferenceChangeListener(this);

        repeatPref = (SkinnableListPreference) preferenceScreen.findPreference("repeat_type");
        // Values and labels come from two parallel array resources; the stored repeatType is
        // matched against the values as a string.
        repeatPref.setEntryValues(getResources().getTextArray(R.array.alarm_editor_repeat_type_values));
        repeatPref.setEntries(getResources().getTextArray(R.array.alarm_editor_repeat_type_entries));
        repeatPref.setValue(String.valueOf(editedAlarm.repeatType));
        repeatPref.setSummary(repeatPref.getDisplayValue());
        repeatPref.setOnPreferenceChangeListener(this);

        // Attaches the configured screen to the container view; the preferences appear only after
        // this binding.
        getPreferenceManager().bindPreferences(preferenceScreen, prefsContainer);
    }

    /**
     * Intent for creating an alarm tied to a pedometer; an empty server id makes readIntentExtras
     * throw.
     */
    public static Intent createPedometerIntent(Context context, String pedometerServerId)
    {
        Intent intent = new Intent(context, AlarmEditorActivity.class);
        intent.putExtra(AlarmEditorActivity.EXTRA_EDIT_TYPE, EDIT_TYPE_PEDOMETER);
        intent.putExtra(AlarmEditorActivity.EXTRA_PEDOMETER_SERVER_ID, pedometerServerId);
        return intent;
    }

    /**
     * Reads the alarm returned in tutorial mode from a result intent; it is null if the extra is
     * absent.
     */
    public static Alarm getTutorialAlarm(Intent intent)
    {
        return (Alarm) intent.getSerializableExtra("tutorial_alarm");
    }

    /**
     * Intent for editing a stored alarm; a null alarm makes readIntentExtras throw.
     */
    public static Intent createEditIntent(Context context, Alarm alarm)
    {
        Intent intent = new Intent(context, AlarmEditorActivity.class);
        intent.putExtra(AlarmEditorActivity.EXTRA_EDIT_TYPE, EDIT_TYPE_EDIT);
        intent.putExtra(AlarmEditorActivity.EXTRA_ALARM, alarm);
        return intent;
    }

    /**
     * Add mode carries no alarm or pedometer extra. The editor builds a default alarm with a null
     * pedometer id and returns it as a result on save.
     */
    public static Intent createAddIntent(Context context) {
        Intent intent = new Intent(context, AlarmEditorActivity.class);
        intent.putExtra(AlarmEditorActivity.EXTRA_EDIT_TYPE, EDIT_TYPE_ADD);
        return intent;
    }

    /**
     * For Tutorial
     */
    public final boolean isTutorialMode() {
        // Add mode is the tutorial mode: saving returns the alarm to the caller instead of storing
        // it.
        return editType == EDIT_TYPE_ADD;
    }
    
    /**
     * A nonzero sync result offers a retry or a later sync; zero applies the alarm and closes the
     * screen.
     */
    public void requestDeviceSync(final Device device) {
		CommunicateManager.getInstance().startSaveData(device, new Communicator.CommunicationResultCallback() {

			@Override
			public void onResult(int syncResult) {
				if(syncResult != 0) {
					showNeedSyncDialog(device);
				} else {
					applyAlarmAndFinish();
				}
			}
		}, false);
    }

	public void showNeedSyncDialog(final Device device) {
		// getDeviceText returns a string resource id, which is resolved before formatting the
		// message.
		String message = String.format(getString(R.string.alert_need_sync), getString(device.getDeviceText()));
		String[] items = new String[] { getString(R.string.alert_sync_later), getString(R.string.alert_sync_now) };
		DialogHelper.DialogCallback callback = new DialogHelper.DialogCallback() {

			@Override
			public void onPositiveClick() {
				// Sync now reruns the whole sync, which can show this dialog again on another
				// failure; the progress dialog stays open meanwhile.
				requestDeviceSync(device);
			}

			@Override
			public void onNegativeClick() {
				// Sync later still applies the alarm locally and finishes, even though the device
				// has not received the change.
				applyAlarmAndFinish();
			}

		};
		DialogHelper.showChoiceDialog(getString(R.string.alert_title_need_sync), message, items, false, callback);
	}
}
