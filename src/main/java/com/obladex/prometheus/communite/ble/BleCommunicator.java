/*
 * Turns BLE SDK callbacks into events for a session state machine. The SDK calls the callback
 * methods, which log the event and pack it into a Message for mBleHandler. The handler unpacks it
 * and calls the matching handle method, which records a numbered failure code on the current
 * session when the result failed and then passes the event to that session's current BleState.
 * mBleAdapter is the shared link to the SDK and must be set by initBleAdapter before
 * initBleCallback or any command is sent through it. Alarm setup and the firmware check read and
 * write the same session and device record.
 */
package com.obladex.prometheus.communite.ble;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evlaria.ble.setting.SDKSetting;
import com.evlaria.ble.setting.pluto.AlarmSettings;
import com.evlaria.ble.setting.speedo.ActivityType;
import com.evlaria.ble.shine.ActionID;
import com.evlaria.ble.shine.ShineConfiguration;
import com.evlaria.ble.shine.ShineDevice;
import com.evlaria.ble.shine.ShineLapCountingStatus;
import com.evlaria.ble.shine.ShineProfile;
import com.evlaria.ble.shine.ShineProperty;
import com.evlaria.ble.shine.controller.ConfigurationSession;
import com.evlaria.ble.shine.result.SyncResult;
import com.evlaria.ble.util.MutableBoolean;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.app.PrometheusBuild;
import com.obladex.prometheus.common.utils.BatteryEstimationUtils;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.communite.Communicator;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.model.Alarm;
import com.obladex.prometheus.model.User;
import com.obladex.prometheus.service.AlarmManager;
import com.obladex.prometheus.service.FirmwareDownloadService;
import com.obladex.prometheus.ui.debug.DeveloperOptionsManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

/**
 * S fixes the session type the handlers below work on. Every handler reaches the active state
 * through mCurrentSession.getState(), so what each event actually does is decided in the BleState
 * subclasses, not here.
 */
public abstract class BleCommunicator<S extends BleSession> extends Communicator<BleState, S> implements SdkBleCallback{

    /**
     * The tag is taken from BleCommunicator.class itself, so MLog calls made in this class use the
     * same tag whatever subclass is running.
     */
    private static final String TAG = BleCommunicator.class.getSimpleName();
	/**
	 * Holds the singleton adapter obtained in initBleAdapter and stays null until then. Almost
	 * every method here calls through it, so initBleAdapter must run before initBleCallback,
	 * onStop, closeShineProfile, setAlarms or handleOnDeviceConnected.
	 */
	protected BleAdapter mBleAdapter;
	
    /**
     * These are Message.what codes, posted by the SDK callbacks and switched on in mBleHandler.
     * Each value is distinct among the MSG_ codes, as the switch needs. No code uses 0, so a
     * Message whose what is never assigned matches no case.
     */
    private static final int MSG_DEVICE_SCANNED = 2;
    private static final int MSG_CONNECTION_CHANGED = 3;
    private static final int MSG_DATA_READ_PREGRESS_UPDATE = 4;
    private static final int MSG_DATA_ALL_READ = 5;
    private static final int MSG_HARDWARE_LOG_READ = 6;
    private static final int MSG_DATA_READ_COMPLETED = 7;
    private static final int MSG_OTA_PROGRESS_UPDATE = 8;
    private static final int MSG_OTA_COMPLETED = 9;
    private static final int MSG_PLAY_ANIMATION_COMPLETED = 10;
    private static final int MSG_STOP_ANIMATION_COMPLETED = 11;
    private static final int MSG_PLAY_BUTTON_ANIMATION_COMPLETED = 12;
    private static final int MSG_UNMAP_ALL_EVENTS = 13;
    private static final int MSG_ACTIVATE = 14;
    private static final int MSG_GET_CONFIG = 15;
    private static final int MSG_SET_CONFIG = 16;
    private static final int MSG_SET_CONNECTION_PARAMETERS = 17;
    private static final int MSG_ENABLE_CALL_TEXT_NOTIFICATION = 18;
    private static final int MSG_SET_INACTIVITY_NUDGE = 19;
    private static final int MSG_SET_SINGLE_ALARM = 21;
    private static final int MSG_DISABLE_CALL_TEXT_NOTIFICATION = 22;
    private static final int MSG_CLEAR_ALL_ALARMS = 23;
    private static final int MSG_SEND_CALL_NOTIFICATION = 24;
    private static final int MSG_SEND_TEXT_NOTIFICATION = 25;
    private static final int MSG_SEND_APP_NOTIFICATION = 26;
    private static final int MSG_SET_FLASH_BUTTON_MODE = 27;
    private static final int MSG_START_STREAMING = 28;
    private static final int MSG_HEARTBEAT_RECEIVED = 29;
    private static final int MSG_BUTTON_EVENT = 30;
    private static final int MSG_STOP_STREAMING = 31;
    private static final int MSG_GET_LAP_COUNTING_STATUS = 32;
    private static final int MSG_SET_LAP_COUNTING_MODE = 33;
    private static final int MSG_SET_LAP_COUNTING_LICENSE = 34;
    private static final int MSG_GET_MAPPING_TYPE = 35;
    private static final int MSG_GET_ACTIVITY_TYPE = 36;
    private static final int MSG_SET_ACTIVITY_TYPE = 37;
    private static final int MSG_SET_BUTTON_CUSTOM_MODE = 38;
    private static final int MSG_RETRIEVE_HID_CONNECTED_DEVICES_MODE = 39;
    private static final int MSG_APPLY_HAND_POSITION = 40;
    
    private static final int MSG_MOVING_HANDS = 41;
    
    private static final int MSG_REQUEST_HANDS_CONTROL = 42;
    private static final int MSG_RELEASE_HANDS_CONTROL = 43;
    private static final int MSG_SEND_HAND_NOTIFICATION = 44;
    
    private static final int MSG_HID_CONNECTION_STATE_CHANGED = 45;
    
    private static final int MSG_SECOND_TIMEZONE = 50;

    /**
     * These arg1 values apply only to MSG_CONNECTION_CHANGED. They reuse 0 and 1 with the opposite
     * meaning to the success pair below, which works because each message kind is decoded with its
     * own pair.
     */
    private static final int MSG_ARG_CONNECTED = 0;
    private static final int MSG_ARG_DISCONNECTED = 1;

    /**
     * These are arg1 values for completion messages. A freshly obtained Message has arg1 0, the
     * same as MSG_ARG_FAILED, so a completion posted without setting arg1 would read as failed.
     */
    private static final int MSG_ARG_SUCCEEDED = 1;
    private static final int MSG_ARG_FAILED = 0;

    /**
     * initSDK runs from this constructor after the Communicator constructor and this class's field
     * initializers, so mBleHandler already exists. It runs before any subclass fields are
     * assigned, so an override of initSDK in a subclass sees those fields uninitialized.
     */
    public BleCommunicator(Context context) {
        super(context);
        initSDK();
    }
    
    /**
     * Only stores the shared adapter instance and registers nothing. Events reach this class only
     * after initBleCallback.
     */
    public void initBleAdapter(Context context) {
    	mBleAdapter = BleAdapter.getInstance();
    }
    
    public void initBleCallback(Context context) {
    	// This communicator fills all four callback parameters, so the events registered here are
    	// routed to the callback methods in this class. Call it after initBleAdapter, because
    	// mBleAdapter is dereferenced here.
    	mBleAdapter.initCallback(context, this, this, this, this);
    }
    
    // Set up the SDK for the current user
    protected void initSDK() {
    	// If the current user id is null or empty, this call configures nothing: the SDK is not
    	// set up and its supported device names are left as they were.
    	String userId = User.getCurrentUserID();
    	if(!TextUtils.isEmpty(userId)){
	        SDKSetting.setUp(PrometheusApplication.getContext(), userId);
	        
	        final String[] SUPPORT_DEVICES = {"Shine", "Flash", "Ray", "Flare", "WATCH", "Phase", "Sma", "Smart Device", "Command", "Path"};
	        // Arrays.asList wraps the array without copying it, so the SDK receives a fixed-size
	        // list backed by SUPPORT_DEVICES.
	        List<String> supportDeviceNames = Arrays.asList(SUPPORT_DEVICES);
	        SDKSetting.setSupportedDeviceNames(supportDeviceNames);
    	}
    }

    private void logSdkCallback(String method, String param){
        // A null param drops the trailing ", param" part. For example, ("onScanResult", null) logs
        // "[SDK] onScanResult is called".
        log("[SDK] " + method + " is called" + (param == null ? "" : ", " + param));
    }

    // Override Communicator
    @Override
    protected void onStop(int failureCode) {
    	// super.onStop runs first. Then the adapter's connecting failure code is copied onto the
    	// session, and only after that is the adapter told that the session stopped.
    	// mCurrentSession is dereferenced with no null check, so this relies on a session being
    	// active when the stop happens.
    	super.onStop(failureCode);
    	int connectingFailureCode = mBleAdapter.getConnectingFailureCode();
        mCurrentSession.setConnectingFailureCode(connectingFailureCode);
    	MLog.i(TAG, "Notify the sdk session stop.");
    	mBleAdapter.notifySessionStop();
    }
    
    protected void closeShineProfile(){
    	// The connected flag is cleared before closing. A disconnect callback that follows the
    	// close then finds isConnected() false in handleOnDeviceDisconnected and adds no failure
    	// code 601, so a deliberate close is not counted as a dropped link.
    	log("Attempt to close shine profile");
        mCurrentSession.setConnected(false);
        // The success line is logged only when close() returns true.
        if(mBleAdapter.close()){
            log("Shine profile has been closed");
        }
    }
    
    protected void setAlarms(@Nullable List<Alarm> alarms) {
        // Only the first alarm in the list is considered. A null or empty list, or a disabled
        // first alarm, clears every alarm on the device instead.
        if (!CollectionUtils.isEmpty(alarms) && alarms.get(0).enabled) {
            final Alarm alarm = alarms.get(0);
            AlarmSettings alarmSettings = alarm.getAlarmSettings();
            
            // Any non-zero repeatType counts as repeating and is written straight to the device,
            // with no expiry check.
            if (alarm.repeatType != 0) {
            	mBleAdapter.setSingleAlarm(alarmSettings);
            } else {
                long timeWhenNonRepetitiveAlarmSet;
            	// For a one-shot alarm, the stored time of the last confirmed set, looked up by
            	// the alarm's offset, decides the branch. A result of 0 means no time is stored
            	// for that offset.
            	timeWhenNonRepetitiveAlarmSet = AlarmManager.getTimeWhenNonRepetitiveAlarmSet(alarm.timeOffsetSecs);
            	if (timeWhenNonRepetitiveAlarmSet == 0L) {// new non-repetitive alarm
                    // The offset is kept on the session and not persisted yet.
                    // handleOnSettingSingleAlarmCompleted persists the set time only after the
                    // device confirms, and only for an offset above 0, so an alarm at offset 0 is
                    // never recorded.
                    mCurrentSession.mNonRepetitiveAlarmTimeOffsetInSecs = alarm.timeOffsetSecs; // we need to save it in case that this alarm will be set to the shine
                    mBleAdapter.setSingleAlarm(alarmSettings);
                } else {
                    // AlarmManager computes the expected firing time in seconds from the stored
                    // set time and the offset. It is compared below with the current wall-clock
                    // time, also in seconds.
                    long expectedAlarmTime = AlarmManager.expectedAlarmTimeInSecs(timeWhenNonRepetitiveAlarmSet, alarm.timeOffsetSecs);
                    // set it only if it's not passed
                    final Calendar calendar = Calendar.getInstance();
                    // Dividing milliseconds by 1000 truncates to whole seconds, which puts the
                    // value in the same unit as expectedAlarmTime.
                    long currTimeInSecs = calendar.getTimeInMillis()/1000;
                    // The comparison is strict. With an expected time of 5000 s, a current time of
                    // 4999 s sends the alarm again, while 5000 s or later clears all alarms. This
                    // branch leaves mNonRepetitiveAlarmTimeOffsetInSecs as it was, so
                    // handleOnClearAllAlarmsCompleted removes a stored record only if an earlier
                    // call had set that field.
                    if (currTimeInSecs < expectedAlarmTime) {
                    	mBleAdapter.setSingleAlarm(alarmSettings);
                    } else {// remove the alarm
                    	mBleAdapter.clearAllAlarms();
                    }
                }
            }
        } else {
        	mBleAdapter.clearAllAlarms();
        }
    }

    // Implement SdkBleCallback
    @Override
    public final void onScanResult(ShineDevice shineDevice, int rssi) {
        // Each callback method only logs and posts a Message, so the real handling happens on
        // mBleHandler's thread, whichever thread the SDK calls from. For a scan, arg1 carries the
        // RSSI and obj carries the device.
        logSdkCallback("onScanResult", shineDevice.getSerialNumber() + " " + rssi);
        Message msg = mBleHandler.obtainMessage(MSG_DEVICE_SCANNED);
        msg.arg1 = rssi;
        msg.obj = shineDevice;
        msg.sendToTarget();
    }

    
    @Override
    public final void onConnectionStateChanged(ShineProfile shineProfile, ShineProfile.State state) {
        // Only CONNECTED maps to MSG_ARG_CONNECTED; every other state is posted as disconnected.
        // The shineProfile argument is not passed on.
        logSdkCallback("onConnectionStateChanged", "state: " + state);
        Message msg = mBleHandler.obtainMessage(MSG_CONNECTION_CHANGED);
        msg.arg1 = (state == ShineProfile.State.CONNECTED) ? MSG_ARG_CONNECTED : MSG_ARG_DISCONNECTED;
        msg.sendToTarget();
    }
    
    @SuppressWarnings("incomplete-switch")
    @Override
    public final void onConfigCompleted(ActionID actionID, ShineProfile.ActionResult actionResult, Hashtable<ShineProperty, Object> values) {
        // One SDK callback covers every configuration action. The switch below turns the ActionID
        // into a message code while arg1 carries the success flag. obtainMessage() with no
        // arguments leaves what at 0 until a case sets it.
        logSdkCallback("onConfigCompleted", "action: " + actionID + ", result: " + actionResult);
        
        Message msg = mBleHandler.obtainMessage();
        boolean succeeded = (actionResult == ShineProfile.ActionResult.SUCCEEDED);
        msg.arg1 = succeeded ? MSG_ARG_SUCCEEDED : MSG_ARG_FAILED;
        
        // Only the GET actions for mapping type, configuration, lap counting status and activity
        // type attach the values table as obj; the rest leave obj null. An ActionID not listed
        // keeps what at 0, which mBleHandler has no case for, so that result never reaches a
        // state.
        switch (actionID) {
            case ANIMATE:
                msg.what = MSG_PLAY_ANIMATION_COMPLETED;
                break;
            case STOP_ANIMATING:
                msg.what = MSG_STOP_ANIMATION_COMPLETED;
                break;
            case START_BUTTON_ANIMATION:
                msg.what = MSG_PLAY_BUTTON_ANIMATION_COMPLETED;
                break;
            case UNMAP_ALL_EVENTS:
                msg.what = MSG_UNMAP_ALL_EVENTS;
                break;
            case ACTIVATE:
                msg.what = MSG_ACTIVATE;
                break;
            case GET_MAPPING_TYPE:
            	msg.what = MSG_GET_MAPPING_TYPE;
            	msg.obj = values;
            	break;
            case GET_CONFIGURATION:
                msg.what = MSG_GET_CONFIG;
                msg.obj = values;
                break;
            case SET_CONFIGURATION:
                msg.what = MSG_SET_CONFIG;
                break;
            case SET_CONNECTION_PARAMETERS:
                msg.what = MSG_SET_CONNECTION_PARAMETERS;
                break;
            case SET_CALL_TEXT_NOTIFICATIONS:
                msg.what = MSG_ENABLE_CALL_TEXT_NOTIFICATION;
                break;
            case SET_INACTIVITY_NUDGE:
                msg.what = MSG_SET_INACTIVITY_NUDGE;
                break;
            case SET_SINGLE_ALARM_TIME:
                msg.what = MSG_SET_SINGLE_ALARM;
                break;
            case DISABLE_ALL_CALL_TEXT_NOTIFICATIONS:
                msg.what = MSG_DISABLE_CALL_TEXT_NOTIFICATION;
                break;
            case CLEAR_ALL_ALARMS:
                msg.what = MSG_CLEAR_ALL_ALARMS;
                break;
            case SEND_CALL_NOTIFICATION:
                msg.what = MSG_SEND_CALL_NOTIFICATION;
                break;
            case SEND_TEXT_NOTIFICATION:
                msg.what = MSG_SEND_TEXT_NOTIFICATION;
                break;
            case START_SPECIFIED_NOTIFICATION:
                msg.what = MSG_SEND_APP_NOTIFICATION;
                break;
            case SEND_NOTIFICATION_HAND_CONTROL:
            	msg.what = MSG_SEND_HAND_NOTIFICATION;
            	break;
            case SET_FLASH_BUTTON_MODE:
                msg.what = MSG_SET_FLASH_BUTTON_MODE;
                break;
            case GET_LAP_COUNTING_STATUS:
            	msg.what = MSG_GET_LAP_COUNTING_STATUS;
            	msg.obj = values;
            	break;
            case SET_LAP_COUNTING_MODE:
            	msg.what = MSG_SET_LAP_COUNTING_MODE;
            	break;
            case SET_LAP_COUNTING_LICENSE_INFO:
            	msg.what = MSG_SET_LAP_COUNTING_LICENSE;
            	break;
            case GET_ACTIVITY_TYPE:
            	msg.what = MSG_GET_ACTIVITY_TYPE;
            	msg.obj = values;
            	break;
            case SET_ACTIVITY_TYPE:
            	msg.what = MSG_SET_ACTIVITY_TYPE;
            	break;
            case SET_CUSTOM_MODE: // for buttonMap
            	msg.what = MSG_SET_BUTTON_CUSTOM_MODE;
            	break;
            case SET_CALIBRATED_HAND_POSITION:
            	msg.what = MSG_APPLY_HAND_POSITION;
            	break;
            case SET_MOVING_HANDS:
            	msg.what = MSG_MOVING_HANDS;
            	break;
            case SET_REQUEST_HANDS_CONTROL:
            	msg.what = MSG_REQUEST_HANDS_CONTROL;
            	break;
            case SET_RELEASE_HANDS_CONTROL:
            	msg.what = MSG_RELEASE_HANDS_CONTROL;
            	break;
            case SET_SECOND_TIMEZONE_DISPLAY:
            	msg.what = MSG_SECOND_TIMEZONE;
            	break;
        }
        
        msg.sendToTarget();
    }

    @Override
    public void onConnectedShinesRetrieved(List<ShineDevice> devices) { 
        // Unlike the other callbacks, this one does not log. The device list is passed on
        // unchanged as obj.
        Message msg = mBleHandler.obtainMessage();
        msg.what = MSG_RETRIEVE_HID_CONNECTED_DEVICES_MODE;
        msg.obj = devices;
        msg.sendToTarget();
    }

    @Override
    public void onHIDConnectionStateChanged(ShineDevice device, int status) {
        // arg1 carries the raw HID status integer with no translation, and obj carries the device.
        logSdkCallback("onHIDConnectionStateChanged", "device: " + device.getSerialNumber() + ", state: " + status);
        Message msg = mBleHandler.obtainMessage(MSG_HID_CONNECTION_STATE_CHANGED);
        msg.arg1 = status;
        msg.obj = device;
        msg.sendToTarget();
    }
   
    @Override
    public void onStreamingStarted(ShineProfile.ActionResult result) {
        logSdkCallback("onStreamingStarted", "result: " + result);

        // Any result other than SUCCEEDED is posted as failed, not just an explicit failure. The
        // stop-streaming, sync and OTA callbacks follow the same rule.
        boolean succeeded = (result == ShineProfile.ActionResult.SUCCEEDED);
        Message msg = mBleHandler.obtainMessage(MSG_START_STREAMING);
        msg.arg1 = succeeded ? MSG_ARG_SUCCEEDED : MSG_ARG_FAILED;
        msg.sendToTarget();
    }

    @Override
    public void onHeartbeatReceived() {
        // Heartbeats skip logSdkCallback and carry no payload; the message itself is the event.
        MLog.i(TAG, "onHeartbeatReceived", null);
        Message msg = mBleHandler.obtainMessage(MSG_HEARTBEAT_RECEIVED);
        msg.sendToTarget();
    }
    
    @Override
    public void onStreamingButtonEvent(int direction) {
        // direction is passed on untouched in arg1 and reaches the state's handleOnButtonEvent as
        // an int.
        logSdkCallback("onStreamingButtonEvent", "event: " + direction);

        Message msg = mBleHandler.obtainMessage(MSG_BUTTON_EVENT);
        msg.arg1 = direction;
        msg.sendToTarget();
    }

    @Override
    public void onStreamingStopped(ShineProfile.ActionResult result) {
        logSdkCallback("onStreamingStopped", "result: " + result);

        boolean succeeded = (result == ShineProfile.ActionResult.SUCCEEDED);
        Message msg = mBleHandler.obtainMessage(MSG_STOP_STREAMING);
        msg.arg1 = succeeded ? MSG_ARG_SUCCEEDED : MSG_ARG_FAILED;
        msg.sendToTarget();
    }
    
    @Override
    public final void onSyncDataRead(Bundle progressData, MutableBoolean stop) {
        // Progress is read from the bundle under the SDK key and defaults to 0 when the key is
        // absent. The stop flag is never set here, so the SDK is not asked to halt the read. The
        // float is boxed into obj and unboxed again by the handler.
        float progress = progressData.getFloat("com.evlaria.ble.Shine.ShineProfile.syncProgressDataKey", 0);
        logSdkCallback("onSyncDataRead", "progress: " + progress);
        Message msg = mBleHandler.obtainMessage(MSG_DATA_READ_PREGRESS_UPDATE);
        msg.obj = progress;

        msg.sendToTarget();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onSyncDataReadCompleted(List<SyncResult> results, MutableBoolean stop) {
        // results.size() is logged before posting, so results is expected to be non-null. The list
        // itself goes to handleOnDataAllRead through obj, and stop is left untouched.
        logSdkCallback("onSyncDataReadCompleted", "synced files count: " + results.size());

        Message msg = mBleHandler.obtainMessage(MSG_DATA_ALL_READ);
        msg.obj = results;
        msg.sendToTarget();
    }

    @Override
    public void onHardwareLogRead(byte[] logBytes) {
        // The raw byte array is passed along as obj; its length is only logged.
        logSdkCallback("onHardwareLogRead", "bytes length: " + logBytes.length);
        Message msg = mBleHandler.obtainMessage(MSG_HARDWARE_LOG_READ);
        msg.obj = logBytes;
        msg.sendToTarget();
    }
    
    @Override
    public final void onSyncCompleted(ShineProfile.ActionResult result) {
        // This marks the end of the whole sync and is separate from onSyncDataReadCompleted, which
        // carries the files. handleOnDataReadCompleted records failure code 91 when the result is
        // not SUCCEEDED.
        logSdkCallback("onSyncCompleted", "result: " + result);

        boolean succeeded = (result == ShineProfile.ActionResult.SUCCEEDED);
        Message msg = mBleHandler.obtainMessage(MSG_DATA_READ_COMPLETED);
        msg.arg1 = succeeded ? MSG_ARG_SUCCEEDED : MSG_ARG_FAILED;
        msg.sendToTarget();
    }

    @Override
    public final void onOTAProgressChanged(float progress) {
        // This callback logs through MLog directly rather than logSdkCallback. The progress value
        // is boxed into obj, as sync progress is.
        MLog.i(TAG, "onOTAProgressChanged progress: " + progress);
        
        Message msg = mBleHandler.obtainMessage(MSG_OTA_PROGRESS_UPDATE);
        msg.obj = progress;
        msg.sendToTarget();
    }
    
    @Override
    public final void onOTACompleted(ShineProfile.ActionResult result) {
        // Only SUCCEEDED counts as success. For anything else, handleOnOtaCompleted later adds
        // failure code 151.
        logSdkCallback("onOTACompleted", "result: "+ result);
        
        Message msg = mBleHandler.obtainMessage(MSG_OTA_COMPLETED);
        msg.arg1 = result == ShineProfile.ActionResult.SUCCEEDED ? MSG_ARG_SUCCEEDED : MSG_ARG_FAILED;
        msg.sendToTarget();
    }
    
    /**
     * The Handler is created with no Looper argument, so it binds to the Looper of the thread that
     * constructs the communicator, and that thread must have one. SDK events are queued onto that
     * thread in posting order, so the handle methods reached through this handler run one at a
     * time.
     */
    private Handler mBleHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Each case unpacks what its callback packed. arg1 holds a success or connection flag,
            // an RSSI, a status or a button direction. obj holds a device, a values table, a list,
            // a byte array or a boxed Float.
            switch (msg.what) {
                case MSG_DEVICE_SCANNED:
                    handleOnDeviceScanned((ShineDevice) msg.obj, msg.arg1);
                    break;
                case MSG_CONNECTION_CHANGED:
                	// Any value other than MSG_ARG_CONNECTED is handled as a disconnect, not only
                	// MSG_ARG_DISCONNECTED.
                	if(msg.arg1 == MSG_ARG_CONNECTED) {
                		handleOnDeviceConnected();
                	} else {
                		handleOnDeviceDisconnected();
                	}
                    break;
                case MSG_PLAY_ANIMATION_COMPLETED:
                    // MSG_ARG_SUCCEEDED, here and in the cases below, is set by onConfigCompleted
                    // and by the streaming, sync and OTA callbacks. Any other value, including
                    // MSG_ARG_FAILED, reads as failure.
                    handleOnPlayAnimationCompleted(msg.arg1 == MSG_ARG_SUCCEEDED);
                    break;
                case MSG_STOP_ANIMATION_COMPLETED:
                    handleOnStopAnimationCompleted(msg.arg1 == MSG_ARG_SUCCEEDED);
                    break;
                case MSG_PLAY_BUTTON_ANIMATION_COMPLETED:
                    handleOnPlayButtonAnimationCompleted(msg.arg1 == MSG_ARG_SUCCEEDED);
                    break;
                case MSG_UNMAP_ALL_EVENTS:
                    handleOnUnmapAllEventsCompleted(msg.arg1 == MSG_ARG_SUCCEEDED);
                    break;
                case MSG_ACTIVATE:
                    handleOnActivateCompleted(msg.arg1 == MSG_ARG_SUCCEEDED);
                    break;
                case MSG_GET_MAPPING_TYPE:
                	// This is an unchecked cast: obj is the Hashtable handed to onConfigCompleted,
                	// passed through unchanged.
                	handleOnGettingMappingTypeCompleted(msg.arg1 == MSG_ARG_SUCCEEDED, (Hashtable<ShineProperty, Object>)msg.obj);
                	break;
                case MSG_GET_CONFIG:
                    handleOnGetConfigurationCompleted(msg.arg1 == MSG_ARG_SUCCEEDED, (Hashtable<ShineProperty, Object>)msg.obj);
                    break;
                case MSG_SET_CONFIG:
                    handleOnSetConfigurationCompleted(msg.arg1 == MSG_ARG_SUCCEEDED);
                    break;
                case MSG_SET_CONNECTION_PARAMETERS:
                    handleSetConnectionParameterCompleted(msg.arg1 == MSG_ARG_SUCCEEDED);
                    break;
                case MSG_ENABLE_CALL_TEXT_NOTIFICATION:
                	handleOnEnablingCallTextNotificationCompleted(msg.arg1 == MSG_ARG_SUCCEEDED);
                	break;
                case MSG_SET_INACTIVITY_NUDGE:
                	handleOnSetInactivityNudgeCompleted(msg.arg1 == MSG_ARG_SUCCEEDED);
                	break;
                case MSG_SET_SINGLE_ALARM:
                    handleOnSettingSingleAlarmCompleted(msg.arg1 == MSG_ARG_SUCCEEDED);
                    break;
                case MSG_DISABLE_CALL_TEXT_NOTIFICATION:
                    handleOnDisablingCallTextNotificationCompleted(msg.arg1 == MSG_ARG_SUCCEEDED);
                    break;
                case MSG_CLEAR_ALL_ALARMS:
                    handleOnClearAllAlarmsCompleted(msg.arg1 == MSG_ARG_SUCCEEDED);
                    break;
                case MSG_SEND_CALL_NOTIFICATION:
                    handleOnSendCallNotificationCompleted(msg.arg1 == MSG_ARG_SUCCEEDED);
                    break;
                case MSG_SEND_APP_NOTIFICATION:
                    handleOnSendAppNotificationCompleted(msg.arg1 == MSG_ARG_SUCCEEDED);
                    break;
                case MSG_SEND_TEXT_NOTIFICATION:
                    handleOnSendTextNotificationCompleted(msg.arg1 == MSG_ARG_SUCCEEDED);
                    break;
                case MSG_SET_FLASH_BUTTON_MODE:
                	handleOnSetFlashButtonModeCompleted(msg.arg1 == MSG_ARG_SUCCEEDED);
                	break;
                case MSG_START_STREAMING:
                	handleOnStartStreamingCompleted(msg.arg1 == MSG_ARG_SUCCEEDED);
                	break;
                case MSG_HEARTBEAT_RECEIVED:
                	handleOnHeartbeatReceived();
                	break;
                case MSG_BUTTON_EVENT:
                	handleOnButtonEvent(msg.arg1);
                	break;
                case MSG_STOP_STREAMING:
                	handleOnStopStreamingCompleted(msg.arg1 == MSG_ARG_SUCCEEDED);
                	break;
                case MSG_DATA_ALL_READ:
                    handleOnDataAllRead((List<SyncResult>) msg.obj);
                    break;
                case MSG_HARDWARE_LOG_READ:
                    handleOnHardwareLogRead((byte[])msg.obj);
                    break;
                case MSG_DATA_READ_PREGRESS_UPDATE:
                    // onSyncDataRead always stores a boxed Float, so obj is non-null when it is
                    // unboxed to float here.
                    handleOnDataReadProgressUpdate((Float)msg.obj);
                    break;
                case MSG_DATA_READ_COMPLETED:
                    handleOnDataReadCompleted(msg.arg1 == MSG_ARG_SUCCEEDED);
                    break;
                case MSG_OTA_PROGRESS_UPDATE:
                    handleOnOtaProgressUpdate((Float)msg.obj);
                    break;
                case MSG_OTA_COMPLETED:
                    handleOnOtaCompleted(msg.arg1 == MSG_ARG_SUCCEEDED);
                    break;
                case MSG_GET_LAP_COUNTING_STATUS:
                    handleOnGetLapCountingStatus(msg.arg1 == MSG_ARG_SUCCEEDED, (Hashtable<ShineProperty, Object>)msg.obj);
                    break;
                case MSG_SET_LAP_COUNTING_MODE:
                	handleOnSetLapCountingMode(msg.arg1 == MSG_ARG_SUCCEEDED);
                	break;
                case MSG_SET_LAP_COUNTING_LICENSE:
                	handleOnSetLapCountingLicense(msg.arg1 == MSG_ARG_SUCCEEDED);
                	break;
                case MSG_GET_ACTIVITY_TYPE:
                	handleOnGetActivityType(msg.arg1 == MSG_ARG_SUCCEEDED, (Hashtable<ShineProperty, Object>)msg.obj);
                	break;
                case MSG_SET_ACTIVITY_TYPE:
                	handleOnSetActivityType(msg.arg1 == MSG_ARG_SUCCEEDED);
                	break;
                case MSG_SET_BUTTON_CUSTOM_MODE:
                	handleOnSetButtonMappings(msg.arg1 == MSG_ARG_SUCCEEDED);
                	break;
                case MSG_RETRIEVE_HID_CONNECTED_DEVICES_MODE:
                	handleOnRetrieveHidConnectedDevices((List<ShineDevice>)msg.obj);
                	break;
                case MSG_APPLY_HAND_POSITION:
                	handleOnApplyHandPositionCompleted(msg.arg1 == MSG_ARG_SUCCEEDED);
                	break;
                case MSG_MOVING_HANDS:
                	handleOnMovingHandsCompleted(msg.arg1 == MSG_ARG_SUCCEEDED);
                	break;
                case MSG_REQUEST_HANDS_CONTROL:
                	handleOnRequestHandsControlCompleted(msg.arg1 == MSG_ARG_SUCCEEDED);
                	break;
                case MSG_RELEASE_HANDS_CONTROL:
                	handleOnReleaseHandsControlCompleted(msg.arg1 == MSG_ARG_SUCCEEDED);
                	break;
                case MSG_HID_CONNECTION_STATE_CHANGED:
                	handleOnHidConnectionStateChanged((ShineDevice) msg.obj, msg.arg1);
                	break;
                case MSG_SEND_HAND_NOTIFICATION:
                	handleOnSendHandNotificationCompleted(msg.arg1 == MSG_ARG_SUCCEEDED);
                	break;
                case MSG_SECOND_TIMEZONE:
                	handleSetSeconTimeZoneDisplay(msg.arg1 == MSG_ARG_SUCCEEDED);
                	break;
            }
        }
    };
    
    /**
     * This is the base for states that allow one retry. A retry stops the running timer, re-enters
     * the state, and restarts the timer with the state's timeout only when onEnter returns true;
     * if onEnter returns false, the timer stays stopped. A fatal error stops the whole
     * communicator with the given code.
     */
    abstract class TwoShotState extends BleState {
        
        @Override
        protected void onRetry() {
            // The old timer is stopped before re-entering, so it cannot fire against the retried
            // attempt.
            BleCommunicator.this.stopTimer();
            if (onEnter()) {
                BleCommunicator.this.startTimer(getTimeout());
            }
        }
        
        @Override
        protected void onFatal(int errorCode) {
            BleCommunicator.this.stop(errorCode);
        }
        
        @Override
        protected int getMaxRetries() {
            // Every TwoShotState shares this limit of 1 unless it overrides getMaxRetries.
            return 1;
        }
    }

    protected boolean handleOnDeviceScanned(ShineDevice device, int rssi){
        // The handle methods share one shape. With no current session they log and return false.
        // Otherwise they may record a failure code on the session, then return whatever the
        // current state's handler returns. For a scan, device and rssi are passed straight
        // through.
        if (mCurrentSession == null) {
            logNoCurrentSession("handleOnDeviceScanned");
            return false;
        }
        return mCurrentSession.getState().handleOnDeviceScanned(device, rssi);
    }
    
    protected boolean handleOnDeviceConnected(){
        if (mCurrentSession == null) {
            logNoCurrentSession("handleOnDeviceConnected");
            return false;
        }
        // The connected flag is set before the device record is updated and the state is told, so
        // the state's handler already sees the session as connected. getFirmwareStatus later
        // compares the firmware version and model number copied here, so a firmware check depends
        // on this having run.
        mCurrentSession.setConnected(true);
        
        Device device = mCurrentSession.getDevice();
        device.setFirmwareRevisionString(mBleAdapter.getFirmwareVersion());
        device.setModelNumber(mBleAdapter.getModelNumber());
        
        return mCurrentSession.getState().handleOnDeviceConnected();
    }

    protected boolean handleOnDeviceDisconnected(){
        if (mCurrentSession == null) {
            logNoCurrentSession("handleOnDeviceDisconnected");
            return false;
        }
        // Code 601 is added only on a change from connected to disconnected. A second disconnect,
        // or one after closeShineProfile cleared the flag, adds nothing, but the state is still
        // told.
        if (mCurrentSession.isConnected()) {
            mCurrentSession.addFailureCode(601);
            mCurrentSession.setConnected(false);
        }
        return mCurrentSession.getState().handleOnDeviceDisconnected();
    }

    protected boolean handleOnPlayAnimationCompleted(boolean succeeded) {
        if (mCurrentSession == null) {
            logNoCurrentSession("handleOnPlayAnimationCompleted");
            return false;
        }
        // The failure code is added before the state's handler runs, so it is already on the
        // session whatever that handler does. Each kind of completion has its own code, here 51,
        // and the methods below follow the same pattern with theirs.
        if (!succeeded) {
            mCurrentSession.addFailureCode(51);
        }
        return mCurrentSession.getState().handleOnPlayAnimationCompleted(succeeded);
    }

    protected boolean handleOnStopAnimationCompleted(boolean succeeded) {
        if (mCurrentSession == null) {
            logNoCurrentSession("handleOnStopAnimationCompleted");
            return false;
        }
        // Failure code 61 is for stopping an animation; a success leaves the session's failure
        // codes unchanged.
        if (!succeeded) {
            mCurrentSession.addFailureCode(61);
        }
        return mCurrentSession.getState().handleOnStopAnimationCompleted(succeeded);
    }
    
    protected boolean handleOnPlayButtonAnimationCompleted(boolean succeeded) {
        if (mCurrentSession == null) {
            logNoCurrentSession("handleOnPlayButtonAnimationCompleted");
            return false;
        }
        if (!succeeded) {
            // Failure code 421 is for button animation, which is reported separately from the
            // plain animation code 51.
            mCurrentSession.addFailureCode(421);
        }
        return mCurrentSession.getState().handleOnPlayButtonAnimationCompleted(succeeded);
    }
    
    protected boolean handleOnUnmapAllEventsCompleted(boolean succeeded) {
        if (mCurrentSession == null) {
            logNoCurrentSession("handleOnUnmapAllEventsCompleted");
            return false;
        }
        if (!succeeded) {
            // Failure code 441; the state is told either way.
            mCurrentSession.addFailureCode(441);
        }
        return mCurrentSession.getState().handleOnUnmapAllEventsCompleted(succeeded);
    }
    
    protected boolean handleOnActivateCompleted(boolean succeeded) {
        if (mCurrentSession == null) {
            logNoCurrentSession("handleOnActivateCompleted");
            return false;
        }
        if (!succeeded) {
            // Failure code 71; the success flag is passed through to the state unchanged.
            mCurrentSession.addFailureCode(71);
        }
        return mCurrentSession.getState().handleOnActivateCompleted(succeeded);
    }

    protected boolean handleOnGettingMappingTypeCompleted(boolean succeeded, Hashtable<ShineProperty, Object> values) {
    	if (mCurrentSession == null) {
    		logNoCurrentSession("handleOnGettingMappingTypeCompleted");
    		return false;
    	}
    	// The values table is passed on unchanged in both cases; only a failure adds code 221.
    	if (!succeeded) {
    		mCurrentSession.addFailureCode(221);
    	}
    	return mCurrentSession.getState().handleOnGettingMappingTypeCompleted(succeeded, values);
    }

    protected boolean handleOnGetConfigurationCompleted(boolean succeeded, Hashtable<ShineProperty, Object> values) {
        if (mCurrentSession == null) {
            logNoCurrentSession("handleOnGetConfigurationCompleted _ communicator: " + this);
            return false;
        }
        // On success, the battery level comes from the ConfigurationSession stored in values under
        // SHINE_CONFIGURATION_SESSION, so a successful result is expected to carry one.
        if(succeeded){
            ConfigurationSession session = (ConfigurationSession)values.get(com.evlaria.ble.shine.ShineProperty.SHINE_CONFIGURATION_SESSION);
            ShineConfiguration configuration = session.mShineConfiguration;
            short battery = configuration.mBatteryLevel;
            mCurrentSession.setBattery(battery);
            // The estimate is logged before the new reading is saved, so it is computed without
            // the reading just taken and can be compared with it. The timestamp is whole seconds
            // truncated to int; for example, 12,345,678 ms becomes 12,345 s.
            String serialNumber = mCurrentSession.getSdkDevice().getSerialNumber();
            int currentTime = (int)(System.currentTimeMillis() / 1000);
            mCurrentSession.logEstimatedBattery(BatteryEstimationUtils.getEstimatedBattery(serialNumber, currentTime));
            BatteryEstimationUtils.saveBatteryRecord(serialNumber, battery, currentTime);
        } else {
            mCurrentSession.addFailureCode(101);
        }
        // The state also receives the raw values table, whether or not battery data was taken from
        // it.
        return mCurrentSession.getState().handleOnGetConfigurationCompleted(succeeded, values);
    }

    protected boolean handleOnSetConfigurationCompleted(boolean succeeded) {
        if (mCurrentSession == null) {
            logNoCurrentSession("handleOnSetConfigurationCompleted");
            return false;
        }
        if (!succeeded) {
            // Failure code 111 is for writing the configuration, distinct from 101 for reading it.
            mCurrentSession.addFailureCode(111);
        }
        return mCurrentSession.getState().handleOnSetConfigurationCompleted(succeeded);
    }

    protected boolean handleSetConnectionParameterCompleted(boolean succeeded) {
        if (mCurrentSession == null) {
            logNoCurrentSession("handleSetConnectionParameterCompleted");
            return false;
        }
        if (!succeeded) {
            // Failure code 81; the state method called is handleOnSetConnectionParameterCompleted.
            mCurrentSession.addFailureCode(81);
        }
        return mCurrentSession.getState().handleOnSetConnectionParameterCompleted(succeeded);
    }
    
    protected boolean handleOnSetInactivityNudgeCompleted(boolean succeeded) {
        if (mCurrentSession == null) {
            logNoCurrentSession("handleOnSetInactivityNudgeCompleted");
            return false;
        }
        if (!succeeded) {
            // Failure code 141; the state method called is handleOnSetInactiveNudgeCompleted.
            mCurrentSession.addFailureCode(141);
        }
        return mCurrentSession.getState().handleOnSetInactiveNudgeCompleted(succeeded);
    }

    protected boolean handleOnEnablingCallTextNotificationCompleted(boolean succeeded){
    	if (mCurrentSession == null) {
            logNoCurrentSession("handleOnEnablingCallTextNotificationCompleted");
            return false;
        }
    	if (!succeeded) {
            // Failure code 135 is for enabling call and text notifications, and 136 below is for
            // disabling them, so the two stay distinct in the session's failure record.
            mCurrentSession.addFailureCode(135);
        }
    	return mCurrentSession.getState().handleOnEnablingCallTextNotificationCompleted(succeeded);
    }
    
    protected boolean handleOnDisablingCallTextNotificationCompleted(boolean succeeded){
    	if (mCurrentSession == null) {
            logNoCurrentSession("handleOnDisablingCallTextNotificationCompleted");
            return false;
        }
    	if (!succeeded) {
            mCurrentSession.addFailureCode(136);
        }
    	return mCurrentSession.getState().handleOnDisableCallTextNotificationCompleted(succeeded);
    }
    
    protected boolean handleOnSettingSingleAlarmCompleted(boolean succeeded){
    	if (mCurrentSession == null) {
            logNoCurrentSession("handleOnSettingSingleAlarmCompleted");
            return false;
        }
    	if(succeeded){
    		// After the device confirms, the set time is persisted for the offset that setAlarms
    		// remembered. A value of 0 or less persists nothing, and setAlarms assigns this field
    		// only for a new one-shot alarm.
    		if(mCurrentSession.mNonRepetitiveAlarmTimeOffsetInSecs > 0){
    			AlarmManager.saveTimeWhenNonRepetitiveAlarmSet(mCurrentSession.mNonRepetitiveAlarmTimeOffsetInSecs);
    		}
    	} else {
    		// Failure code 125; nothing is persisted when the device rejects the alarm.
    		mCurrentSession.addFailureCode(125);
    	}
    	return mCurrentSession.getState().handleOnSettingSingleAlarmCompleted(succeeded);
    }
    
    protected boolean handleOnClearAllAlarmsCompleted(boolean succeeded) {
        if (mCurrentSession == null) {
            logNoCurrentSession("handleOnClearAllAlarmsCompleted");
            return false;
        }
        if(succeeded){
        	// A successful clear drops the stored set time for the remembered offset and resets
        	// the field to 0. A later set confirmation in the same session then persists nothing
        	// until setAlarms stores an offset again.
        	if(mCurrentSession.mNonRepetitiveAlarmTimeOffsetInSecs > 0){
        		AlarmManager.removeTimeWhenNonRepetitiveAlarmSet(mCurrentSession.mNonRepetitiveAlarmTimeOffsetInSecs);
        		mCurrentSession.mNonRepetitiveAlarmTimeOffsetInSecs = 0;
        	}
        } else {
        	mCurrentSession.addFailureCode(126);
        }
        return mCurrentSession.getState().handleOnClearAllAlarmsCompleted(succeeded);
    }
    
    protected boolean handleOnSendCallNotificationCompleted(boolean succeeded){
    	if (mCurrentSession == null) {
            logNoCurrentSession("handleOnSendCallNotificationCompleted");
            return false;
        }
    	if (!succeeded) {
            // Failure codes 161, 171 and 181 separate call, text and app notifications; each
            // completion message reaches only its own handler.
            mCurrentSession.addFailureCode(161);
        }
    	return mCurrentSession.getState().handleOnSendCallNotificationCompleted(succeeded);
    }
    
    protected boolean handleOnSendTextNotificationCompleted(boolean succeeded){
    	if (mCurrentSession == null) {
            logNoCurrentSession("handleOnSendTextNotificationCompleted");
            return false;
        }
    	if (!succeeded) {
            mCurrentSession.addFailureCode(171);
        }
    	return mCurrentSession.getState().handleOnSendTextNotificationCompleted(succeeded);
    }
    
    protected boolean handleOnSendAppNotificationCompleted(boolean succeeded){
    	if (mCurrentSession == null) {
            logNoCurrentSession("handleOnSendAppNotificationCompleted");
            return false;
        }
    	if (!succeeded) {
            mCurrentSession.addFailureCode(181);
        }
    	return mCurrentSession.getState().handleOnSendAppNotificationCompleted(succeeded);
    }
    
    protected boolean handleOnSendHandNotificationCompleted(boolean succeeded) {
        if (mCurrentSession == null) {
            logNoCurrentSession("handleOnSendHandNotificationCompleted");
            return false;
        }

        if (!succeeded) {
            // Failure code 291 is for the hand notification sent through
            // SEND_NOTIFICATION_HAND_CONTROL.
            mCurrentSession.addFailureCode(291);
        }
        
        return mCurrentSession.getState().handleOnSendHandNotificationCompleted(succeeded);
    }
    
    protected boolean handleOnSetFlashButtonModeCompleted(boolean succeeded){
    	if (mCurrentSession == null) {
    		logNoCurrentSession("handleOnSetFlashButtonModeCompleted");
    		return false;
    	}
    	if (!succeeded) {
    		// Failure code 431; the state method called is handleOnSetFlashButtonModeCompleted.
    		mCurrentSession.addFailureCode(431);
    	}
    	return mCurrentSession.getState().handleOnSetFlashButtonModeCompleted(succeeded);
    }
    
    protected boolean handleOnStartStreamingCompleted(boolean succeeded) {
    	if (mCurrentSession == null) {
    		logNoCurrentSession("handleOnStartStreamingCompleted");
    		return false;
    	}
    	if (!succeeded) {
    		// Starting and stopping streaming use separate codes, 401 here and 411 in
    		// handleOnStopStreamingCompleted.
    		mCurrentSession.addFailureCode(401);
    	}
    	return mCurrentSession.getState().handleOnStartStreamingCompleted(succeeded);
    }
    
    protected boolean handleOnHeartbeatReceived() {
    	// Heartbeats, button events, progress updates, full data reads, hardware logs and HID
    	// events carry no success flag, so their handlers add no failure code.
    	if (mCurrentSession == null) {
    		logNoCurrentSession("handleOnHeartbeatReceived");
    		return false;
    	}
    	return mCurrentSession.getState().handleOnHeartbeatReceived();
    }
    
    protected boolean handleOnButtonEvent(int event) {
    	if (mCurrentSession == null) {
    		logNoCurrentSession("handleOnButtonEvent");
    		return false;
    	}
    	// event is the direction integer from onStreamingButtonEvent, unchanged.
    	return mCurrentSession.getState().handleOnButtonEvent(event);
    }   
    
    protected boolean handleOnStopStreamingCompleted(boolean succeeded) {
    	if (mCurrentSession == null) {
    		logNoCurrentSession("handleOnStopStreamingCompleted");
    		return false;
    	}
    	if (!succeeded) {
    		mCurrentSession.addFailureCode(411);
    	}
    	return mCurrentSession.getState().handleOnStopStreamingCompleted(succeeded);
    }

    protected boolean handleOnDataReadProgressUpdate(float progress) {
        if (mCurrentSession == null) {
            logNoCurrentSession("handleOnDataReadProgressUpdate");
            return false;
        }
        // progress is the float read from the SDK bundle, or 0 when the bundle lacked the key.
        return mCurrentSession.getState().handleOnDataReadProgressUpdate(progress);
    }
    
    protected boolean handleOnDataAllRead(List<SyncResult> data) {
        if (mCurrentSession == null) {
            logNoCurrentSession("handleOnDataAllRead");
            return false;
        }
        // data is the SyncResult list from onSyncDataReadCompleted, handed to the state unchanged.
        return mCurrentSession.getState().handleOnDataAllRead(data);
    }
    
    protected boolean handleOnHardwareLogRead(byte[] data) {
        if (mCurrentSession == null) {
            logNoCurrentSession("handleOnHardwareLogRead");
            return false;
        }
        // The state's return value is ignored; this method reports true whenever a session exists.
        mCurrentSession.getState().handleOnHardwareLogRead(data);
        return true;
    }
    
    protected boolean handleOnDataReadCompleted(boolean succeeded){
        if (mCurrentSession == null) {
            logNoCurrentSession("handleOnDataReadCompleted");
            return false;
        }
        if(!succeeded){
            // Failure code 91 covers the sync as a whole, reported by onSyncCompleted, not the
            // per-file read.
            mCurrentSession.addFailureCode(91);
        }
        return mCurrentSession.getState().handleOnDataReadCompleted(succeeded);
    }
    
    protected boolean handleOnOtaProgressUpdate(float progress){
        if (mCurrentSession == null) {
            logNoCurrentSession("handleOnOtaProgressUpdate");
            return false;
        }
        // progress is the OTA fraction from onOTAProgressChanged, passed through as a float.
        return mCurrentSession.getState().handleOnOtaProgressUpdate(progress);
    }
    
    protected boolean handleOnOtaCompleted(boolean succeeded){
        if (mCurrentSession == null) {
            logNoCurrentSession("handleOnOtaCompleted");
            return false;
        }
        if(!succeeded){
            mCurrentSession.addFailureCode(151);
        }
        return mCurrentSession.getState().handleOnOtaCompleted(succeeded);
    }
    
    protected boolean handleOnGetLapCountingStatus(boolean succeeded, Hashtable<ShineProperty, Object> values){
    	if (mCurrentSession == null) {
            logNoCurrentSession("handleOnGetLapCountingStatus");
            return false;
        }
    	if(succeeded){
            // On success, the lap counting status is read out of values under LAP_COUNTING_STATUS.
            // The state still receives the whole table in both cases.
            ShineLapCountingStatus status = (ShineLapCountingStatus) values.get(com.evlaria.ble.shine.ShineProperty.LAP_COUNTING_STATUS);
        } else {
            mCurrentSession.addFailureCode(191);
        }
    	return mCurrentSession.getState().handleOnGetLapCountingStatus(succeeded, values);
    }
    
    protected boolean handleOnSetLapCountingMode(boolean succeeded){
    	if (mCurrentSession == null) {
            logNoCurrentSession("handleOnSetLapCountingMode");
            return false;
        }
    	if(!succeeded){
    		// Failure code 201 is for the lap counting mode and 211 is for the lap counting
    		// license.
    		mCurrentSession.addFailureCode(201);
    	}
    	return mCurrentSession.getState().handleOnSetLapCountingMode(succeeded);
    }
    
    protected boolean handleOnSetLapCountingLicense(boolean succeeded){
    	if (mCurrentSession == null) {
            logNoCurrentSession("handleOnSetLapCountingLicense");
            return false;
        }
    	if(!succeeded){
    		mCurrentSession.addFailureCode(211);
    	}
    	return mCurrentSession.getState().handleOnSetLapCountingLicense(succeeded);
    }

    protected boolean handleOnGetActivityType(boolean succeeded, Hashtable<ShineProperty, Object> values){
    	if (mCurrentSession == null) {
            logNoCurrentSession("handleOnGetActivityType");
            return false;
        }
    	if(!succeeded){
    		mCurrentSession.addFailureCode(231);
    	}
    	// Unlike the other getters, the state receives only the ActivityType looked up under
    	// ACTIVITY_TYPE, and it does so even on failure. A missing key gives null.
    	return mCurrentSession.getState().handleOnGetActivityType(succeeded, (ActivityType)values.get(com.evlaria.ble.shine.ShineProperty.ACTIVITY_TYPE));
    }

    protected boolean handleOnSetActivityType(boolean succeeded){
    	if (mCurrentSession == null) {
            logNoCurrentSession("handleOnSetActivityType");
            return false;
        }
    	if(!succeeded){
    		mCurrentSession.addFailureCode(241);
    	}
    	return mCurrentSession.getState().handleOnSetActivityType(succeeded);
    }

    protected boolean handleOnSetButtonMappings(boolean succeeded){
    	if (mCurrentSession == null) {
            logNoCurrentSession("handleOnSetButtonMappings");
            return false;
        }
    	if(!succeeded){
    		// Failure code 471 is for the SET_CUSTOM_MODE action that onConfigCompleted maps to
    		// MSG_SET_BUTTON_CUSTOM_MODE.
    		mCurrentSession.addFailureCode(471);
    	}
    	return mCurrentSession.getState().handleOnSetButtonMappings(succeeded);
    }
    
    protected boolean handleOnRetrieveHidConnectedDevices(List<ShineDevice> devices){
    	if(mCurrentSession == null){
    		logNoCurrentSession("handleOnRetrieveHidConnectedDevices");
    		return false;
    	}
    	// HID device lists carry no success flag and record no failure code; the list goes to the
    	// state's handleOnRetrieveConnectedDevices.
    	return mCurrentSession.getState().handleOnRetrieveConnectedDevices(devices);
    }

    protected boolean handleOnHidConnectionStateChanged(ShineDevice device, int status){
    	if(mCurrentSession == null){
    		logNoCurrentSession("handleOnHidConnectionStateChanged");
    		return false;
    	}
    	// status is the raw HID state integer from onHIDConnectionStateChanged.
    	return mCurrentSession.getState().handleOnHidConnectionStateChanged(device, status);
    }
    
    protected boolean handleOnApplyHandPositionCompleted(boolean succeeded) {
        if (mCurrentSession == null) {
            logNoCurrentSession("handleOnApplyHandPositionCompleted");
            return false;
        }

        if (!succeeded) {
            // The hand-related completions use codes 251 to 291 in steps of 10, one per action.
            mCurrentSession.addFailureCode(251);
        }
        
        return mCurrentSession.getState().handleOnApplyHandPositionCompleted(succeeded);
    }
    
    protected boolean handleOnMovingHandsCompleted(boolean succeeded) {
        if (mCurrentSession == null) {
            logNoCurrentSession("handleOnMovingHandsCompleted");
            return false;
        }

        if (!succeeded) {
            mCurrentSession.addFailureCode(261);
        }
        
        return mCurrentSession.getState().handleOnMovingHandsCompleted(succeeded);
    }
    
    protected boolean handleOnRequestHandsControlCompleted(boolean succeeded) {
        if (mCurrentSession == null) {
            logNoCurrentSession("handleOnRequestHandsControlCompleted");
            return false;
        }

        if (!succeeded) {
            mCurrentSession.addFailureCode(271);
        }
        
        return mCurrentSession.getState().handleOnRequestHandsControlCompleted(succeeded);
    }
    
    protected boolean handleOnReleaseHandsControlCompleted(boolean succeeded) {
        if (mCurrentSession == null) {
            logNoCurrentSession("handleOnReleaseHandsControlCompleted");
            return false;
        }

        if (!succeeded) {
            mCurrentSession.addFailureCode(281);
        }
        
        return mCurrentSession.getState().handleOnReleaseHandsControlCompleted(succeeded);
    }
    
    protected boolean handleSetSeconTimeZoneDisplay(boolean succeeded) {
        if (mCurrentSession == null) {
            logNoCurrentSession("handleSetSeconTimeZoneDisplay");
            return false;
        }

        if (!succeeded) {
            // Failure code 620; the state method called is handleSetSecondTimeZone.
            mCurrentSession.addFailureCode(620);
        }
        
        return mCurrentSession.getState().handleSetSecondTimeZone(succeeded);
    }
    
    // 1: OTA needed, -1: version differs but no usable candidate firmware, 0: up to date
    protected int getFirmwareStatus() {
        // In a developer build with OTA switched off in developer options, this method reports up
        // to date before it reads the session, so no OTA is started whatever firmware the device
        // runs.
        if (PrometheusBuild.isDeveloperMode() && !DeveloperOptionsManager.getInstance().isOtaEnabled()) {
            log("OTA is disabled by user in developer mode, pretend that firmware is up to date");
            return 0;
        }

        // This reads the firmware revision that handleOnDeviceConnected copied from the adapter,
        // so mCurrentSession must be non-null here.
        Device device = mCurrentSession.getDevice();
        String firmwareRevisionString = device.getFirmwareRevisionString();
        // A matching version returns 0 at once. Otherwise both values are logged, and the result
        // depends on whether the model matches and the file is present.
        if (FirmwareDownloadService.isDifferentVersionNumber(firmwareRevisionString)) {
            log("Device fwVer:" + firmwareRevisionString + ", candidate firmware ver:" + FirmwareDownloadService.getVersionNumber());

            boolean isSameModelNumber = FirmwareDownloadService.isSameModelNumber(device.getModelNumber());
            log("Device model number: " + device.getModelNumber() + ", candidate firmware model number: " + FirmwareDownloadService.getLatestFirmwareModelNumber());

            boolean isLatestFirmwareFileExist = FirmwareDownloadService.isLatestFirmwareFileExist();
            log("Candidate firmware file exist? -- " + isLatestFirmwareFileExist);

            // For example, a different version with the same model and the file present gives 1.
            // The same case with the file absent, or a different model, gives -1.
            if (isSameModelNumber && isLatestFirmwareFileExist) {
                log("Need OTA!");
                return 1;
            }
            return -1;
        }

        return 0;
    }
}
