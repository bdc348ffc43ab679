/*
 * Lets the user keep a list of picked time zones, choose one as the second time zone shown on the
 * current device, delete entries, and switch the feature on or off. Picked zones come from
 * TimeZoneQueryManager into a swipeable RecyclerView, while the remaining zones fill a filterable
 * ListView that is shown only while the search box has text; tapping a suggestion moves it into
 * the picked list. Every change that must reach the device goes through validateAndSetTimeZone and
 * then setSecondTimeZone, whose result callback updates the layout, local storage and the server.
 * The fields isSwitching, mIsChangingActive, mActiveOffset and mCurrentActiveLabel carry state
 * between the preference listener, the adapter callback and that device callback.
 */
package com.obladex.prometheus.ui.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.preference.PreferenceSnippet;
import com.obladex.prometheus.common.utils.SecondTimeZoneUtils;
import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.communite.Communicator;
import com.obladex.prometheus.communite.ble.BleAdapter;
import com.obladex.prometheus.database.TimeZoneQueryManager;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.model.TimeZone;
import com.obladex.prometheus.model.TimeZoneState;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.skin.preference.SkinnableCheckBoxPreference;
import com.obladex.prometheus.ui.BaseActionBarActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.DialogHelper;
import unnamed.PermissionUtil;
import unnamed.QueryManager;
import unnamed.RemoteLogger;
import unnamed.ResponseListener;
import unnamed.TimeUtils2;
import unnamed.TimeZoneUtils;
import unnamed.TimeZoneListResponse;
import unnamed.TimeZoneStateResponse;
import unnamed.SyncRequests;
import unnamed.Preferences;
import unnamed.SwipeButtonCallback;

/**
 * Acts as its own listener for the cancel-search click, search text changes, suggestion taps and
 * the picked adapter's active-item changes.
 */
public class SecondTimezoneActivity extends BaseActionBarActivity implements View.OnClickListener,
        SearchView.OnQueryTextListener, AdapterView.OnItemClickListener, PickedTimeZonesAdapter.ChangeActiveItemListener {

    private static final String TAG = SecondTimezoneActivity.class.getSimpleName();

    /**
     * Intent extra key for the initial enabled state; onCreate reads it with a default of false.
     */
    private static final String TIME_ZONE_STATE = "time_zone_state";

    /**
     * Computed once when the class is initialized, so every instance reuses that one value; sent
     * to the device when the active zone is deleted and used when no picked zone is active.
     */
    private static final short DEFAULT_OFFSET = SecondTimeZoneUtils.getInstance().getCurrentTimeZoneOffset();

    private TextView headerText;

    private TextView cancelSearchView;

    private TextView descriptionText;

    private SearchView searchView;

    private LinearLayout emptyLayout;

    private ListView suggestionList;

    private ViewGroup optionalContainer;

    private RecyclerView pickedList;

    private RelativeLayout rootLayout;

    private PickedTimeZonesAdapter pickedAdapter;

    private ListSuggestingTimeZoneAdapter suggestionAdapter;

    private FrameLayout informationLayout;

    private View divider;

    private SkinnableCheckBoxPreference mSwitchPreference;

    /**
     * Picked list loaded from local storage in initPickedList; it is handed to the picked adapter
     * and is also read by computeActiveOffset and initSuggestionList.
     */
    private List<TimeZone> timeZones;

    private List<TimeZone> mAllTimeZone;

    /**
     * Zone currently drawn in the header, or null when the header shows the prompt text; the
     * time-tick receiver redraws it.
     */
    private TimeZone mActiveTimeZone;

    private SwipeButtonCallback mSwipeHelper;

    private RecyclerView.LayoutManager layoutManager;

    private MenuItem mMenuSave;

    /**
     * Enabled state as last confirmed by the device; it flips only after a successful toggle
     * result in setSecondTimeZone.
     */
    private boolean enabled;

    /**
     * Offset sent when the feature is turned on; replaced by the sent offset after a successful
     * save or toggle, and reset to DEFAULT_OFFSET after the active zone is deleted.
     */
    private short mActiveOffset;

    /**
     * True from a real toggle in the preference listener until the device result arrives or
     * cancelSwitching runs; it decides whether a device result counts as a toggle or as a save.
     */
    private boolean isSwitching;

    /**
     * Offset of the zone last chosen in the picked list; the Save menu item sends it.
     */
    private short mSelectedOffset;

    /**
     * City name and zone id joined by an underscore, for example "Paris_" followed by the id;
     * passed to reInitiateData after a successful save.
     */
    private String mCurrentActiveLabel;

    /**
     * Set by moveToSuggestions when picked entries remain; the next onChangeActiveItem consumes it
     * to save and sync once.
     */
    private boolean mIsChangingActive;

    private Typeface typeface;

    private Device deviceInfo;

    /**
     * Builds the launch intent; the boolean becomes the initial value of enabled.
     */
    public static Intent createIntent(Context context, boolean enabled) {
        Intent intent = new Intent(context, SecondTimezoneActivity.class);
        intent.putExtra(TIME_ZONE_STATE, enabled);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // enabled and deviceInfo must be set before setupViews, and computeActiveOffset must run
        // after it because timeZones is loaded in initPickedList; the receiver registered here is
        // unregistered in onDestroy.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_second_timezone);
        enabled = getIntent().getBooleanExtra(TIME_ZONE_STATE, false);
        deviceInfo = DeviceManager.getInstance().getCurrentDevice();

        registerReceiver(mTimeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        setupViews();
        mActiveOffset = computeActiveOffset();
        searchView.clearFocus();
        hideKeyboard();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        mMenuSave = menu.findItem(R.id.menu_save);
        // Save stays hidden until onChangeActiveItem reports a chosen zone that is not yet active.
        mMenuSave.setVisible(false);
        return true;
    }

    @Override
    public void onDestroy() {
        // Every exit saves the picked list locally and sends it to the server, even when nothing
        // changed.
        super.onDestroy();
        unregisterReceiver(mTimeTickReceiver);
        saveTimeZones();
        syncToServer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // setQuery with submit true clears the search, which restores the picked list through
        // onQueryTextChange; the null zone tells setSecondTimeZone this is a save, not a delete.
        if (item.getItemId() == R.id.menu_save) {
            searchView.setQuery("", true);
            searchView.clearFocus();
            validateAndSetTimeZone(mSelectedOffset, null, 0);
        }
        return super.onOptionsItemSelected(item);
    }

    private void initPickedList() {
        timeZones = TimeZoneQueryManager.getInstance().queryAllTimeZone();

        layoutManager = new LinearLayoutManager(this);
        pickedList.setHasFixedSize(true);

        // The swipe button deletes a row: an active zone first needs the device reset to
        // DEFAULT_OFFSET and is moved only after success, while an inactive one is moved to the
        // suggestions at once.
        mSwipeHelper = new SwipeButtonCallback(this, pickedList) {
            @Override
            public void fillButtons(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons) {
                UnderlayButton deleteButton = new UnderlayButton(getResources().getString(R.string.delete),
                        0,
                        typeface,
                        Color.RED,
                        new OnButtonClickListener() {
                            @Override
                            public void onClick(int pos) {
                                RemoteLogger.logWarning(TAG, "mSwipeHelper - position : " + pos);

                                TimeZone timeZone = pickedAdapter.getPickedTimeZoneList().get(pos);
                                if (timeZone.isActive()) {
                                    validateAndSetTimeZone(DEFAULT_OFFSET, timeZone, pos);
                                } else {
                                    moveToSuggestions(timeZone, pos);
                                }
                            }
                        }
                );
                underlayButtons.add(deleteButton);
            }
        };

        // Passing this as the listener routes the adapter's active-item changes to
        // onChangeActiveItem.
        pickedAdapter = new PickedTimeZonesAdapter(getApplicationContext(), timeZones, this, mSwipeHelper);
        pickedList.setLayoutManager(layoutManager);
        pickedList.setAdapter(pickedAdapter);
    }

    private void initSuggestionList() {
        // The picked list is passed in so the helper can build the suggestion set with it.
        mAllTimeZone = TimeZoneUtils.loadUnlistedTimeZones(this, timeZones);
        suggestionAdapter = new ListSuggestingTimeZoneAdapter(mAllTimeZone, this);
        suggestionList.setAdapter(suggestionAdapter);
        suggestionList.setOnItemClickListener(this);
    }

    private void setupSearchView() {
        searchView.clearFocus();
        searchView.setOnQueryTextListener(this);
        cancelSearchView.setOnClickListener(this);

        // search_src_text is the id of the text field inside the AppCompat SearchView; it is
        // styled here with the shared typeface.
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextSize(15);
        searchEditText.setTextColor(Color.GRAY);
        searchEditText.setHintTextColor(getResources().getColor(R.color.colorDivider));
        searchEditText.setTypeface(typeface);
    }

    @Override
    public void onClick(View view) {
        // Only the cancel-search view is registered with this listener, so it is the only case
        // handled.
        switch (view.getId()) {
            case R.id.tv_cancel_search_view:
                searchView.setQuery("", true);
                searchView.clearFocus();
                break;
        }
    }

    /**
     * bindViews must come first because every later step uses the bound views; the typeface is
     * loaded before the swipe buttons and search field read it, and applyEnabledLayout runs last
     * because it reads pickedAdapter.
     */
    private void setupViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        typeface = Typeface.createFromAsset(getAssets(), "font/Gotham-Light.otf");
        bindViews();
        initPickedList();
        initSuggestionList();
        setupEnabledPreference(optionalContainer);
        setupSearchView();
        applyEnabledLayout(enabled);
    }

    /**
     * Returns the offset in minutes of the first picked zone marked active; any later active
     * entries are ignored, and with none it falls back to DEFAULT_OFFSET.
     */
    private short computeActiveOffset() {
        for (TimeZone timeZone : timeZones) {
            if (timeZone.isActive()) {
                return TimeUtils2.getOffsetMinutes(TimeUtils2.parseDateTime(timeZone.getTimeZoneId()));
            }
        }
        return DEFAULT_OFFSET;
    }

    private void bindViews() {
        searchView = (SearchView) findViewById(R.id.search_view_second_time_zone);
        cancelSearchView = (TextView) findViewById(R.id.tv_cancel_search_view);
        headerText = (TextView) findViewById(R.id.tv_dynamic_header);
        descriptionText = (TextView) findViewById(R.id.tv_dynamic_des);
        suggestionList = (ListView) findViewById(R.id.list_suggesting_time_zone);
        optionalContainer = (ViewGroup) findViewById(R.id.optional_view_container);
        pickedList = (RecyclerView) findViewById(R.id.rcv_picked_time_zone);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout_search_view);
        divider = findViewById(R.id.divider);
        emptyLayout = (LinearLayout) findViewById(R.id.layout_non);
        informationLayout = (FrameLayout) findViewById(R.id.second_time_zone_information_layout);
    }

    /**
     * With a zone, the header shows that zone's current formatted date-time and the description
     * shows its city; with null, both show the prompt strings.
     */
    private void updateActiveDisplay(TimeZone timeZone) {
        mActiveTimeZone = timeZone;
        if (timeZone == null) {
            headerText.setText(R.string.set_second_time_zone);
            descriptionText.setText(R.string.set_second_time_zone_des);
        } else {
            String dateTimeDisplay = TimeUtils2.formatDateTime(TimeUtils2.parseDateTime(timeZone.getTimeZoneId()));
            headerText.setText(dateTimeDisplay);
            descriptionText.setText(timeZone.getCityName());
        }
    }

    private void saveTimeZones() {
        // Save time zone state on local storage
        TimeZoneQueryManager.getInstance().saveAllTimeZones(pickedAdapter.getPickedTimeZoneList());
    }

    /**
     * When a deletion left entries behind, the flag triggers a single local save and server sync
     * here; the header then follows the chosen zone, and Save shows only when that zone is not
     * already active. mMenuSave is null until the options menu is created, so the menu update is
     * skipped before then.
     */
    @Override
    public void onChangeActiveItem(TimeZone currentTimeZone, TimeZone chosenTimeZone) {
        RemoteLogger.logWarning(TAG, "onChangeActiveItem - chosenTimeZone : " + chosenTimeZone);
        if (mIsChangingActive) {
            mIsChangingActive = false;
            TimeZoneQueryManager.getInstance().saveAllTimeZones(pickedAdapter.getPickedTimeZoneList());
            RemoteLogger.logWarning(TAG, "onChangeActiveItem - syncToServer");
            syncToServer();
        }

        updateActiveDisplay(chosenTimeZone);

        if (mMenuSave != null) {
            if (chosenTimeZone == null) {
                mMenuSave.setVisible(false);
            } else {
                mSelectedOffset = TimeUtils2.getOffsetMinutes(TimeUtils2.parseDateTime(chosenTimeZone.getTimeZoneId()));
                mCurrentActiveLabel = chosenTimeZone.getCityName() + "_" + chosenTimeZone.getTimeZoneId();

                if (chosenTimeZone.isActive()) {
                    mMenuSave.setVisible(false);
                } else {
                    mMenuSave.setVisible(true);
                }
            }
        }
    }

    /**
     * The server reply is the source of truth: a non-null zone list replaces the local store. The
     * stored fail time is zero after a useful reply and the current time after an error or an
     * empty reply.
     */
    private void syncToServer() {
        SyncRequests.timeZoneRequests.syncTimeZones(pickedAdapter.getPickedTimeZoneList(),
                new ResponseListener<TimeZoneListResponse>() {
            @Override
            public void onResponse(TimeZoneListResponse response) {
                RemoteLogger.logWarning(TAG, "syncToServer - onResponse " + response.timeZones);
                saveSyncFailTime(0);

                // An empty or missing list counts as a failure, so a reply with 0 zones first
                // clears the fail time and then sets it to now.
                if (response.timeZones == null || response.timeZones.size() == 0) {
                    saveSyncFailTime(new Date().getTime());
                }

                if (response.timeZones != null) {
                    TimeZoneQueryManager.getInstance().saveAllTimeZones(response.timeZones);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                RemoteLogger.logWarning(TAG, "syncToServer -  onErrorResponse ");
                saveSyncFailTime(new Date().getTime());
            }
        });
    }

    /**
     * Stores the time under a fixed preferences file and key; 0 marks a sync that returned zones.
     */
    private void saveSyncFailTime(long time) {
        Preferences.getInstance().putLong("shared_ref", "sync_time_zone_fail", time);
    }

    /**
     * ACTION_TIME_TICK fires each minute, so the header clock stays current; with no active zone
     * the prompt needs no refresh.
     */
    private BroadcastReceiver mTimeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mActiveTimeZone != null) {
                updateActiveDisplay(mActiveTimeZone);
            }
        }
    };

    @Override
    public boolean onQueryTextChange(String newText) {
        // Whitespace-only text such as "  " trims to empty and restores the picked view instead of
        // filtering.
        if (newText.trim().equals("")) {
            suggestionList.setVisibility(View.GONE);
            pickedList.setVisibility(View.VISIBLE);
            informationLayout.setVisibility(View.VISIBLE);
        } else {
            informationLayout.setVisibility(View.GONE);
            suggestionList.setVisibility(View.VISIBLE);
            suggestionAdapter.getFilter().filter(newText);
            pickedList.setVisibility(View.GONE);
        }
        // Returning false leaves the SearchView's default handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clearing the query calls onQueryTextChange with blank text, which does not re-run the
        // filter, so position still indexes the last filtered results.
        searchView.setQuery("", true);
        searchView.clearFocus();
        emptyLayout.setVisibility(View.GONE);

        // Both dates are stamped with the same moment before the zone joins the picked list.
        TimeZone timeZone = suggestionAdapter.getTimeZoneResults().get(position);
        Date currentDate = new Date();
        timeZone.setCreateAt(currentDate);
        timeZone.setUpdateAt(currentDate);
        pickedAdapter.addItem(timeZone);
        // The zone is removed from the suggestions by the same position so it is not listed in
        // both places.
        suggestionAdapter.removeTimeZone(position);
        suggestionAdapter.notifyDataSetChanged();
    }

    /**
     * A null activeTimeZone means a save or toggle; a non-null one means deleting that active zone
     * at position in the picked list.
     */
    private void validateAndSetTimeZone(final short timeZoneOffset, final TimeZone activeTimeZone, final int
            position) {
        // The lookup key combines a fixed prefix with the device serial number, so deviceInfo must
        // be non-null here.
        String macAddress = Preferences.getInstance().getString("device_cache",
                "mac_address" + deviceInfo.getSerialNumber(), null);
        // When checkMac accepts the cached value, the offset is sent without any permission check.
        if (BleAdapter.getInstance().checkMac(macAddress)) {
            setSecondTimeZone(timeZoneOffset, activeTimeZone, position);
        } else if (PermissionUtil.shouldRequestLocation(getContext())) {
            if (PermissionUtil.needsFineLocation(getContext())) {
                DialogHelper.showDialogWithMessage(getContext(), getString(R.string.location), "", getString(R.string.it));
                cancelSwitching();
            } else {
                setSecondTimeZone(timeZoneOffset, activeTimeZone, position);
            }
        } else {
            // Neither check passed: nothing is sent and any pending toggle is reverted.
            cancelSwitching();
        }
    }

    private void cancelSwitching() {
        // Only a pending toggle is reverted; a plain save or delete leaves the switch alone.
        if (isSwitching) {
            isSwitching = false;
            // This may run inside onPreferenceChange, which returns true, so the preference
            // applies the new checked value after the listener returns. A direct setChecked
            // here would be overwritten; the delayed call restores the old state afterwards.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwitchPreference.setChecked(enabled);
                }
            }, 500);
        }
    }

    /**
     * Builds the single enable switch and binds it into the container through PreferenceSnippet.
     * The listener updates the title at once, ignores a change that matches enabled, and otherwise
     * starts a toggle: on sends mActiveOffset, off sends the fixed value 1024. It always returns
     * true, so the checkbox shows the new value until a failure or cancelSwitching restores
     * enabled.
     */
    private void setupEnabledPreference(ViewGroup containerView) {
        List<Preference> preferences = new ArrayList<>();
        mSwitchPreference = new SkinnableCheckBoxPreference(this);
        mSwitchPreference.setWidgetLayoutResource(R.layout.preference_switch_widget);
        int title = enabled ? R.string.second_time_zone_enable : R.string.second_time_zone_disable;
        mSwitchPreference.setTitle(title);
        mSwitchPreference.setChecked(enabled);
        mSwitchPreference.setOnPreferenceChangeListener(
                new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        final boolean isChecked = (Boolean) newValue;

                        int title = isChecked ? R.string.second_time_zone_enable : R.string.second_time_zone_disable;
                        mSwitchPreference.setTitle(title);

                        if (enabled == isChecked) {
                            return true;
                        }
                        isSwitching = true;
                        if (isChecked) {
                            validateAndSetTimeZone(mActiveOffset, null, 0);
                        } else {
                            validateAndSetTimeZone((short) 1024, null, 0);
                        }
                        return true;
                    }
                }
        );
        preferences.add(mSwitchPreference);
        new PreferenceSnippet(this, containerView).bindPreferences(preferences);
    }

    /**
     * Enabled shows the search area and either the picked list or the empty view depending on the
     * picked count, for example 0 picked shows the empty view; disabled hides all of them.
     * Suggestions start hidden either way until the user types.
     */
    private void applyEnabledLayout(boolean isEnabled) {

        if (isEnabled) {
            rootLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            suggestionList.setVisibility(View.GONE);
            if (pickedAdapter.getPickedTimeZoneList().size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                pickedList.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                pickedList.setVisibility(View.VISIBLE);
            }
        } else {
            rootLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            suggestionList.setVisibility(View.GONE);
            pickedList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        }
        hideKeyboard();
    }

    private void showToast(int resId) {
        Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows a progress dialog, sends the offset to the device, and handles the result in the
     * callback; a false return from the send is handled at the end.
     */
    private void setSecondTimeZone(final short timeZoneOffset, final TimeZone activeTimeZone, final int position) {
        RemoteLogger.logWarning(TAG, "setSecondTimeZoneDisplay - timeZoneOffset : " + timeZoneOffset + " - mIsSwitch : "
                + isSwitching + " - activeTimeZone : " + activeTimeZone);

        if (activeTimeZone == null) {
            // For a toggle the message names the opposite of enabled, so with enabled true it
            // reads as disabling; a plain save shows the saving text.
            DialogHelper.showProgressDialog(isSwitching ? enabled ? R.string.disable_second_time_zone : R.string.enable_second_time_zone :
                    R.string.saving);
        } else {
            DialogHelper.showProgressDialog(R.string.deleting_active_time_zone);
        }

        boolean sendSuccess = CommunicateManager.getInstance().setSecondTimeZoneDisplay(deviceInfo,
                timeZoneOffset, new Communicator.CommunicationResultCallback() {
            @Override
            public void onResult(int result) {
                DialogHelper.hideProgressDialog();

                // A result of 0 is treated as success; any other value reverts the pending toggle
                // or redraws the current layout.
                if (result == 0) {
                    RemoteLogger.logWarning(TAG, "setSecondTimeZoneDisplay - successfully - mIsSwitch : " + isSwitching);
                    if (activeTimeZone == null) {
                        mMenuSave.setVisible(false);
                        if (isSwitching) {
                            // The confirmed state flips only here, and then the layout, header and
                            // stored state follow it, including a server update.
                            enabled = !enabled;
                            applyEnabledLayout(enabled);
                            updateActiveDisplay(null);
                            updateEnabledState(enabled);
                        } else {
                            showToast(R.string.set_time_zone_successfully);
                            // The adapter is reinitialized only when a label was recorded; the
                            // list is then saved and synced.
                            if (mCurrentActiveLabel != null && !mCurrentActiveLabel.trim().equals("")) {
                                pickedAdapter.reInitiateData(mCurrentActiveLabel);
                            }

                            saveTimeZones();
                            syncToServer();
                        }
                        mActiveOffset = timeZoneOffset;
                        // A save closes the screen, and so does a toggle that ends disabled;
                        // enabling keeps the screen open so a zone can be picked.
                        if (isSwitching) {
                            isSwitching = false;
                            if (enabled == false) {
                                onBackPressed();
                            }
                        } else {
                            onBackPressed();
                        }
                    } else {
                        // Deleting the active zone succeeded, so the fallback offset and an empty
                        // label apply before the row moves to the suggestions.
                        mActiveOffset = DEFAULT_OFFSET;
                        mCurrentActiveLabel = "";
                        moveToSuggestions(activeTimeZone, position);
                    }
                } else {
                    showUnknownError();
                    if (isSwitching) {
                        mSwitchPreference.setChecked(enabled);
                        isSwitching = false;
                    } else {
                        applyEnabledLayout(enabled);
                    }
                }
                searchView.clearFocus();
                hideKeyboard();
            }
        });

        // A false send result means the request was not started; the dialog is hidden and any
        // toggle is reverted here.
        if (!sendSuccess) {
            DialogHelper.hideProgressDialog();
            RemoteLogger.logDebug(TAG, "Set second time zone failed immediately");
            // The error dialog is shown only when there is no device or the device reports busy;
            // other immediate failures only log.
            if (deviceInfo == null || CommunicateManager.getInstance().isDeviceBusy(deviceInfo.getSerialNumber())) {
                showUnknownError();
            }

            cancelSwitching();
            searchView.clearFocus();
        }
    }
    
    private void showUnknownError() {
        DialogHelper.showMessageDialog(null, getString(R.string.unknown_error), new DialogHelper.DialogCallback() {
            @Override
            public void onConfirmed() {

            }
        });
    }

    /**
     * Saves the new state locally first, then sends it to the server; a reply carrying a state
     * overwrites the local copy.
     */
    private void updateEnabledState(final boolean newState) {
        TimeZoneState timeZoneState = new TimeZoneState();
        Date currentDate = new Date();
        timeZoneState.setIsEnabled(newState);
        timeZoneState.setCreateAt(currentDate);
        timeZoneState.setUpdateAt(currentDate);
        QueryManager.getInstance().saveTimeZoneState(timeZoneState);

        SyncRequests.timeZoneRequests.setTimeZoneState(2, newState, new ResponseListener<TimeZoneStateResponse>() {
            @Override
            public void onResponse(TimeZoneStateResponse response) {
                if (response != null && response.state != null) {
                    QueryManager.getInstance().saveTimeZoneState(response.state);
                }

                RemoteLogger.logWarning(TAG, "updateTimeZoneState - onResponse");
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                RemoteLogger.logWarning(TAG, "updateTimeZoneState - onErrorResponse");
            }
        });
    }

    /**
     * Clears the chosen flag, hiding Save if this zone was the chosen one, adds the zone to the
     * suggestions and takes it out of the picked list. An emptied list syncs at once and resets
     * the header; otherwise the next onChangeActiveItem saves and syncs.
     */
    private void moveToSuggestions(TimeZone timeZone, int position) {
        if (timeZone.isChosen()) {
            mMenuSave.setVisible(false);
        }
        timeZone.setIsChosen(false);

        // The zone joins the suggestion adapter's full list, so it can be found again by
        // searching.
        suggestionAdapter.getAllTimeZones().add(timeZone);
        // Both calls use the same position, so it must still index this zone in the picked list
        // when this method runs.
        pickedAdapter.deleteTimeZone(position);
        pickedAdapter.getPickedTimeZoneList().remove(position);
        pickedAdapter.notifyDataSetChanged();
        if (pickedAdapter.getPickedTimeZoneList().size() == 0) {
            syncToServer();
            mIsChangingActive = false;
            emptyLayout.setVisibility(View.VISIBLE);
            updateActiveDisplay(null);
        } else {
            mIsChangingActive = true;
        }
    }
}
