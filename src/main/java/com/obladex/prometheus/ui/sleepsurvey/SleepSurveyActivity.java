/*
 * Shows a list of sleep windows for a sleep survey, lets the user add or edit them through
 * SleepSurveyEditActivity, and ends with either a saved summary or a skip. The activity and
 * WindowAdapter share the same windows list object. Results from the edit screen come back through
 * onActivityResult, which changes that list, notifies the adapter and calls updateAddButton.
 * updateAddButton keeps the add button and the save/skip menu in step with the number of windows.
 */
package com.obladex.prometheus.ui.sleepsurvey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.model.SleepSurveySummary;
import com.obladex.prometheus.model.SleepSurveyWindow;
import com.obladex.prometheus.model.User;
import com.obladex.prometheus.ui.BaseActionBarActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnalyticsTracker;
import unnamed.NetworkUtils;
import unnamed.TimeUtils2;
import unnamed.SleepSurveyPrefs;
import unnamed.RemoteLogger;

public class SleepSurveyActivity extends BaseActionBarActivity {
    /**
     * createIntent stores the entry string under this key; onCreate reads it back into entry, and
     * saving sends it inside the summary.
     */
    public static final String EXTRA_ENTRY = "extra_entry";
    /**
     * These request codes let onActivityResult tell an edit result, which carries an index, from
     * an add result.
     */
    public static final int REQUEST_EDIT_WINDOW = 2;
    public static final int REQUEST_ADD_WINDOW = 1;
    private static final String STATE_WINDOWS = "state_windows";

    /**
     * WindowAdapter holds this same list object, so any change here shows in the list after a
     * notify call; it is refilled from the saved state when the activity is recreated.
     */
    public List<SleepSurveyWindow> windows = new ArrayList<>();
    public String entry;

    // Views
    public Toolbar toolbar;
    public RecyclerView windowList;
    public View addButton;

    // Adapters
    public WindowAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_survey);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        windowList = (RecyclerView) findViewById(R.id.list_sleep_window);
        addButton = findViewById(R.id.btn_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddButtonClicked(SleepSurveyActivity.this);
            }
        });

        // Setup views
        setupToolbar();

        // This stays the result until save or skip sets RESULT_OK, so leaving any other way
        // reports the screen as canceled.
        setResult(Activity.RESULT_CANCELED);

        Intent intent = getIntent();
        entry = intent.getStringExtra(EXTRA_ENTRY);

        // This runs only when the activity is recreated. addButton is already looked up at this
        // point, so updateAddButton can set the button and menu to match the restored count.
        if (savedInstanceState != null) {
            ArrayList<SleepSurveyWindow> saved = savedInstanceState.getParcelableArrayList(STATE_WINDOWS);
            if (saved != null) {
                windows.addAll(saved);
            }
            updateAddButton();
        }

        // The adapter gets the list itself, not a copy, so onActivityResult only has to call
        // notifyDataSetChanged.
        adapter = new WindowAdapter(windows);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        windowList.setLayoutManager(layoutManager);
        windowList.setAdapter(adapter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list is copied into a new ArrayList because putParcelableArrayList takes an
        // ArrayList while the field is typed as List.
        outState.putParcelableArrayList(STATE_WINDOWS, new ArrayList<SleepSurveyWindow>(windows));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sleep_survey, menu);
        MenuItem saveMenu = menu.findItem(R.id.menu_save);
        MenuItem skipMenu = menu.findItem(R.id.menu_skip);
        // Only one of the two items shows: skip when there are zero windows, save when there are
        // one or more. invalidateOptionsMenu in updateAddButton runs this again whenever the count
        // changes.
        boolean hasWindows = windows.size() > 0;
        saveMenu.setVisible(hasWindows);
        skipMenu.setVisible(!hasWindows);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_save: {
                // Puts the current user ID, the windows and entry into one summary and turns it
                // into JSON. The string goes to AnalyticsTracker and RemoteLogger, then
                // SleepSurveyPrefs records the user before the activity finishes with RESULT_OK.
                SleepSurveySummary summary = new SleepSurveySummary(User.getCurrentUserID(), windows, entry);
                String content = NetworkUtils.jsonConverter.toJson(summary);
                AnalyticsTracker.getInstance().trackEvent("sleep_survey", "message", content);
                RemoteLogger.logDebug("SleepSurveyActivity", "content=" + content);
                SleepSurveyPrefs.saveSurveyUserId();
                setResult(RESULT_OK);
                finish();
                return true;
            }
            // Skip ends the same way as save, with the prefs call and RESULT_OK, but sends no
            // summary.
            case R.id.menu_skip:
                setResult(Activity.RESULT_OK);
                SleepSurveyPrefs.saveSurveyUserId();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public static Intent createIntent(Context context, String entry) {
        Intent intent = new Intent(context, SleepSurveyActivity.class);
        intent.putExtra(EXTRA_ENTRY, entry);
        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An add result is appended to the end of the list; any index extra is ignored here.
        if (requestCode == REQUEST_ADD_WINDOW && resultCode == Activity.RESULT_OK) {
            SleepSurveyWindow window = readWindowExtra(data);
            windows.add(window);
            adapter.notifyDataSetChanged();
            updateAddButton();
        } else if (requestCode == REQUEST_EDIT_WINDOW && data != null && resultCode == Activity.RESULT_OK) {
            // A missing index defaults to -1 and fails the range check, so the list is left
            // unchanged.
            int index = data.getIntExtra(SleepSurveyEditActivity.EXTRA_INDEX, -1);
            if (index >= 0 && index < windows.size()) {
                // A delete result carries no window extra, so the flag is checked before any
                // window is read. For example, deleting index 1 of 3 leaves 2 windows, and the add
                // button shows again.
                boolean shouldDelete = data.getBooleanExtra(SleepSurveyEditActivity.EXTRA_SHOULD_DELETE, false);
                if (shouldDelete) {
                    windows.remove(index);
                } else {
                    SleepSurveyWindow window = readWindowExtra(data);
                    windows.set(index, window);
                }
                adapter.notifyDataSetChanged();
                updateAddButton();
            }
        }
    }

    /**
     * getParcelableExtra returns null when the extra is absent.
     */
    public final SleepSurveyWindow readWindowExtra(Intent data) {
        return data.getParcelableExtra(SleepSurveyEditActivity.EXTRA_SLEEP_WINDOW);
    }

    // Event handlers

    public static void onAddButtonClicked(SleepSurveyActivity activity) {
        // The static method only forwards to startAddWindow for the click listener set up in
        // onCreate.
        activity.startAddWindow();
    }

    public final void startAddWindow() {
        Intent intent = new Intent(this, SleepSurveyEditActivity.class);
        // The intent has no extras, so the edit screen opens in add mode with a default window and
        // no delete button.
        startActivityForResult(intent, REQUEST_ADD_WINDOW);
    }

    // Helpers

    public final void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.improve_tracking_title));
    }

    public final void updateAddButton() {
        // If count == 3, hide add button
        invalidateOptionsMenu();
        // The menu was refreshed above so save/skip follow the count. For example, adding a third
        // window makes the size 3 and hides the button; removing one makes it 2 and shows it
        // again.
        if (windows.size() < 3) {
            addButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.GONE);
        }
    }

    // Nested Classes

    public static class WindowAdapter extends RecyclerView.Adapter<WindowViewHolder> {
        /**
         * This is the same list object as the activity's windows; getItemCount treats null as an
         * empty list.
         */
        public List<SleepSurveyWindow> windows;

        public WindowAdapter(List<SleepSurveyWindow> windows) {
            this.windows = windows;
        }

        @Override
        public WindowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sleep_survey_window, parent, false);
            return new WindowViewHolder(view);
        }

        @Override
        public void onBindViewHolder(WindowViewHolder holder, int position) {
            // The position is passed on so the holder can show the header on the first row only
            // and send its index when clicked.
            holder.bind(windows.get(position), position);
        }

        @Override
        public int getItemCount() {
            return windows == null ? 0 : windows.size();
        }
    }

    public static class WindowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        // Data
        public SleepSurveyWindow window;
        /**
         * The position is stored at bind time and sent as the index to the edit screen, which
         * returns it to onActivityResult.
         */
        public int position;
        // Views
        public TextView startTime;
        public TextView startTimeUnit;
        public TextView endTime;
        public TextView endTimeUnit;
        public View header;
        public WindowViewHolder(View itemView) {
            super(itemView);
            this.startTime = (TextView) itemView.findViewById(R.id.tv_start_time);
            this.startTimeUnit = (TextView) itemView.findViewById(R.id.tv_start_time_unit);
            this.endTime = (TextView) itemView.findViewById(R.id.tv_end_time);
            this.endTimeUnit = (TextView) itemView.findViewById(R.id.tv_end_time_unit);
            this.header = itemView.findViewById(R.id.header);
            // The holder handles row clicks itself, using the window and position from its last
            // bind.
            itemView.setOnClickListener(this);
        }

        public void bind(SleepSurveyWindow window, int position) {
            // Visibility is set in both branches because a recycled view may last have been bound
            // at position 0.
            if (position == 0) {
                header.setVisibility(View.VISIBLE);
            } else {
                header.setVisibility(View.GONE);
            }
            this.window = window;
            this.position = position;
            // The unit text is worked out from the hour alone, and the time text from the hour and
            // minute, both through TimeUtils2.
            this.startTimeUnit.setText(TimeUtils2.getAmPm(this.window.getStartHourOfDay()));
            this.endTimeUnit.setText(TimeUtils2.getAmPm(this.window.getEndHourOfDay()));
            this.startTime.setText(TimeUtils2.formatHourMinute(this.window.getStartHourOfDay(), this.window.getStartMinuteOfHour()));
            this.endTime.setText(TimeUtils2.formatHourMinute(this.window.getEndHourOfDay(), this.window.getEndMinuteOfHour()));
        }

        @Override
        public void onClick(View v) {
            // This skips a click that comes before any bind has set the window.
            if (window == null) {
                return;
            }
            Intent intent = SleepSurveyEditActivity.createIntent(window, position);
            // createIntent builds an intent with no target, so setClass adds the edit activity
            // here. The result goes back to the activity from the view's context, under
            // REQUEST_EDIT_WINDOW.
            intent.setClass(v.getContext(), SleepSurveyEditActivity.class);
            ((Activity) v.getContext()).startActivityForResult(intent, REQUEST_EDIT_WINDOW);
        }
    }
}
