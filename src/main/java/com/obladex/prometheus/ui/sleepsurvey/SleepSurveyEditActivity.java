/*
 * Edits the start and end times of a single sleep window using two TimePickerPreference items and
 * returns the result to the caller. onCreate reads the window and index extras; when no window is
 * passed it works in add mode on a default window and hides delete. Each picker change writes
 * minutes of day into the window and updates both summaries. Save returns the index, the window
 * and a false delete flag, while delete returns the index and a true flag with no window; leaving
 * any other way keeps RESULT_CANCELED.
 */
package com.obladex.prometheus.ui.sleepsurvey;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.preference.TimePickerPreference;
import com.obladex.prometheus.model.SleepSurveyWindow;
import com.obladex.prometheus.ui.BaseActionBarActivity;

public class SleepSurveyEditActivity extends BaseActionBarActivity implements Preference.OnPreferenceChangeListener {
    public static final String EXTRA_SLEEP_WINDOW = "extra_sleep_window";
    public static final String EXTRA_SHOULD_DELETE = "extra_should_delete";
    public static final String EXTRA_INDEX = "extra_index";

    public SleepSurveyWindow window;
    /**
     * This is -1 when the screen was opened to add a window. It is sent back unchanged so the list
     * screen knows which entry to replace or remove.
     */
    public int index;

    public Toolbar toolbar;
    public View deleteButton;
    public ViewGroup prefsContainer;

    public TimePickerPreference startTimePref;
    public TimePickerPreference endTimePref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_survey_edit);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        deleteButton = findViewById(R.id.btn_delete);
        prefsContainer = (ViewGroup) findViewById(R.id.prefs_container);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteButtonClicked(SleepSurveyEditActivity.this);
            }
        });

        window = getIntent().getParcelableExtra(EXTRA_SLEEP_WINDOW);
        index = getIntent().getIntExtra(EXTRA_INDEX, -1);
        // The title is chosen before the default window is filled in, because after that step
        // window is never null.
        setupTitle(window != null);
        if (window == null) {
            // A fresh window is created for add mode; delete is hidden because there is no list
            // entry to remove yet.
            window = new SleepSurveyWindow(23, 0, 7, 0);
            deleteButton.setVisibility(View.GONE);
        }

        // The preferences are inflated from XML and bound into prefsContainer in this layout. Both
        // pickers must exist before updatePreferenceSummaries runs.
        PreferenceScreen screen = getPreferenceManager().inflateFromResource(this, R.xml.prefs_sleep_survey_edit);
        startTimePref = (TimePickerPreference) screen.findPreference("start_time");
        startTimePref.setMinutes(window.getStartMinuteOfDay());
        startTimePref.setOnPreferenceChangeListener(this);

        endTimePref = (TimePickerPreference) screen.findPreference("end_time");
        endTimePref.setMinutes(window.getEndMinuteOfDay());
        endTimePref.setOnPreferenceChangeListener(this);

        getPreferenceManager().bindPreferences(screen, prefsContainer);
        updatePreferenceSummaries();

        setResult(RESULT_CANCELED);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_save:
                Intent data = new Intent();
                data.putExtra(EXTRA_INDEX, index);
                data.putExtra(EXTRA_SLEEP_WINDOW, window);
                data.putExtra(EXTRA_SHOULD_DELETE, false);
                setResult(RESULT_OK, data);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference == startTimePref) {
            // newValue is cast to an Integer count of minutes of day, the same unit setMinutes was
            // given in onCreate.
            int minutes = (Integer) newValue;
            window.setStartMinuteOfDay(minutes);
        } else if (preference == endTimePref) {
            int minutes = (Integer) newValue;
            window.setEndMinuteOfDay(minutes);
        }
        updatePreferenceSummaries();
        // Returning true accepts the new value after the window and summaries have been updated.
        return true;
    }

    public static Intent createIntent(SleepSurveyWindow window, int index) {
        // No component is set here; the caller adds the target class with setClass.
        Intent intent = new Intent();
        intent.putExtra(SleepSurveyEditActivity.EXTRA_SLEEP_WINDOW, window);
        intent.putExtra(EXTRA_INDEX, index);
        return intent;
    }

    public final void setupTitle(boolean editMode) {
        setSupportActionBar(toolbar);
        String title;
        if (editMode) {
            title = getString(R.string.sleep_survey_edit_sleep_title);
        } else {
            title = getString(R.string.sleep_survey_add_sleep_title);
        }
        setTitle(title);
    }

    // Views
    public final void updatePreferenceSummaries() {
        // Each value is padded to two digits, so hour 7 and minute 5 show as 07:05.
        startTimePref.setSummary(String.format("%02d:%02d", window.getStartHourOfDay(), window.getStartMinuteOfHour()));
        endTimePref.setSummary(String.format("%02d:%02d", window.getEndHourOfDay(), window.getEndMinuteOfHour()));
    }

    // Event handlers

    public static void onDeleteButtonClicked(SleepSurveyEditActivity activity) {
        activity.deleteWindow();
    }

    public final void deleteWindow() {
        Intent data = new Intent();
        // No window extra is sent; the caller checks the delete flag first and only removes the
        // entry at this index.
        data.putExtra(EXTRA_INDEX, index);
        data.putExtra(EXTRA_SHOULD_DELETE, true);
        setResult(RESULT_OK, data);
        finish();
    }

}
