// Stand-in for the tracker SDK (not available from any registry): written from its callers.
package com.evlaria.ble.shine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.evlaria.ble.setting.custommode.CustomModeSettings;
import com.evlaria.ble.setting.flashlink.FlashButtonMode;
import com.evlaria.ble.setting.lapCounting.LapCountingMode;
import com.evlaria.ble.setting.pluto.AlarmSettings;
import com.evlaria.ble.setting.pluto.GoalHitNotificationSettings;
import com.evlaria.ble.setting.pluto.InactivityNudgeSettings;
import com.evlaria.ble.setting.pluto.MappingType;
import com.evlaria.ble.setting.pluto.NotificationsSettings;
import com.evlaria.ble.setting.pluto.PlutoSequence;
import com.evlaria.ble.setting.sam.HandControl;
import com.evlaria.ble.setting.sam.HandSettings;
import com.evlaria.ble.setting.sam.SAMEnum;
import com.evlaria.ble.setting.speedo.ActivityType;
import com.evlaria.ble.shine.controller.ConfigurationSession;
import com.evlaria.ble.shine.result.SyncResult;
import com.evlaria.ble.util.MutableBoolean;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The open link to one tracker (a ShineDevice). Each request is answered by the stand-in tracker:
 * a setting is kept on the device, a read gives back what the device holds, a sync hands over its
 * stored data. Every answer reaches its callback on the main thread, as a real link's would.
 */
public class ShineProfile {
    public static final String syncProgressDataKey = "com.evlaria.ble.Shine.ShineProfile.syncProgressDataKey";
    public static final String skipResumeOTA = "com.evlaria.ble.Shine.ShineProfile.skipResumeOTA";

    public enum State {
        CONNECTING, CONNECTED, DISCONNECTING, CLOSED
    }

    public enum ActionResult {
        SUCCEEDED, FAILED, TIMED_OUT
    }

    public interface ConnectionCallback {
        void onConnectionStateChanged(ShineProfile profile, State newState);
    }

    public interface ConfigurationCallback {
        void onConfigCompleted(ActionID actionId, ActionResult result, Hashtable<ShineProperty, Object> values);
    }

    /** Both forms of the sync callbacks are sent; a receiver overrides the ones it uses. */
    public interface SyncCallback {
        default void onSyncDataRead(Bundle progressData, MutableBoolean stop) {
        }

        default void onSyncDataRead(SyncResult syncResult, Bundle progressData, MutableBoolean stop) {
        }

        default void onSyncDataReadCompleted(List<SyncResult> results, MutableBoolean stop) {
        }

        default void onHardwareLogRead(byte[] log) {
        }

        void onSyncCompleted(ActionResult result);
    }

    public interface OTACallback {
        void onOTAProgressChanged(float progress);

        void onOTACompleted(ActionResult result);
    }

    public interface StreamingCallback {
        void onStreamingStarted(ActionResult result);

        void onHeartbeatReceived();

        void onStreamingButtonEvent(int event);

        void onStreamingStopped(ActionResult result);
    }

    private final ShineDevice mDevice;
    private final ConnectionCallback mConnectionCallback;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile State mState = State.CLOSED;
    private StreamingCallback mStreamingCallback;

    ShineProfile(ShineDevice device, ConnectionCallback callback) {
        mDevice = device;
        mConnectionCallback = callback;
    }

    /**
     * Only the settled states reach the callback, as a link that comes up or closes reports them:
     * a tracker out of reach never answers, and the attempt ends closed.
     */
    void connect() {
        mState = State.CONNECTING;
        setState(mDevice.isInReach() ? State.CONNECTED : State.CLOSED);
    }

    private void setState(final State state) {
        mState = state;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mConnectionCallback != null) {
                    mConnectionCallback.onConnectionStateChanged(ShineProfile.this, state);
                }
            }
        });
    }

    public ShineDevice getDevice() {
        return mDevice;
    }

    public boolean isConnected() {
        return mState == State.CONNECTED;
    }

    public boolean isStreaming() {
        return mStreamingCallback != null;
    }

    public String getFirmwareVersion() {
        return mDevice.firmwareVersion;
    }

    public String getModelNumber() {
        return mDevice.modelNumber;
    }

    /** A connection fails only with the tracker out of reach, for which there is no failure code. */
    public int getConnectFailCodeEnum() {
        return 0;
    }

    public void close() {
        if (mState != State.CLOSED) {
            stopStreaming();
            mState = State.DISCONNECTING;
            setState(State.CLOSED);
        }
    }

    /** Stops the request under way: only streaming lasts beyond one call. */
    public boolean interrupt() {
        return stopStreaming();
    }

    public void notifySessionStop() {
        stopStreaming();
    }

    private boolean stopStreaming() {
        final StreamingCallback callback = mStreamingCallback;
        if (callback == null) {
            return false;
        }
        mStreamingCallback = null;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStreamingStopped(ActionResult.SUCCEEDED);
            }
        });
        return true;
    }

    /**
     * Answers one configuration request. A write is kept on the device under its action; values
     * are what a read gives back.
     */
    private boolean answer(final ActionID id, final ConfigurationCallback callback, final ActionResult result,
                           Object written, final Hashtable<ShineProperty, Object> values) {
        if (!isConnected()) {
            return false;
        }
        if (written != null && result == ActionResult.SUCCEEDED) {
            mDevice.settings.put(id, written);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onConfigCompleted(id, result, values == null ? new Hashtable<ShineProperty, Object>() : values);
                }
            }
        });
        return true;
    }

    private boolean write(ActionID id, Object value, ConfigurationCallback callback) {
        return answer(id, callback, ActionResult.SUCCEEDED, value, null);
    }

    private boolean read(ActionID id, ShineProperty property, Object value, ConfigurationCallback callback) {
        Hashtable<ShineProperty, Object> values = new Hashtable<ShineProperty, Object>();
        if (value != null) {
            values.put(property, value);
        }
        return answer(id, callback, value != null ? ActionResult.SUCCEEDED : ActionResult.FAILED, null, values);
    }

    public boolean getDeviceConfiguration(ConfigurationCallback callback) {
        ConfigurationSession session = new ConfigurationSession();
        session.mShineConfiguration = mDevice.configuration;
        long now = System.currentTimeMillis();
        session.mTimestamp = now / 1000;
        session.mPartialSecond = (short) (now % 1000);
        return read(ActionID.GET_CONFIGURATION, ShineProperty.SHINE_CONFIGURATION_SESSION, session, callback);
    }

    public boolean setDeviceConfiguration(ConfigurationSession session, ConfigurationCallback callback) {
        if (session != null && session.mShineConfiguration != null && isConnected()) {
            mDevice.configuration = session.mShineConfiguration;
        }
        return write(ActionID.SET_CONFIGURATION, session, callback);
    }

    public boolean activate(ConfigurationCallback callback) {
        return write(ActionID.ACTIVATE, Boolean.TRUE, callback);
    }

    public boolean getActivationState(ConfigurationCallback callback) {
        return answer(ActionID.GET_ACTIVATION_STATE, callback,
                mDevice.settings.containsKey(ActionID.ACTIVATE) ? ActionResult.SUCCEEDED : ActionResult.FAILED, null, null);
    }

    public boolean changeSerialNumber(String serialNumber, ConfigurationCallback callback) {
        if (isConnected()) {
            mDevice.serialNumber = serialNumber;
        }
        return write(ActionID.CHANGE_SERIAL_NUMBER, serialNumber, callback);
    }

    public boolean setConnectionParameters(ShineConnectionParameters parameters, ConfigurationCallback callback) {
        return write(ActionID.SET_CONNECTION_PARAMETERS, parameters, callback);
    }

    public boolean playAnimation(ConfigurationCallback callback) {
        return write(ActionID.ANIMATE, Boolean.TRUE, callback);
    }

    public boolean stopPlayingAnimation(ConfigurationCallback callback) {
        return write(ActionID.STOP_ANIMATING, Boolean.TRUE, callback);
    }

    public boolean startButtonAnimation(short animationNumber, short repeats, ConfigurationCallback callback) {
        return write(ActionID.START_BUTTON_ANIMATION, animationNumber, callback);
    }

    public boolean setSingleAlarm(AlarmSettings alarm, ConfigurationCallback callback) {
        return write(ActionID.SET_SINGLE_ALARM_TIME, alarm, callback);
    }

    public boolean clearAllAlarms(ConfigurationCallback callback) {
        mDevice.settings.remove(ActionID.SET_SINGLE_ALARM_TIME);
        return write(ActionID.CLEAR_ALL_ALARMS, Boolean.TRUE, callback);
    }

    public boolean setCallTextNotifications(NotificationsSettings settings, ConfigurationCallback callback) {
        return write(ActionID.SET_CALL_TEXT_NOTIFICATIONS, settings, callback);
    }

    public boolean disableAllCallTextNotifications(ConfigurationCallback callback) {
        mDevice.settings.remove(ActionID.SET_CALL_TEXT_NOTIFICATIONS);
        return write(ActionID.DISABLE_ALL_CALL_TEXT_NOTIFICATIONS, Boolean.TRUE, callback);
    }

    public boolean sendCallNotification(ConfigurationCallback callback) {
        return write(ActionID.SEND_CALL_NOTIFICATION, Boolean.TRUE, callback);
    }

    public boolean sendTextNotification(ConfigurationCallback callback) {
        return write(ActionID.SEND_TEXT_NOTIFICATION, Boolean.TRUE, callback);
    }

    public boolean startSpecifiedNotification(PlutoSequence.LED led, PlutoSequence.Color color, byte ledRepeats, short ledTimeBetweenRepeats,
                                              PlutoSequence.Vibe vibe, byte vibeRepeats, short vibeTimeBetweenRepeats,
                                              ConfigurationCallback callback) {
        return write(ActionID.START_SPECIFIED_NOTIFICATION, color, callback);
    }

    public boolean sendSamNotification(SAMEnum.VibeEnum type, int timeoutMs, List<HandControl> handControls, ConfigurationCallback callback) {
        return write(ActionID.SEND_NOTIFICATION_HAND_CONTROL, new ArrayList<HandControl>(handControls), callback);
    }

    public boolean setInactivityNudge(InactivityNudgeSettings settings, ConfigurationCallback callback) {
        return write(ActionID.SET_INACTIVITY_NUDGE, settings, callback);
    }

    public boolean setGoalReachNotification(GoalHitNotificationSettings settings, ConfigurationCallback callback) {
        return write(ActionID.SET_GOAL_HIT_NOTIFICATION, settings, callback);
    }

    public boolean playLEDAnimation(PlutoSequence.LED led, short repeats, int timeBetweenRepeatsMs, ConfigurationCallback callback) {
        return write(ActionID.PLAY_LED_ANIMATION, led, callback);
    }

    public boolean playSound(PlutoSequence.Sound sound, short repeats, int timeBetweenRepeatsMs, ConfigurationCallback callback) {
        return write(ActionID.PLAY_SOUND, sound, callback);
    }

    public boolean playVibration(PlutoSequence.Vibe vibe, short repeats, int timeBetweenRepeatsMs, ConfigurationCallback callback) {
        return write(ActionID.PLAY_VIBRATION, vibe, callback);
    }

    public boolean mapEventAnimations(ShineEventAnimationMapping[] mappings, ConfigurationCallback callback) {
        return write(ActionID.MAP_EVENT_ANIMATIONS, mappings, callback);
    }

    public boolean unmapAllEventAnimation(ConfigurationCallback callback) {
        mDevice.settings.remove(ActionID.MAP_EVENT_ANIMATIONS);
        return write(ActionID.UNMAP_ALL_EVENT_ANIMATION, Boolean.TRUE, callback);
    }

    public boolean unmapAllEvents(ConfigurationCallback callback) {
        mDevice.settings.remove(ActionID.SET_CUSTOM_MODE);
        mDevice.customModes.clear();
        return write(ActionID.UNMAP_ALL_EVENTS, Boolean.TRUE, callback);
    }

    /** Custom modes mapped: mapping type 1; none: 0. */
    public boolean getMappingType(ConfigurationCallback callback) {
        byte type = (byte) (mDevice.settings.containsKey(ActionID.SET_CUSTOM_MODE) ? 1 : 0);
        return read(ActionID.GET_MAPPING_TYPE, ShineProperty.MAPPING_TYPE, new MappingType(type), callback);
    }

    public boolean setCustomMode(CustomModeSettings settings, ConfigurationCallback callback) {
        if (isConnected()) {
            mDevice.customModes.put(settings.getEventNumber().getId(), settings);
        }
        return write(ActionID.SET_CUSTOM_MODE, settings, callback);
    }

    public boolean setFlashButtonMode(FlashButtonMode mode, ConfigurationCallback callback) {
        return write(ActionID.SET_FLASH_BUTTON_MODE, mode, callback);
    }

    /**
     * The stand-in tracker holds no lap counting licence and accepts none (it cannot check one),
     * so the status always says unlicensed.
     */
    public boolean getLapCountingStatus(ConfigurationCallback callback) {
        Object mode = mDevice.settings.get(ActionID.SET_LAP_COUNTING_MODE);
        ShineLapCountingStatus status = new ShineLapCountingStatus(ShineLapCountingStatus.LicenseStatus.NOT_LICENSED, 0,
                mode == null ? 0 : ((LapCountingMode) mode).ordinal(), 0);
        return read(ActionID.GET_LAP_COUNTING_STATUS, ShineProperty.LAP_COUNTING_STATUS, status, callback);
    }

    public boolean setLapCountingMode(LapCountingMode mode, short preNotificationSeconds, ConfigurationCallback callback) {
        return write(ActionID.SET_LAP_COUNTING_MODE, mode, callback);
    }

    public boolean setLapCountingLicenseInfo(byte[] license, ConfigurationCallback callback) {
        return answer(ActionID.SET_LAP_COUNTING_LICENSE_INFO, callback, ActionResult.FAILED, null, null);
    }

    public boolean getActivityType(ConfigurationCallback callback) {
        Object type = mDevice.settings.get(ActionID.SET_ACTIVITY_TYPE);
        return read(ActionID.GET_ACTIVITY_TYPE, ShineProperty.ACTIVITY_TYPE,
                type != null ? type : new ActivityType(ActivityType.RUNNING), callback);
    }

    public boolean setActivityType(ActivityType type, ConfigurationCallback callback) {
        return write(ActionID.SET_ACTIVITY_TYPE, type, callback);
    }

    public boolean setSecondTimezoneDisplay(short timezoneOffsetInMinute, ConfigurationCallback callback) {
        return write(ActionID.SET_SECOND_TIMEZONE_DISPLAY, timezoneOffsetInMinute, callback);
    }

    public boolean setRequestHandsControl(byte interruptible, boolean resetHands, boolean disableTapDetection, ConfigurationCallback callback) {
        return write(ActionID.SET_REQUEST_HANDS_CONTROL, Boolean.TRUE, callback);
    }

    public boolean setReleaseHandsControl(int salt, ConfigurationCallback callback) {
        mDevice.settings.remove(ActionID.SET_REQUEST_HANDS_CONTROL);
        return write(ActionID.SET_RELEASE_HANDS_CONTROL, Boolean.TRUE, callback);
    }

    public boolean setCalibratedHandPosition(ConfigurationCallback callback) {
        return write(ActionID.SET_CALIBRATED_HAND_POSITION, Boolean.TRUE, callback);
    }

    public boolean movingHands(SAMEnum.HandMovingType type, List<HandSettings> settings, ConfigurationCallback callback) {
        return write(ActionID.SET_MOVING_HANDS, new ArrayList<HandSettings>(settings), callback);
    }

    /**
     * Streams the button events the tracker reports (ShineDevice.pressButton), with a heartbeat
     * every ten seconds while the stream lasts.
     */
    public boolean streamUserInputEvents(final StreamingCallback callback) {
        if (!isConnected() || callback == null) {
            return false;
        }
        mStreamingCallback = callback;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStreamingStarted(ActionResult.SUCCEEDED);
            }
        });
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mStreamingCallback == callback) {
                    callback.onHeartbeatReceived();
                    mHandler.postDelayed(this, HEARTBEAT_MS);
                }
            }
        }, HEARTBEAT_MS);
        return true;
    }

    private static final long HEARTBEAT_MS = 10000;

    /** A press of the tracker's button reaches the stream, if one is open. */
    boolean pressButton(final int event) {
        final StreamingCallback callback = mStreamingCallback;
        if (callback == null) {
            return false;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStreamingButtonEvent(event);
            }
        });
        return true;
    }

    /**
     * Hands over the data the tracker holds, one SyncResult at a time with the progress so far. A
     * receiver may set stop to leave the rest on the tracker. A tracker gone out of reach sends
     * nothing, and the sync fails.
     */
    public boolean sync(final SyncCallback callback) {
        if (!isConnected()) {
            return false;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDevice.isInReach()) {
                    callback.onSyncCompleted(ActionResult.FAILED);
                    return;
                }
                List<SyncResult> read = new ArrayList<SyncResult>();
                MutableBoolean stop = new MutableBoolean(false);
                int total = mDevice.storedData.size();
                while (!mDevice.storedData.isEmpty() && !stop.getValue()) {
                    SyncResult result = mDevice.storedData.remove(0);
                    read.add(result);
                    Bundle progress = new Bundle();
                    progress.putFloat(syncProgressDataKey, (float) read.size() / total);
                    callback.onSyncDataRead(progress, stop);
                    callback.onSyncDataRead(result, progress, stop);
                }
                callback.onSyncDataReadCompleted(read, stop);
                callback.onSyncCompleted(ActionResult.SUCCEEDED);
            }
        });
        return true;
    }

    /** The share of an image the tracker takes in one step of an update. */
    private static final int OTA_BLOCK = 1024;

    /**
     * Takes a firmware image block by block, reporting the share received after each, then runs
     * it: an image starts with its version number (ASCII, ended by a zero byte), which the tracker
     * reports from then on; an image without one is refused once received. Taking it, the tracker
     * restarts on its new firmware, which ends this link without a state report: the app
     * connects again.
     */
    public boolean ota(final byte[] image, final OTACallback callback, Bundle options) {
        if (!isConnected() || image == null || image.length == 0) {
            return false;
        }
        for (int received = OTA_BLOCK; received < image.length + OTA_BLOCK; received += OTA_BLOCK) {
            final float progress = (float) Math.min(received, image.length) / image.length;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onOTAProgressChanged(progress);
                }
            });
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int end = 0;
                while (end < image.length && image[end] != 0) {
                    end++;
                }
                if (end == 0 || end == image.length) {
                    callback.onOTACompleted(ActionResult.FAILED);
                    return;
                }
                mDevice.firmwareVersion = new String(image, 0, end, java.nio.charset.StandardCharsets.US_ASCII);
                mState = State.CLOSED;
                callback.onOTACompleted(ActionResult.SUCCEEDED);
            }
        });
        return true;
    }

    public boolean ota(byte[] image, OTACallback callback) {
        return ota(image, callback, new Bundle());
    }
}
