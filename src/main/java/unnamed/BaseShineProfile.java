/*
 * Bridges a device SDK's listener callbacks into the app's sync-session state machine. The
 * SDK-facing methods log the call, pack the result into a Message (a numeric code in what, a
 * success flag or value in arg1, a payload in obj) and post it to handler2, whose handleMessage
 * calls the matching onX method on the handler's thread. Those onX methods drop the event when no
 * session exists, record a failure code on the session when an operation failed, update session
 * state such as connection flag, firmware info, battery level or alarm offset, and then delegate
 * to the session's current StateHandler. initManager must run before initSdk, closeProfile,
 * stopSession, applyAlarms or any callback that touches shineManager, since the field is only
 * assigned there.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evlaria.ble.shine.ShineDevice;
import com.evlaria.ble.shine.ShineProperty;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.model.Alarm;
import com.obladex.prometheus.model.User;
import com.obladex.prometheus.service.AlarmManager;
import com.obladex.prometheus.ui.debug.DeveloperOptionsManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

/**
 * Generic over the session status type S; every handler casts session to ComplexSyncStatus and its
 * getStateHandler() result to StateHandler, so the current state object receives each device event
 * after the bookkeeping here.
 */
public abstract class BaseShineProfile<S extends ComplexSyncStatus> extends SessionController<StateHandler, S> implements ProfileCallback {
    /**
     * Log tag passed to RemoteLogger in stopSession, onHeartbeat and onOtaProgressChanged.
     */
    public static final String TAG2 = "y72";
    /**
     * Stays null until initManager runs; the constructor does not assign it.
     */
    public ShineProfileManager shineManager;
    // Moves SDK callbacks onto this handler's thread before passing them to the session's state handler
    public Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // The what codes are the ones the SDK-facing methods below assign; codes with no case
            // here, including 0, fall to default and are dropped.
            int what = message.what;
            switch (what) {
                // Carries the device in obj and the signal strength in arg1, as packed by
                // onScanResult.
                case 2:
                    BaseShineProfile.this.onDeviceScanned((ShineDevice) message.obj, message.arg1);
                    return;
                case 3:
                    // Connection state uses the reverse encoding from the success flags:
                    // onConnectionStateChanged writes 0 for CONNECTED and 1 for any other state.
                    if (message.arg1 == 0) {
                        BaseShineProfile.this.onDeviceConnected();
                        return;
                    } else {
                        BaseShineProfile.this.onDeviceDisconnected();
                        return;
                    }
                case 4:
                    // obj holds a boxed Float here and for code 8; a different payload type would
                    // throw ClassCastException on the handler thread.
                    BaseShineProfile.this.onDataReadProgressUpdate(((Float) message.obj).floatValue());
                    return;
                case 5:
                    BaseShineProfile.this.onDataAllRead((List) message.obj);
                    return;
                case 6:
                    BaseShineProfile.this.onHardwareLogRead((byte[]) message.obj);
                    return;
                case 7:
                    // For completion codes, arg1 is 1 on success and 0 otherwise, as set from
                    // ShineProfile.Result.SUCCEEDED by the posting method.
                    BaseShineProfile.this.onDataReadCompleted(message.arg1 == 1);
                    return;
                case 8:
                    BaseShineProfile.this.onOtaProgressUpdate(((Float) message.obj).floatValue());
                    return;
                case 9:
                    BaseShineProfile.this.onOtaCompleted(message.arg1 == 1);
                    return;
                case 10:
                    BaseShineProfile.this.onPlayAnimationCompleted(message.arg1 == 1);
                    return;
                case 11:
                    BaseShineProfile.this.onStopAnimationCompleted(message.arg1 == 1);
                    return;
                case 12:
                    BaseShineProfile.this.onPlayButtonAnimationCompleted(message.arg1 == 1);
                    return;
                case 13:
                    BaseShineProfile.this.onUnmapAllEventsCompleted(message.arg1 == 1);
                    return;
                case 14:
                    BaseShineProfile.this.onActivateCompleted(message.arg1 == 1);
                    return;
                case 15:
                    // Codes 15, 32, 35 and 36 also carry the SDK's response Hashtable in obj;
                    // other completion codes leave obj null.
                    BaseShineProfile.this.onGetConfigurationCompleted(message.arg1 == 1, (Hashtable) message.obj);
                    return;
                case 16:
                    BaseShineProfile.this.onSetConfigurationCompleted(message.arg1 == 1);
                    return;
                case 17:
                    BaseShineProfile.this.onSetConnectionParameterCompleted(message.arg1 == 1);
                    return;
                case 18:
                    BaseShineProfile.this.onEnablingCallTextNotificationCompleted(message.arg1 == 1);
                    return;
                case 19:
                    BaseShineProfile.this.onSetInactivityNudgeCompleted(message.arg1 == 1);
                    return;
                case 21:
                    BaseShineProfile.this.onSettingSingleAlarmCompleted(message.arg1 == 1);
                    return;
                case 22:
                    BaseShineProfile.this.onDisablingCallTextNotificationCompleted(message.arg1 == 1);
                    return;
                case 23:
                    BaseShineProfile.this.onClearAllAlarmsCompleted(message.arg1 == 1);
                    return;
                case 24:
                    BaseShineProfile.this.onSendCallNotificationCompleted(message.arg1 == 1);
                    return;
                case 25:
                    BaseShineProfile.this.onSendTextNotificationCompleted(message.arg1 == 1);
                    return;
                case 26:
                    BaseShineProfile.this.onSendAppNotificationCompleted(message.arg1 == 1);
                    return;
                case 27:
                    BaseShineProfile.this.onSetFlashButtonModeCompleted(message.arg1 == 1);
                    return;
                case 28:
                    BaseShineProfile.this.onStartStreamingCompleted(message.arg1 == 1);
                    return;
                case 29:
                    BaseShineProfile.this.onHeartbeatReceived();
                    return;
                case 30:
                    BaseShineProfile.this.onButtonEvent(message.arg1);
                    return;
                case 31:
                    BaseShineProfile.this.onStopStreamingCompleted(message.arg1 == 1);
                    return;
                case 32:
                    BaseShineProfile.this.onGetLapCountingStatus(message.arg1 == 1, (Hashtable) message.obj);
                    return;
                case 33:
                    BaseShineProfile.this.onSetLapCountingMode(message.arg1 == 1);
                    return;
                case 34:
                    BaseShineProfile.this.onSetLapCountingLicense(message.arg1 == 1);
                    return;
                case 35:
                    BaseShineProfile.this.onGettingMappingTypeCompleted(message.arg1 == 1, (Hashtable) message.obj);
                    return;
                case 36:
                    BaseShineProfile.this.onGetActivityType(message.arg1 == 1, (Hashtable) message.obj);
                    return;
                case 37:
                    BaseShineProfile.this.onSetActivityType(message.arg1 == 1);
                    return;
                case 38:
                    BaseShineProfile.this.onSetButtonMappings(message.arg1 == 1);
                    return;
                case 39:
                    BaseShineProfile.this.onRetrieveHidConnectedDevices((List) message.obj);
                    return;
                case 40:
                    BaseShineProfile.this.onApplyHandPositionCompleted(message.arg1 == 1);
                    return;
                case 41:
                    BaseShineProfile.this.onMovingHandsCompleted(message.arg1 == 1);
                    return;
                case 42:
                    BaseShineProfile.this.onRequestHandsControlCompleted(message.arg1 == 1);
                    return;
                case 43:
                    BaseShineProfile.this.onReleaseHandsControlCompleted(message.arg1 == 1);
                    return;
                case 44:
                    BaseShineProfile.this.onSendHandNotificationCompleted(message.arg1 == 1);
                    return;
                case 45:
                    BaseShineProfile.this.onHidConnectionStateChanged((ShineDevice) message.obj, message.arg1);
                    return;
                case 50:
                    BaseShineProfile.this.onSetSecondTimeZoneDisplayCompleted(message.arg1 == 1);
                    return;
                // Unknown codes, including a what left at 0 by onConfigCompleted for an unmapped
                // action, are ignored without logging.
                default:
                    return;
            }
        }
    };

    /**
     * Only user data is set up here; the caller still has to call initManager and then initSdk
     * before talking to the device.
     */
    public BaseShineProfile(Context context) {
        super(context);
        initUserData();
    }

    /**
     * Configures LogFilter only when a current user id exists; with a null or empty id the filter
     * keeps whatever settings it had.
     */
    public void initUserData() {
        String userId = User.getCurrentUserID();
        if (!TextUtils.isEmpty(userId)) {
            LogFilter.setUserId(PrometheusApplication.getAppContext(), userId);
            // These tag strings are passed to LogFilter as ignored tags for this user's logs.
            LogFilter.setIgnoredTags(Arrays.asList(new String[]{"Shine", "Flash", "Ray", "Flare", "WATCH", "Phase", "Sma", "Smart Device", "Command", "Path"}));
        }
    }

    /**
     * Takes the shared ShineProfileManager singleton; the Context argument is not used.
     */
    public void initManager(Context context) {
        this.shineManager = ShineProfileManager.getInstance();
    }

    /**
     * Registers this object four times, as it implements the several listener interfaces the
     * manager's initialize method expects, so all SDK events come back through the overrides
     * below.
     */
    public void initSdk(Context context) {
        this.shineManager.initialize(context, this, this, this, this);
    }

    /**
     * Clears the session's connected flag before asking the manager to disconnect, so the
     * disconnect callback that follows finds isConnected() false and onDeviceDisconnected records
     * no 601 failure for an intentional close.
     */
    public void closeProfile() {
        logMessage("Attempt to close shine profile");
        ((ComplexSyncStatus) this.session).setConnected(false);
        // Logs the success message only when disconnect() returns true; otherwise it returns
        // silently.
        if (this.shineManager.disconnect()) {
            logMessage("Shine profile has been closed");
        }
    }

    /**
     * Lets the superclass stop the session first, then copies the SDK status code into the session
     * and tells the manager the session ended.
     */
    @Override
    public void stopSession(int resultCode) {
        super.stopSession(resultCode);
        // The status code is stored on session right after super.stopSession, so the session
        // object must still be reachable at that point.
        int statusCode = this.shineManager.getStatusCode();
        ((ComplexSyncStatus) this.session).setSdkStatusCode(statusCode);
        RemoteLogger.logDebug(TAG2, "Notify the sdk session stop.");
        this.shineManager.notifySessionStop();
    }

    /**
     * Reached from handler code 45, posted by onHidConnectionStateUpdated; the raw connection
     * state int is passed through unchanged.
     */
    public boolean onHidConnectionStateChanged(ShineDevice device, int connectionState) {
        if (this.session == null) {
            logNoSession("handleOnHidConnectionStateChanged");
            return false;
        }
        return ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onHidConnectionStateChanged(device, connectionState);
    }

    /**
     * Only the first alarm in the list is applied. An empty list or a disabled first alarm clears
     * every alarm on the device; a repeating alarm is always sent; a non-repeating one is sent
     * only if it has not fired yet.
     */
    public void applyAlarms(List<Alarm> alarms) {
        // CollectionUtils.isEmpty is checked first so alarms.get(0) is never reached on an empty
        // list.
        if (CollectionUtils.isEmpty(alarms) || !((Alarm) alarms.get(0)).enabled) {
            this.shineManager.clearAllAlarms();
            return;
        }
        Alarm alarm = (Alarm) alarms.get(0);
        AlarmSettings settings = alarm.getAlarmSettings();
        // repeatType 0 marks a one-shot alarm; any other value is sent to the device with no
        // further checks.
        if (alarm.repeatType != 0) {
            this.shineManager.setSingleAlarm(settings);
            return;
        }
        // A stored time of 0 means no time has been saved for this offset, so the one-shot alarm
        // has never been set before.
        long lastTrackedAlarmTime = AlarmManager.getTimeWhenNonRepetitiveAlarmSet(alarm.timeOffsetSecs);
        // The offset is kept on the session so that onSettingSingleAlarmCompleted can save the set
        // time once the device confirms, and onClearAllAlarmsCompleted can later remove it.
        if (lastTrackedAlarmTime == 0) {
            ((ComplexSyncStatus) this.session).alarmTimeOffset = alarm.timeOffsetSecs;
            this.shineManager.setSingleAlarm(settings);
            return;
        }
        // Works out, in seconds, when the one-shot alarm that was set at lastTrackedAlarmTime is
        // due to ring.
        long nextAlarmTimestamp = AlarmManager.expectedAlarmTimeInSecs(lastTrackedAlarmTime, alarm.timeOffsetSecs);
        // Example: if the alarm is due at 1600 and now is 1000 seconds, it is still pending and is
        // sent again; at 1700 it has already passed, so all alarms are cleared instead. Equal
        // values also clear.
        if (Calendar.getInstance().getTimeInMillis() / 1000 < nextAlarmTimestamp) {
            this.shineManager.setSingleAlarm(settings);
        } else {
            this.shineManager.clearAllAlarms();
        }
    }

    /**
     * Returns 1 when an OTA is needed, -1 when the candidate firmware cannot be applied, 0 otherwise.
     */
    public int checkFirmwareUpdate() {
        // In developer mode with OTA turned off, the method reports "up to date" before reading
        // the device profile at all.
        if (SystemInfo.isDeveloperMode() && !DeveloperOptionsManager.getInstance().isOtaEnabled()) {
            logMessage("OTA is disabled by user in developer mode, pretend that firmware is up to date");
            return 0;
        }
        // Relies on onDeviceConnected having filled the firmware revision and model from the
        // manager; the method reads session without a null check.
        DeviceProfile deviceProfile = ((ComplexSyncStatus) this.session).getDeviceProfile();
        String revision = deviceProfile.getFirmwareRevision();
        // An invalid revision string yields 0, so an unreadable version never starts an update.
        if (!FirmwareChecker.isVersionValid(revision)) {
            return 0;
        }
        logMessage("Device fwVer:" + revision + ", candidate firmware ver:" + FirmwareChecker.getCandidateVersion());
        // The candidate version is turned into a string and compared exactly; a revision that
        // differs only in formatting still counts as different and continues to the model and file
        // checks.
        if (String.valueOf(FirmwareChecker.getCandidateVersion()).equals(revision)) {
            return 0;
        }
        boolean modelMatch = FirmwareChecker.isModelMatch(deviceProfile.getDeviceModel());
        logMessage("Device model number: " + deviceProfile.getDeviceModel() + ", candidate firmware model number: " + FirmwareChecker.getCandidateModel());
        boolean fileExists = FirmwareChecker.isCandidateFileExists();
        logMessage("Candidate firmware file exist? -- " + fileExists);
        // Both a matching model and a present firmware file are required for 1; if either fails
        // the result is -1 rather than 0.
        if (modelMatch && fileExists) {
            logMessage("Need OTA!");
            return 1;
        }
        return -1;
    }

    /**
     * Runs on the SDK's calling thread; work is only logged here and the device and RSSI are
     * handed to handler2 as code 2.
     */
    @Override
    public final void onScanResult(ShineDevice device, int rssi) {
        logCall("onScanResult", device.getSerialNumber() + " " + rssi);
        Message message = this.handler2.obtainMessage(2);
        message.arg1 = rssi;
        message.obj = device;
        message.sendToTarget();
    }

    /**
     * Returns false when there is no session; otherwise returns whatever the state handler's
     * onDeviceScanned returns.
     */
    public boolean onDeviceScanned(ShineDevice device, int rssi) {
        if (this.session == null) {
            logNoSession("handleOnDeviceScanned");
            return false;
        }
        return ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onDeviceScanned(device, rssi);
    }

    /**
     * Posts code 3 with arg1 0 for CONNECTED and 1 for every other state, so each non-connected
     * state is handled as a disconnect.
     */
    @Override
    public final void onConnectionStateChanged(ShineProfile profile, ShineProfile.State state) {
        logCall("onConnectionStateChanged", "state: " + state);
        Message message = this.handler2.obtainMessage(3);
        message.arg1 = state == ShineProfile.State.CONNECTED ? 0 : 1;
        message.sendToTarget();
    }

    /**
     * Marks the session connected and copies firmware revision and model number from the manager
     * into the device profile before the state handler runs, so handler code such as
     * checkFirmwareUpdate sees current values.
     */
    public boolean onDeviceConnected() {
        if (this.session == null) {
            logNoSession("handleOnDeviceConnected");
            return false;
        }
        ((ComplexSyncStatus) this.session).setConnected(true);
        DeviceProfile deviceProfile = ((ComplexSyncStatus) this.session).getDeviceProfile();
        deviceProfile.setFirmwareRevision(this.shineManager.getFirmwareVersion());
        deviceProfile.setDeviceModel(this.shineManager.getModelNumber());
        return ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onDeviceConnected();
    }

    /**
     * A disconnect while the session still thought it was connected is counted as failure 601; a
     * disconnect after closeProfile or a second disconnect callback adds nothing.
     */
    public boolean onDeviceDisconnected() {
        if (this.session == null) {
            logNoSession("handleOnDeviceDisconnected");
            return false;
        }
        if (((ComplexSyncStatus) this.session).isConnected()) {
            ((ComplexSyncStatus) this.session).addFailure(601);
            ((ComplexSyncStatus) this.session).setConnected(false);
        }
        return ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onDeviceDisconnected();
    }

    /**
     * Progress comes from onSyncDataRead as a float taken from the SDK bundle and is forwarded
     * unchanged.
     */
    public boolean onDataReadProgressUpdate(float syncProgress) {
        if (this.session == null) {
            logNoSession("handleOnDataReadProgressUpdate");
            return false;
        }
        return ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onDataReadProgressUpdate(syncProgress);
    }

    /**
     * The payload list is the same object the SDK passed to onSyncDataReadCompleted.
     */
    public boolean onDataAllRead(List<SyncPayload> files) {
        if (this.session == null) {
            logNoSession("handleOnDataAllRead");
            return false;
        }
        return ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onDataAllRead(files);
    }

    /**
     * Unlike the other handlers, this returns true whenever a session exists and ignores the state
     * handler's own result.
     */
    public boolean onHardwareLogRead(byte[] logs) {
        if (this.session == null) {
            logNoSession("handleOnHardwareLogRead");
            return false;
        }
        ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onHardwareLogRead(logs);
        return true;
    }

    /**
     * A failed data read records failure 91 before the state handler is told, so the failure is
     * already on the session when the state handler reacts.
     */
    public boolean onDataReadCompleted(boolean isSuccess) {
        if (this.session == null) {
            logNoSession("handleOnDataReadCompleted");
            return false;
        }
        if (!isSuccess) {
            ((ComplexSyncStatus) this.session).addFailure(91);
        }
        return ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onDataReadCompleted(isSuccess);
    }

    public boolean onOtaProgressUpdate(float progress) {
        if (this.session == null) {
            logNoSession("handleOnOtaProgressUpdate");
            return false;
        }
        return ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onOtaProgressUpdate(progress);
    }

    /**
     * Failure 151 is recorded for a failed OTA; a successful one only reaches the state handler.
     */
    public boolean onOtaCompleted(boolean isSuccess) {
        if (this.session == null) {
            logNoSession("handleOnOtaCompleted");
            return false;
        }
        if (!isSuccess) {
            ((ComplexSyncStatus) this.session).addFailure(151);
        }
        return ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onOtaCompleted(isSuccess);
    }

    /**
     * Each completion handler from here on follows the same pattern: null session returns false, a
     * failed result adds that operation's failure code (51 for this one), then the state handler's
     * result is returned.
     */
    public boolean onPlayAnimationCompleted(boolean isSuccess) {
        if (this.session == null) {
            logNoSession("handleOnPlayAnimationCompleted");
            return false;
        }
        if (!isSuccess) {
            ((ComplexSyncStatus) this.session).addFailure(51);
        }
        return ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onPlayAnimationCompleted(isSuccess);
    }

    public boolean onStopAnimationCompleted(boolean isSuccess) {
        if (this.session == null) {
            logNoSession("handleOnStopAnimationCompleted");
            return false;
        }
        if (!isSuccess) {
            ((ComplexSyncStatus) this.session).addFailure(61);
        }
        return ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onStopAnimationCompleted(isSuccess);
    }

    public boolean onPlayButtonAnimationCompleted(boolean isSuccess) {
        if (this.session == null) {
            logNoSession("handleOnPlayButtonAnimationCompleted");
            return false;
        }
        if (!isSuccess) {
            ((ComplexSyncStatus) this.session).addFailure(421);
        }
        return ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onPlayButtonAnimationCompleted(isSuccess);
    }

    public boolean onUnmapAllEventsCompleted(boolean isSuccess) {
        if (this.session == null) {
            logNoSession("handleOnUnmapAllEventsCompleted");
            return false;
        }
        if (!isSuccess) {
            ((ComplexSyncStatus) this.session).addFailure(441);
        }
        return ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onUnmapAllEventsCompleted(isSuccess);
    }

    public boolean onActivateCompleted(boolean isSuccess) {
        if (this.session == null) {
            logNoSession("handleOnActivateCompleted");
            return false;
        }
        if (!isSuccess) {
            ((ComplexSyncStatus) this.session).addFailure(71);
        }
        return ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onActivateCompleted(isSuccess);
    }

    /**
     * On success the configuration payload must be present under SHINE_CONFIGURATION_SESSION; a
     * missing entry would throw NullPointerException here.
     */
    public boolean onGetConfigurationCompleted(boolean isSuccess, Hashtable<ShineProperty, Object> response) {
        if (this.session == null) {
            logNoSession("handleOnGetConfigurationCompleted _ communicator: " + this);
            return false;
        } else if (isSuccess) {
            short secondTimeZone = ((ConfigurationSession) response.get(ShineProperty.SHINE_CONFIGURATION_SESSION)).data.secondTimezone;
            int battery = ((ConfigurationSession) response.get(ShineProperty.SHINE_CONFIGURATION_SESSION)).data.batteryLevel;
            ((ComplexSyncStatus) this.session).setSecondTimezone(secondTimeZone);
            // The battery level stored on the session is estimated from the history before the new
            // reading is added, and only then is the reading recorded with the same timestamp;
            // swapping these two calls would change the estimate.
            String shineId = ((ComplexSyncStatus) this.session).getShineDevice().getSerialNumber();
            // Current time in whole seconds, narrowed to int for BatteryHistory.
            int now = (int) (System.currentTimeMillis() / 1000);
            ((ComplexSyncStatus) this.session).setBatteryLevel(BatteryHistory.estimateBatteryLevel(shineId, now));
            BatteryHistory.addRecord(shineId, battery, now);
            return ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onGetConfigurationCompleted(isSuccess, response);
        } else {
            ((ComplexSyncStatus) this.session).addFailure(101);
            return ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onGetConfigurationCompleted(isSuccess, response);
        }
    }

    /**
     * Failure code 111 marks a failed configuration write.
     */
    public boolean onSetConfigurationCompleted(boolean isSuccess) {
        if (this.session == null) {
            logNoSession("handleOnSetConfigurationCompleted");
            return false;
        }
        if (!isSuccess) {
            ((ComplexSyncStatus) this.session).addFailure(111);
        }
        return ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onSetConfigurationCompleted(isSuccess);
    }

    /**
     * Enabling and disabling call and text notifications use separate failure codes, 135 and 136.
     */
    public boolean onEnablingCallTextNotificationCompleted(boolean isSuccess) {
        if (this.session == null) {
            logNoSession("handleOnEnablingCallTextNotificationCompleted");
            return false;
        }
        if (!isSuccess) {
            ((ComplexSyncStatus) this.session).addFailure(135);
        }
        return ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onEnablingCallTextNotificationCompleted(isSuccess);
    }

    public boolean onDisablingCallTextNotificationCompleted(boolean isSuccess) {
        if (this.session == null) {
            logNoSession("handleOnDisablingCallTextNotificationCompleted");
            return false;
        }
        if (!isSuccess) {
            ((ComplexSyncStatus) this.session).addFailure(136);
        }
        return ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onDisablingCallTextNotificationCompleted(isSuccess);
    }

    /**
     * Failure 81 is recorded when connection parameters could not be set.
     */
    public boolean onSetConnectionParameterCompleted(boolean isSuccess) {
        if (this.session == null) {
            logNoSession("handleOnSetConnectionParameterCompleted");
            return false;
        }
        if (!isSuccess) {
            ((ComplexSyncStatus) this.session).addFailure(81);
        }
        return ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onSetConnectionParameterCompleted(isSuccess);
    }

    /**
     * Failure 141 is recorded when the inactivity nudge could not be set.
     */
    public boolean onSetInactivityNudgeCompleted(boolean isSuccess) {
        if (this.session == null) {
            logNoSession("handleOnSetInactivityNudgeCompleted");
            return false;
        }
        if (!isSuccess) {
            ((ComplexSyncStatus) this.session).addFailure(141);
        }
        return ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onSetInactivityNudgeCompleted(isSuccess);
    }

    /**
     * Reached from handler code 21, posted by onConfigCompleted for SET_SINGLE_ALARM_TIME.
     */
    public boolean onSettingSingleAlarmCompleted(boolean isSuccess) {
        if (this.session == null) {
            logNoSession("handleOnSettingSingleAlarmCompleted");
            return false;
        } else if (isSuccess) {
            // Only a positive offset is saved, which is set only in applyAlarms' first-time
            // one-shot branch; repeating alarms and re-sent one-shots leave alarmTimeOffset as it
            // was, so nothing new is stored for them here.
            if (((ComplexSyncStatus) this.session).alarmTimeOffset > 0) {
                AlarmManager.saveTimeWhenNonRepetitiveAlarmSet(((ComplexSyncStatus) this.session).alarmTimeOffset);
            }
            return ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onSettingSingleAlarmCompleted(isSuccess);
        } else {
            ((ComplexSyncStatus) this.session).addFailure(125);
            return ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onSettingSingleAlarmCompleted(isSuccess);
        }
    }

    /**
     * On success, forgets the stored set time for the tracked one-shot offset and resets it to 0,
     * so a later successful clear does not try to remove it again.
     */
    public boolean onClearAllAlarmsCompleted(boolean isSuccess) {
        if (this.session == null) {
            logNoSession("handleOnClearAllAlarmsCompleted");
            return false;
        } else if (isSuccess) {
            if (((ComplexSyncStatus) this.session).alarmTimeOffset > 0) {
                AlarmManager.removeTimeWhenNonRepetitiveAlarmSet(((ComplexSyncStatus) this.session).alarmTimeOffset);
                ((ComplexSyncStatus) this.session).alarmTimeOffset = 0;
            }
            return ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onClearAllAlarmsCompleted(isSuccess);
        } else {
            ((ComplexSyncStatus) this.session).addFailure(126);
            return ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onClearAllAlarmsCompleted(isSuccess);
        }
    }

    /**
     * Call, text and app notifications record 161, 171 and 181 respectively when sending fails.
     */
    public boolean onSendCallNotificationCompleted(boolean isSuccess) {
        if (this.session == null) {
            logNoSession("handleOnSendCallNotificationCompleted");
            return false;
        }
        if (!isSuccess) {
            ((ComplexSyncStatus) this.session).addFailure(161);
        }
        return ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onSendCallNotificationCompleted(isSuccess);
    }

    public boolean onSendTextNotificationCompleted(boolean isSuccess) {
        if (this.session == null) {
            logNoSession("handleOnSendTextNotificationCompleted");
            return false;
        }
        if (!isSuccess) {
            ((ComplexSyncStatus) this.session).addFailure(171);
        }
        return ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onSendTextNotificationCompleted(isSuccess);
    }

    public boolean onSendAppNotificationCompleted(boolean isSuccess) {
        if (this.session == null) {
            logNoSession("handleOnSendAppNotificationCompleted");
            return false;
        }
        if (!isSuccess) {
            ((ComplexSyncStatus) this.session).addFailure(181);
        }
        return ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onSendAppNotificationCompleted(isSuccess);
    }

    /**
     * Failure 431 is recorded when the flash button mode could not be set.
     */
    public boolean onSetFlashButtonModeCompleted(boolean isSuccess) {
        if (this.session == null) {
            logNoSession("handleOnSetFlashButtonModeCompleted");
            return false;
        }
        if (!isSuccess) {
            ((ComplexSyncStatus) this.session).addFailure(431);
        }
        return ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onSetFlashButtonModeCompleted(isSuccess);
    }

    /**
     * Start and stop streaming record 401 and 411 on failure.
     */
    public boolean onStartStreamingCompleted(boolean isSuccess) {
        if (this.session == null) {
            logNoSession("handleOnStartStreamingCompleted");
            return false;
        }
        if (!isSuccess) {
            ((ComplexSyncStatus) this.session).addFailure(401);
        }
        return ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onStartStreamingCompleted(isSuccess);
    }

    public boolean onStopStreamingCompleted(boolean isSuccess) {
        if (this.session == null) {
            logNoSession("handleOnStopStreamingCompleted");
            return false;
        }
        if (!isSuccess) {
            ((ComplexSyncStatus) this.session).addFailure(411);
        }
        return ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onStopStreamingCompleted(isSuccess);
    }

    /**
     * Heartbeats carry no payload; code 29 is posted by onHeartbeat.
     */
    public boolean onHeartbeatReceived() {
        if (this.session == null) {
            logNoSession("handleOnHeartbeatReceived");
            return false;
        }
        return ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onHeartbeatReceived();
    }

    /**
     * eventType is the raw int the SDK gave onStreamingButtonEvent, passed through unchanged.
     */
    public boolean onButtonEvent(int eventType) {
        if (this.session == null) {
            logNoSession("handleOnButtonEvent");
            return false;
        }
        return ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onButtonEvent(eventType);
    }

    /**
     * On success the lap counting status is read from the response but not stored; the state
     * handler gets the whole response either way.
     */
    public boolean onGetLapCountingStatus(boolean isSuccess, Hashtable<ShineProperty, Object> response) {
        if (this.session == null) {
            logNoSession("handleOnGetLapCountingStatus");
            return false;
        }
        if (isSuccess) {
            LapCountingStatus lapCountingStatus = (LapCountingStatus) response.get(ShineProperty.LAP_COUNTING_STATUS);
        } else {
            ((ComplexSyncStatus) this.session).addFailure(191);
        }
        return ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onGetLapCountingStatus(isSuccess, response);
    }

    /**
     * Failure 201 is recorded when the lap counting mode could not be set.
     */
    public boolean onSetLapCountingMode(boolean isSuccess) {
        if (this.session == null) {
            logNoSession("handleOnSetLapCountingMode");
            return false;
        }
        if (!isSuccess) {
            ((ComplexSyncStatus) this.session).addFailure(201);
        }
        return ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onSetLapCountingMode(isSuccess);
    }

    /**
     * Failure 211 is recorded when the lap counting license could not be set.
     */
    public boolean onSetLapCountingLicense(boolean isSuccess) {
        if (this.session == null) {
            logNoSession("handleOnSetLapCountingLicense");
            return false;
        }
        if (!isSuccess) {
            ((ComplexSyncStatus) this.session).addFailure(211);
        }
        return ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onSetLapCountingLicense(isSuccess);
    }

    /**
     * Failure 221 is recorded when the mapping type could not be read; the response is forwarded
     * either way.
     */
    public boolean onGettingMappingTypeCompleted(boolean isSuccess, Hashtable<ShineProperty, Object> response) {
        if (this.session == null) {
            logNoSession("handleOnGettingMappingTypeCompleted");
            return false;
        }
        if (!isSuccess) {
            ((ComplexSyncStatus) this.session).addFailure(221);
        }
        return ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onGettingMappingTypeCompleted(isSuccess, response);
    }

    /**
     * The state handler receives only the ACTIVITY_TYPE entry of the response, not the whole
     * Hashtable, and gets it on failure too.
     */
    public boolean onGetActivityType(boolean isSuccess, Hashtable<ShineProperty, Object> response) {
        if (this.session == null) {
            logNoSession("handleOnGetActivityType");
            return false;
        }
        if (!isSuccess) {
            ((ComplexSyncStatus) this.session).addFailure(231);
        }
        return ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onGetActivityType(isSuccess, (ActivityType) response.get(ShineProperty.ACTIVITY_TYPE));
    }

    /**
     * Failure 241 is recorded when the activity type could not be set.
     */
    public boolean onSetActivityType(boolean isSuccess) {
        if (this.session == null) {
            logNoSession("handleOnSetActivityType");
            return false;
        }
        if (!isSuccess) {
            ((ComplexSyncStatus) this.session).addFailure(241);
        }
        return ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onSetActivityType(isSuccess);
    }

    /**
     * Reached through code 38, which onConfigCompleted posts for SET_CUSTOM_MODE.
     */
    public boolean onSetButtonMappings(boolean isSuccess) {
        if (this.session == null) {
            logNoSession("handleOnSetButtonMappings");
            return false;
        }
        if (!isSuccess) {
            ((ComplexSyncStatus) this.session).addFailure(471);
        }
        return ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onSetButtonMappings(isSuccess);
    }

    /**
     * Hand-control operations record 251 (apply position), 261 (move), 271 (request), 281
     * (release) and 291 (hand notification) on failure.
     */
    public boolean onApplyHandPositionCompleted(boolean isSuccess) {
        if (this.session == null) {
            logNoSession("handleOnApplyHandPositionCompleted");
            return false;
        }
        if (!isSuccess) {
            ((ComplexSyncStatus) this.session).addFailure(251);
        }
        return ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onApplyHandPositionCompleted(isSuccess);
    }

    public boolean onMovingHandsCompleted(boolean isSuccess) {
        if (this.session == null) {
            logNoSession("handleOnMovingHandsCompleted");
            return false;
        }
        if (!isSuccess) {
            ((ComplexSyncStatus) this.session).addFailure(261);
        }
        return ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onMovingHandsCompleted(isSuccess);
    }

    public boolean onRequestHandsControlCompleted(boolean isSuccess) {
        if (this.session == null) {
            logNoSession("handleOnRequestHandsControlCompleted");
            return false;
        }
        if (!isSuccess) {
            ((ComplexSyncStatus) this.session).addFailure(271);
        }
        return ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onRequestHandsControlCompleted(isSuccess);
    }

    public boolean onSendHandNotificationCompleted(boolean isSuccess) {
        if (this.session == null) {
            logNoSession("handleOnSendHandNotificationCompleted");
            return false;
        }
        if (!isSuccess) {
            ((ComplexSyncStatus) this.session).addFailure(291);
        }
        return ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onSendHandNotificationCompleted(isSuccess);
    }

    public boolean onReleaseHandsControlCompleted(boolean isSuccess) {
        if (this.session == null) {
            logNoSession("handleOnReleaseHandsControlCompleted");
            return false;
        }
        if (!isSuccess) {
            ((ComplexSyncStatus) this.session).addFailure(281);
        }
        return ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onReleaseHandsControlCompleted(isSuccess);
    }

    /**
     * Code 50 from SET_SECOND_TIMEZONE_DISPLAY; failure is recorded as 620.
     */
    public boolean onSetSecondTimeZoneDisplayCompleted(boolean success) {
        if (this.session == null) {
            logNoSession("handleSetSeconTimeZoneDisplay");
            return false;
        }
        if (!success) {
            ((ComplexSyncStatus) this.session).addFailure(620);
        }
        return ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onSetSecondTimeZoneDisplayCompleted(success);
    }

    /**
     * The device list arrives through code 39 from onHidConnectedDevices and has no success flag.
     */
    public boolean onRetrieveHidConnectedDevices(List<ShineDevice> devices) {
        if (this.session == null) {
            logNoSession("handleOnRetrieveHidConnectedDevices");
            return false;
        }
        return ((StateHandler) ((ComplexSyncStatus) this.session).getStateHandler()).onRetrieveHidConnectedDevices(devices);
    }

    /**
     * Marks the end of a sync; the result becomes code 7 with arg1 1 only for SUCCEEDED, so
     * onDataReadCompleted adds failure 91 for any other result.
     */
    @Override
    public final void onSyncCompleted(ShineProfile.Result result) {
        logCall("onSyncCompleted", "result: " + result);
        boolean z = result == ShineProfile.Result.SUCCEEDED;
        Message message = this.handler2.obtainMessage(7);
        message.arg1 = z ? 1 : 0;
        message.sendToTarget();
    }

    /**
     * Reads the progress float from the SDK bundle under a fixed key, using 0.0 when the key is
     * absent; the SyncCallback is not used.
     */
    @Override
    public final void onSyncDataRead(Bundle syncProgress, SyncCallback syncCallback) {
        float progress = syncProgress.getFloat("com.evlaria.ble.Shine.ShineProfile.syncProgressDataKey", 0.0f);
        logCall("onSyncDataRead", "progress: " + progress);
        Message message = this.handler2.obtainMessage(4);
        message.obj = Float.valueOf(progress);
        message.sendToTarget();
    }

    /**
     * Logs the file count, so a null list would throw here before anything is posted.
     */
    @Override
    public final void onSyncDataReadCompleted(List<SyncPayload> files, SyncCallback callback) {
        logCall("onSyncDataReadCompleted", "synced files count: " + files.size());
        Message message = this.handler2.obtainMessage(5);
        message.obj = files;
        message.sendToTarget();
    }

    /**
     * Posts code 29 without arguments; the heartbeat is logged through RemoteLogger rather than
     * logCall.
     */
    @Override
    public void onHeartbeat() {
        RemoteLogger.logDebugWithData(TAG2, "onHeartbeatReceived", null);
        this.handler2.obtainMessage(29).sendToTarget();
    }

    /**
     * Logs the byte count and hands the same array to the handler thread as code 6.
     */
    @Override
    public void onHardwareLogReceived(byte[] data) {
        logCall("onHardwareLogRead", "bytes length: " + data.length);
        Message message = this.handler2.obtainMessage(6);
        message.obj = data;
        message.sendToTarget();
    }

    /**
     * Start and stop of streaming use codes 28 and 31, each with the SUCCEEDED test in arg1.
     */
    @Override
    public void onStreamingStarted(ShineProfile.Result result) {
        logCall("onStreamingStarted", "result: " + result);
        boolean z = result == ShineProfile.Result.SUCCEEDED;
        Message message = this.handler2.obtainMessage(28);
        message.arg1 = z ? 1 : 0;
        message.sendToTarget();
    }

    /**
     * The button event value is carried in arg1 as code 30 with no conversion.
     */
    @Override
    public void onStreamingButtonEvent(int event) {
        logCall("onStreamingButtonEvent", "event: " + event);
        Message message = this.handler2.obtainMessage(30);
        message.arg1 = event;
        message.sendToTarget();
    }

    @Override
    public void onStreamingStopped(ShineProfile.Result result) {
        logCall("onStreamingStopped", "result: " + result);
        boolean z = result == ShineProfile.Result.SUCCEEDED;
        Message message = this.handler2.obtainMessage(31);
        message.arg1 = z ? 1 : 0;
        message.sendToTarget();
    }

    /**
     * OTA progress is boxed into obj as a Float, matching the cast in handleMessage code 8.
     */
    @Override
    public final void onOtaProgressChanged(float progress) {
        RemoteLogger.logDebug(TAG2, "onOTAProgressChanged progress: " + progress);
        Message message = this.handler2.obtainMessage(8);
        message.obj = Float.valueOf(progress);
        message.sendToTarget();
    }

    /**
     * Code 9 with arg1 1 only for SUCCEEDED; any other result is reported as a failed OTA.
     */
    @Override
    public final void onOtaCompleted(ShineProfile.Result result) {
        logCall("onOTACompleted", "result: " + result);
        boolean z = result == ShineProfile.Result.SUCCEEDED;
        Message message = this.handler2.obtainMessage(9);
        message.arg1 = z ? 1 : 0;
        message.sendToTarget();
    }

    /**
     * Device in obj and raw connection state in arg1, matching handler code 45.
     */
    @Override
    public void onHidConnectionStateUpdated(ShineDevice device, int connectionState) {
        logCall("onHIDConnectionStateChanged", "device: " + device.getSerialNumber() + ", state: " + connectionState);
        Message message = this.handler2.obtainMessage(45);
        message.arg1 = connectionState;
        message.obj = device;
        message.sendToTarget();
    }

    /**
     * Posts code 39 without logging; the code is set after obtainMessage() rather than passed to
     * it.
     */
    @Override
    public void onHidConnectedDevices(List<ShineDevice> devices) {
        Message message = this.handler2.obtainMessage();
        message.what = 39;
        message.obj = devices;
        message.sendToTarget();
    }

    /**
     * Maps each SDK task type to its handler code and success flag. Only GET_MAPPING_TYPE,
     * GET_CONFIGURATION, GET_LAP_COUNTING_STATUS and GET_ACTIVITY_TYPE attach the response; an
     * unmapped action leaves what at 0, which handleMessage drops.
     */
    @Override
    public final void onConfigCompleted(TaskType action, ShineProfile.Result result, Hashtable<ShineProperty, Object> response) {
        logCall("onConfigCompleted", "action: " + action + ", result: " + result);
        Message message = this.handler2.obtainMessage();
        // arg1 is set before the switch, so every mapped action carries the success flag.
        boolean z = result == ShineProfile.Result.SUCCEEDED;
        message.arg1 = z ? 1 : 0;
        switch (action) {
            case ANIMATE:
                message.what = 10;
                break;
            case STOP_ANIMATING:
                message.what = 11;
                break;
            case START_BUTTON_ANIMATION:
                message.what = 12;
                break;
            case UNMAP_ALL_EVENTS:
                message.what = 13;
                break;
            case ACTIVATE:
                message.what = 14;
                break;
            case GET_MAPPING_TYPE:
                message.what = 35;
                message.obj = response;
                break;
            case GET_CONFIGURATION:
                message.what = 15;
                message.obj = response;
                break;
            case SET_CONFIGURATION:
                message.what = 16;
                break;
            case SET_CONNECTION_PARAMETERS:
                message.what = 17;
                break;
            case SET_CALL_TEXT_NOTIFICATIONS:
                message.what = 18;
                break;
            case SET_INACTIVITY_NUDGE:
                message.what = 19;
                break;
            case SET_SINGLE_ALARM_TIME:
                message.what = 21;
                break;
            case DISABLE_ALL_CALL_TEXT_NOTIFICATIONS:
                message.what = 22;
                break;
            case CLEAR_ALL_ALARMS:
                message.what = 23;
                break;
            case SEND_CALL_NOTIFICATION:
                message.what = 24;
                break;
            case SEND_TEXT_NOTIFICATION:
                message.what = 25;
                break;
            case START_SPECIFIED_NOTIFICATION:
                message.what = 26;
                break;
            case SEND_NOTIFICATION_HAND_CONTROL:
                message.what = 44;
                break;
            case SET_FLASH_BUTTON_MODE:
                message.what = 27;
                break;
            case GET_LAP_COUNTING_STATUS:
                message.what = 32;
                message.obj = response;
                break;
            case SET_LAP_COUNTING_MODE:
                message.what = 33;
                break;
            case SET_LAP_COUNTING_LICENSE_INFO:
                message.what = 34;
                break;
            case GET_ACTIVITY_TYPE:
                message.what = 36;
                message.obj = response;
                break;
            case SET_ACTIVITY_TYPE:
                message.what = 37;
                break;
            case SET_CUSTOM_MODE:
                message.what = 38;
                break;
            case SET_CALIBRATED_HAND_POSITION:
                message.what = 40;
                break;
            case SET_MOVING_HANDS:
                message.what = 41;
                break;
            case SET_REQUEST_HANDS_CONTROL:
                message.what = 42;
                break;
            case SET_RELEASE_HANDS_CONTROL:
                message.what = 43;
                break;
            case SET_SECOND_TIMEZONE_DISPLAY:
                message.what = 50;
                break;
            default:
                break;
        }
        message.sendToTarget();
    }

    /**
     * Builds "[SDK] name is called" plus ", message" when message is not null; for example
     * logCall("onScanResult", "SN 42") logs "[SDK] onScanResult is called, SN 42".
     */
    public final void logCall(String methodName, String message) {
        String str = "[SDK] ";
        String str2 = " is called";
        logMessage(new StringBuilder().append(str).append(methodName).append(str2).append(message == null ? "" : ", " + message).toString());
    }

    /**
     * Base for state handlers that run inside this profile: finishing a state is passed to
     * onStateFinished, and a timeout cancels the current timer and schedules a new one only when
     * the state asks for a retry.
     */
    public abstract class ShineStateHandler extends StateHandler {
        @Override
        public void onFinished(int resultCode) {
            BaseShineProfile.this.onStateFinished(resultCode);
        }

        /**
         * cancelTimeout runs before shouldRetry is checked, so when no retry is wanted the state
         * is left with no timeout pending.
         */
        @Override
        public void onTimeout() {
            BaseShineProfile.this.cancelTimeout();
            if (shouldRetry()) {
                BaseShineProfile.this.scheduleTimeout(getRetryDelay());
            }
        }

        /**
         * Every state built on this class reports type 1.
         */
        @Override
        public int getStateType() {
            return 1;
        }
    }
}
