/*
 * Builds and drives the alerts-and-notifications settings card for one device. The support flags
 * passed in decide which rows appear, and each row's summary is filled from device data, alarm
 * data or the stored second-timezone state. Tapping a row opens its editor screen, whose result
 * comes back through onActivityResult and refreshes that summary. Only the call-notification
 * switch is edited in place: an origin/editing pair lets collectChanges report a change and lets
 * onSettingsUpdated accept it. Before opening, the move and alarm rows check the cached BLE
 * address, or else sync permission and location.
 */
package com.obladex.prometheus.ui.device.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.obladex.prometheus.R;
import com.obladex.prometheus.app.PrometheusService;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.DeviceUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PermissionUtil;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;
import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.communite.ble.BleAdapter;
import com.obladex.prometheus.database.QueryManager;
import com.obladex.prometheus.device.DeviceSettings;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.model.TimeZoneState;
import com.obladex.prometheus.service.AlarmManager;
import com.obladex.prometheus.service.appnotifications.AppNotificationsManager;
import com.obladex.prometheus.ui.device.AlarmsListActivity;
import com.obladex.prometheus.ui.device.AppNotificationsListActivity;
import com.obladex.prometheus.ui.device.MoveSettingsActivity;
import com.obladex.prometheus.ui.device.SecondTimezoneActivity;
import com.obladex.prometheus.ui.device.SettingsContext;
import com.obladex.prometheus.ui.device.card.AlertNotificationCard;
import com.obladex.prometheus.ui.device.card.SettingsCard;

public class AlertNotificationController extends SettingsController {
    private static final String TAG = AlertNotificationController.class.getSimpleName();
    /**
     * Request codes are distinct within this class so the switch in onActivityResult can tell
     * which editor returned. REQUEST_APP_NOTIFICATIONS has no case there, so that editor's result
     * changes nothing in this controller.
     */
    private static final int REQUEST_MOVE = 1;
    private static final int REQUEST_ALARMS = 2;
    private static final int REQUEST_APP_NOTIFICATIONS = 3;
    private static final int REQUEST_APP_SECOND_TIMEZONE = 4;

    private boolean mSupportMove;
    private boolean mSupportAlarm;
    private boolean mSupportNotification;

    /**
     * Origin is the value last accepted as saved, and editing is the live switch state. They
     * differ exactly when there is an unsaved change.
     */
    private boolean mOriginCallNotificationsEnabled;
    private boolean mEditingCallNotificationsEnabled;

    private boolean mSupportAppNotifications;
    private boolean mSupportSecondTimezone;

    private TimeZoneState mTimeZoneState;
    private boolean mIsEnableSecondTimeZone;

    /**
     * Cached BLE address for this device, read once in the constructor from the "device_cache"
     * preferences under "mac_address" plus the serial number. It is null when nothing was stored.
     */
    private String mac;

    public AlertNotificationController(Context context, SettingsContext settingsContext, boolean supportMove, boolean supportAlarm, boolean supportNotification, boolean supportAppNotifications, boolean supportSecondTimezone) {
        super(context, settingsContext);
        this.mSupportMove = supportMove;
        this.mSupportAlarm = supportAlarm;
        this.mSupportNotification = supportNotification;
        this.mSupportAppNotifications = supportAppNotifications;
        this.mSupportSecondTimezone = supportSecondTimezone;
        // Both flags start equal, so collectChanges reports nothing until the switch is toggled.
        mOriginCallNotificationsEnabled = getDevice().getCallNotificationsEnabled();
        mEditingCallNotificationsEnabled = mOriginCallNotificationsEnabled;
        // Read once here and used by createSettingsCard for the on/off summary. Later updates come
        // from onActivityResult, which queries storage again.
        mTimeZoneState = getTimeZoneState();
        mac = SharedPreferencesUtils.sharedInstance().getInfo("device_cache","mac_address" + getDevice().getSerialNumber(),null);
    }

    @Override
    public void onSettingsUpdated() {
        // Accepting the edited value as the new baseline makes the next collectChanges return
        // false until the user toggles again.
        mOriginCallNotificationsEnabled = mEditingCallNotificationsEnabled;
    }

    @Override
    protected SettingsCard createSettingsCard() {
        final AlertNotificationCard card = new AlertNotificationCard(mContext, mSupportMove, mSupportAlarm, mSupportNotification, mSupportAppNotifications, mSupportSecondTimezone);
        card.inflateCard();
        if (mSupportMove) {
            String moveSummary = DeviceUtils.getMoveSummary(mContext, getDevice().isMoveEnabled(), getDevice().getMoveWindowDuration());
            card.setMoveSummary(moveSummary);
        }
        if (mSupportAlarm) {
            String alarmsSummary = AlarmManager.getInstance().getAlarmsSummaryForSpecifiedPedometer(mContext, getDevice().getServerId());
            card.setAlarmsSummary(alarmsSummary);
        }
        if (mSupportNotification) {
            // Uses the editing value, so a rebuilt card shows an unsaved toggle rather than the
            // value stored on the device.
            card.setCallNotificationsChecked(mEditingCallNotificationsEnabled);
        }
        card.setUiListener(new AlertNotificationCard.AlertNotificationListener() {
            @Override
            public void onMoveNotificationsClicked() {
                // If checkMac accepts the cached address, the editor opens directly. Otherwise it
                // opens only when requestSyncPermission returns false and checkLocationEnabled
                // returns true. The single & evaluates both calls every time, so the location
                // check runs even when a permission request was made.
                if(BleAdapter.getInstance().checkMac(mac)){
                    startMoveSettingsActivity();
                }else{
                    boolean isSuc =  !PermissionUtil.requestSyncPermission(mContext)&CommunicateManager.checkLocationEnabled();
                    if(isSuc){
                        startMoveSettingsActivity();
                    }
                }
            }

            @Override
            public void onAlarmClicked() {
                // Same gate as the move row, ending in the alarm list instead.
                if(BleAdapter.getInstance().checkMac(mac)){
                    startAlarmsSettingsActivity();
                }else{
                    boolean isSuc = !PermissionUtil.requestSyncPermission(mContext)&CommunicateManager.checkLocationEnabled();
                    if(isSuc){
                        startAlarmsSettingsActivity();
                    }
                }
            }

            @Override
            public void onCallNotificationsChanged(boolean checked) {
                // Only the editing flag changes here; the device setting itself is handed over
                // later through collectChanges.
                mEditingCallNotificationsEnabled = checked;
                if (checked) {
                    // Turning the switch on starts SMS observation in the service and then touches
                    // the SMS provider; turning it off stops observation. Both happen at once,
                    // before the setting is saved.
                    mContext.startService(PrometheusService.getStartObserveSmsIntent(mContext));
                    // Query sms for asking permission
                    querySmsForAskingPermission();
                } else {
                    mContext.startService(PrometheusService.getStopObserveSmsIntent(mContext));
                }

                //user events
                String event;
                if (checked) {
                    event = "call_text_notif_enabled";
                } else {
                    event = "call_text_notif_disabled";
                }
                UserEventManager.sharedInstance().logEvent(event);
                //end user events
            }

            @Override
            public void onAppNotificationsClicked() {
                startAppNotificationsListActivity();
            }

            @Override
            public void onSecondTimezoneClicked() {
                startSecondTimezoneActivity();
            }
        });
        if (mSupportSecondTimezone){
            // A missing stored state counts as disabled, so the row reads "off" when no state has
            // been saved.
            if (mTimeZoneState == null){
                mIsEnableSecondTimeZone = false;
            }else{
                mIsEnableSecondTimeZone = mTimeZoneState.isEnabled();
            }
            String s = mIsEnableSecondTimeZone ? mContext.getResources().getString(R.string.on) : mContext.getResources().getString(R.string.str_off);
            card.setSecondTimezoneSummary(s);
        }
        return card;
    }

    private void querySmsForAskingPermission() {
        // Asks the SMS provider only for the newest message date. The result is never read and the
        // cursor is closed at once, so the query is made only for its side effect. A null cursor
        // is skipped, and any exception from close is swallowed.
        Cursor cursor = mContext.getContentResolver().query(Uri.parse("content://sms/"), new String[] {"date"}, null, null, "date DESC LIMIT 1");
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {}
        }
    }

    /**
     * start Move Settings Activity for edit and save
     */
    private void startMoveSettingsActivity(){
        MLog.i(TAG, "startMoveSettingsActivity().");
        Intent intent = new Intent(mContext, MoveSettingsActivity.class);
        startActivityForResult(intent, REQUEST_MOVE);
    }

    /**
     * start Alarms Settings Activity for edit and save
     */
    private void startAlarmsSettingsActivity(){
        MLog.i(TAG, "startAlarmsSettingsActivity().");
        Intent intent = new Intent(mContext, AlarmsListActivity.class);
        startActivityForResult(intent, REQUEST_ALARMS);
    }

    /**
     * start AppNotifications List Activity for edit and save
     */
    private void startAppNotificationsListActivity(){
        MLog.i(TAG, "startAppNotificationsListActivity().");
        Intent intent = AppNotificationsListActivity.createIntent(mContext, getDevice().getSerialNumber());
        startActivityForResult(intent, REQUEST_APP_NOTIFICATIONS);
    }

    /**
     * start Second Timezone Activity for edit and save
     */
    private void startSecondTimezoneActivity(){
        MLog.i(TAG, "startSecondTimezoneActivity()");
        // Passes the current enabled flag so the editor opens in the state the summary shows.
        Intent intent = SecondTimezoneActivity.createIntent(mContext,mIsEnableSecondTimeZone);
        startActivityForResult(intent, REQUEST_APP_SECOND_TIMEZONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MLog.i(TAG, "onActivityResult: requestCode="+requestCode+" resultCode="+resultCode);

        switch (requestCode) {
            case REQUEST_MOVE:
                // The pedometer extra is read only on RESULT_OK, so a cancelled move editor leaves
                // the old summary. The summary is rebuilt from the returned alert flag and gap
                // seconds rather than from getDevice().
                if (resultCode == Activity.RESULT_OK) {
                    Pedometer pedometer = (Pedometer) data.getSerializableExtra("prometheus.intent.extra.PEDOMETER");
                    String moveSummary = DeviceUtils.getMoveSummary(mContext, pedometer.inactiveAlert, pedometer.gapSecs);
                    ((AlertNotificationCard)getSettingsCard()).setMoveSummary(moveSummary);
                }
                break;
            case REQUEST_ALARMS:
                // Runs whatever the result code, because the summary is recomputed from
                // AlarmManager rather than taken from the returned intent.
                String alarmsSummary = AlarmManager.getInstance().getAlarmsSummaryForSpecifiedPedometer(mContext, getDevice().getServerId());
                ((AlertNotificationCard)getSettingsCard()).setAlarmsSummary(alarmsSummary);
                break;
            case REQUEST_APP_SECOND_TIMEZONE:
                // The editor's result intent is ignored and the state is read again from storage.
                // If no state is stored, the previous flag and summary stay as they were.
                TimeZoneState timeZoneState = (TimeZoneState) QueryManager.getInstance().getSingleInstance(TimeZoneState.class);
                if (timeZoneState != null){
                    mIsEnableSecondTimeZone = timeZoneState.isEnabled();
                    String s = mIsEnableSecondTimeZone ? mContext.getResources().getString(R.string.on) : mContext.getResources().getString(R.string.str_off);
                    ((AlertNotificationCard)getSettingsCard()).setSecondTimezoneSummary(s);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean collectChanges(DeviceSettings settingsChanges) {
        // For Call Notifications
        MLog.d(TAG, "edit " + mEditingCallNotificationsEnabled + "origin " + mOriginCallNotificationsEnabled);
        // XOR is true only when the two flags differ. Editing true and origin false gives true and
        // writes true into settingsChanges; both true gives false and leaves settingsChanges
        // untouched.
        boolean hasChanged = mEditingCallNotificationsEnabled ^ mOriginCallNotificationsEnabled;
        if (hasChanged) {
            settingsChanges.isCallNotificationsEnabled = mEditingCallNotificationsEnabled;
        }
        MLog.d(TAG, "is changed " + hasChanged);
        return hasChanged;
    }

    @Override
    public void onSyncingStateChanged(boolean isSyncing) {
        super.onSyncingStateChanged(isSyncing);
        // it's not supported to change settings during device syncing
        boolean enabled = !isSyncing;
        AlertNotificationCard card = (AlertNotificationCard)getSettingsCard();
        card.setDeviceSensitiveSettingsEnabled(enabled);
        if (!isSyncing) {
            // Hide App Notification Settings item when the device doesn't support it
            mSupportAppNotifications = AppNotificationsManager.isAppNotificationsSupported(getDevice());
            card.setAppNotificationsVisible(mSupportAppNotifications);
        }
    }

    @Override
    public void refreshSetting() {
        MLog.d(TAG, "refresh alarm summary");
        // The alarm summary is reloaded on every refresh. The second-timezone summary reuses the
        // cached flag without querying storage again.
        String alarmsSummary = AlarmManager.getInstance().getAlarmsSummaryForSpecifiedPedometer(mContext, getDevice().getServerId());
        ((AlertNotificationCard)getSettingsCard()).setAlarmsSummary(alarmsSummary);
        if (mSupportSecondTimezone){
            String s = mIsEnableSecondTimeZone ? mContext.getResources().getString(R.string.on) : mContext.getResources().getString(R.string.str_off);
            ((AlertNotificationCard)getSettingsCard()).setSecondTimezoneSummary(s);
        }
    }

    /**
     * Returns the single stored TimeZoneState, or null when there is none.
     */
    private TimeZoneState getTimeZoneState(){
        return (TimeZoneState) QueryManager.getInstance().getSingleInstance(TimeZoneState.class);
    }

}
