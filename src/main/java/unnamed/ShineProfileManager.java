/*
 * Manages one BLE watch connection. A process-wide instance, set up through initialize, holds the
 * adapter, the callbacks the caller supplies and the DeviceProfile in current use. Scanning and
 * the retrieval of already connected devices both feed devices to the ProfileCallback's
 * onScanResult; when a device has no serial number, a short connection reads it first. connect
 * chooses or creates the profile stored in mShineProfile, and nearly every command method then
 * forwards to that profile. disconnect closes the profile and clears the field, so later commands
 * only log an error.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.evlaria.ble.setting.flashlink.CustomModeEnum;
import com.evlaria.ble.shine.ShineDevice;
import com.obladex.prometheus.link.model.Button;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class ShineProfileManager {
    public static final String TAG = "w72";
    /**
     * Created when the class is initialized, so it binds to the Looper of the thread that first
     * uses this class; that thread must have a Looper or construction throws. Only connect posts
     * to it.
     */
    public static final Handler HANDLER = new Handler();

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call with the no-argument
     * constructor, so its fields stay null until initialize runs.
     */
    public static final class SingletonHolder {
        public static final ShineProfileManager INSTANCE = new ShineProfileManager();
    }

    /**
     * Comes from SdkBleAdapter.getInstance during setup. While it is null, scanning and retrieval
     * only log or return false.
     */
    public SdkBleAdapter mShineAdapter;
    public SdkBleAdapter.ConnectedDevicesCallback mScanCallback;
    public Context mContext;
    /**
     * Attached to a device just before its HID connection starts.
     */
    public ShineDevice.a mHidCallback;
    /**
     * Receives the results of most profile commands and the scan results. startScanning,
     * stopScanning, startStreamingUserInput and startSync cast it to other callback interfaces, so
     * the object passed in must implement those too, or the cast throws ClassCastException.
     */
    public ProfileCallback mProfileCallback;
    /**
     * The profile of the device in use. While it is null, every guarded command only logs an
     * error.
     */
    public DeviceProfile mShineProfile;
    /**
     * Used only by setCustomMode, in place of mProfileCallback.
     */
    public DeviceProfile.RequestCallback mProfileListener;

    /**
     * Handles the list from retrieveConnectedDevices. A device with a known serial number goes
     * straight to onScanResult with 0 as the second argument. A null or empty serial starts a
     * short connection through readSerialNumber, which reports the device later, if at all.
     */
    class ConnectedDevicesRetrievedCallback implements SdkBleAdapter.ConnectedDevicesCallback {
        ConnectedDevicesRetrievedCallback() {
        }

        @Override
        public void onDevicesRetrieved(List<ShineDevice> list) {
            Logger.logDebug(ShineProfileManager.TAG, list.size() + " device(s) retrieved");
            for (ShineDevice shineDevice : list) {
                // The null check comes first, so length is never called on null.
                if (shineDevice.getSerialNumber() == null || shineDevice.getSerialNumber().length() <= 0) {
                    connectToReadSerialNumber(ShineProfileManager.this, shineDevice);
                } else {
                    getProfileCallback(ShineProfileManager.this).onScanResult(shineDevice, 0);
                }
            }
        }
    }

    /**
     * Run later on HANDLER's thread rather than inside connect, so the CONNECTED notice comes
     * after connect has stored the profile and returned.
     */
    class AlreadyConnectedRunnable implements Runnable {
        final ShineDevice shineDevice;

        AlreadyConnectedRunnable(ShineDevice shineDevice) {
            this.shineDevice = shineDevice;
        }

        @Override
        public void run() {
            Logger.logDebug(ShineProfileManager.TAG, "Already connected, post onConnectionStateChanged");
            getProfileCallback(ShineProfileManager.this).onConnectionStateChanged(this.shineDevice.g(), DeviceProfile.State.CONNECTED);
        }
    }

    public static ShineProfileManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Static accessors that take the outer instance. The inner classes below call them.
     */
    public static ProfileCallback getProfileCallback(ShineProfileManager shineProfileManager) {
        return shineProfileManager.mProfileCallback;
    }

    public static void connectToReadSerialNumber(ShineProfileManager shineProfileManager, ShineDevice shineDevice) {
        shineProfileManager.readSerialNumber(shineDevice);
    }

    /**
     * Like every command guarded on mShineProfile, this sends the request to the held profile, and
     * the reply arrives at mProfileCallback. Without a profile it only logs an error.
     */
    public void unmapAllButtonEvents() {
        if (this.mShineProfile != null) {
            this.mShineProfile.unmapAllEvents(this.mProfileCallback);
        } else {
            Logger.logErrorMessage(TAG, "ShineProfile = null, can't unmap all button events");
        }
    }

    /**
     * Returns null when the address fails the format check; otherwise the adapter builds the
     * device object. mShineAdapter is not null-checked here, so setup must have run.
     */
    public ShineDevice getDeviceByAddress(String str) {
        if (isValidAddress(str)) {
            return this.mShineAdapter.getRemoteDevice(str);
        }
        return null;
    }

    /**
     * Each call creates a fresh callback. Results arrive asynchronously through
     * ConnectedDevicesRetrievedCallback, not through mScanCallback.
     */
    public final void retrieveConnectedDevices() {
        if (this.mShineAdapter != null) {
            Logger.logDebug(TAG, "Retrieve GATT and HID connected devices");
            this.mShineAdapter.retrieveConnectedDevices(new ConnectedDevicesRetrievedCallback());
            return;
        }
        Logger.logErrorMessage(TAG, "can't retrieve connectedShine, mShineAdapter = null || mShineScanCallback = null");
    }

    /**
     * Returns false when no profile is held. The field is cleared after closing, so isConnected
     * and the guarded commands see the manager as disconnected at once.
     */
    public boolean disconnect() {
        if (this.mShineProfile == null) {
            return false;
        }
        this.mShineProfile.closeByUser();
        this.mShineProfile = null;
        return true;
    }

    /**
     * Returns the held profile's handshake progress, or 0 when there is none.
     */
    public int getState() {
        if (this.mShineProfile != null) {
            return this.mShineProfile.getHandshakeProgress();
        }
        return 0;
    }

    /**
     * Returns null and logs an error when no profile is held; getFirmwareVersion and
     * getModelNumber follow the same rule.
     */
    public ShineDevice getDevice() {
        if (this.mShineProfile != null) {
            return this.mShineProfile.getDevice();
        }
        Logger.logErrorMessage(TAG, "ShineProfile = null, can't get device");
        return null;
    }

    public void releaseHandsControl() {
        if (this.mShineProfile != null) {
            this.mShineProfile.releaseHandsControl(0, this.mProfileCallback);
        } else {
            Logger.logErrorMessage(TAG, "ShineProfile = null, can't release request hands control");
        }
    }

    public void requestHandsControl() {
        if (this.mShineProfile != null) {
            this.mShineProfile.requestHandsControl((byte) 1, false, false, this.mProfileCallback);
        } else {
            Logger.logErrorMessage(TAG, "ShineProfile = null, can't set request hands control");
        }
    }

    /**
     * The HID callback is attached before hidConnect, so it is in place when the connection
     * starts. A null device only logs.
     */
    public void startHidConnection(ShineDevice shineDevice) {
        if (shineDevice != null) {
            shineDevice.a(this.mHidCallback);
            shineDevice.hidConnect();
            return;
        }
        Logger.logErrorMessage(TAG, "shineDevice = null, can't start hid connection");
    }

    public String getFirmwareVersion() {
        if (this.mShineProfile != null) {
            return this.mShineProfile.getFirmwareVersion();
        }
        Logger.logErrorMessage(TAG, "ShineProfile = null, can't get firmware version");
        return null;
    }

    /**
     * Unlike retrieveConnectedDevices, this sends results to the caller-supplied mScanCallback.
     */
    public void getHidConnectedDevices() {
        if (this.mShineAdapter != null) {
            this.mShineAdapter.getHidConnectedDevices(this.mScanCallback);
        } else {
            Logger.logErrorMessage(TAG, "SdkBleAdapter  = null, can't get hid connected devices");
        }
    }

    public void getLapCountingInfo() {
        if (this.mShineProfile != null) {
            this.mShineProfile.getLapCountingStatus(this.mProfileCallback);
        } else {
            Logger.logErrorMessage(TAG, "ShineProfile = null, can't get lap counting info");
        }
    }

    public String getModelNumber() {
        if (this.mShineProfile != null) {
            return this.mShineProfile.getModelNumber();
        }
        Logger.logErrorMessage(TAG, "ShineProfile = null, can't get model number");
        return null;
    }

    public void interrupt() {
        if (this.mShineProfile != null) {
            this.mShineProfile.interrupt();
        } else {
            Logger.logErrorMessage(TAG, "ShineProfile = null, can't interrupt");
        }
    }

    /**
     * A profile in OTA counts as connected. Each call logs a warning with this instance and the
     * profile it holds.
     */
    public boolean isConnected() {
        Logger.logWarning(TAG, "BleAdapter : " + this + " - " + this.mShineProfile);
        if (this.mShineProfile == null || !this.mShineProfile.isConnectedOrOta()) {
            return false;
        }
        return true;
    }

    public void notifySessionStop() {
        if (this.mShineProfile != null) {
            this.mShineProfile.resetConnection();
        } else {
            Logger.logErrorMessage(TAG, "ShineProfile = null, can't notify session stop");
        }
    }

    public void playAnimation() {
        if (this.mShineProfile != null) {
            this.mShineProfile.playAnimation(this.mProfileCallback);
        } else {
            Logger.logErrorMessage(TAG, "ShineProfile = null, can't play animation");
        }
    }

    /**
     * Opens a connection with true as the boolean argument and a one-off listener. Only the
     * CONNECTED state is acted on: the profile is closed at once, and the device goes to
     * onScanResult only if its serial is then non-empty. Other states are ignored, so an attempt
     * that never connects reports nothing.
     */
    public final void readSerialNumber(final ShineDevice shineDevice) {
        Logger.logDebug(TAG, "Connect to read serialNumber. Context: " + this.mContext + " Device: " + shineDevice);
        shineDevice.a(this.mContext, true, new DeviceProfile.StateListener() {
            @Override
            public void onConnectionStateChanged(DeviceProfile shineProfile, DeviceProfile.State state) {
                if (state == DeviceProfile.State.CONNECTED) {
                    Logger.logDebug(ShineProfileManager.TAG, "SerialNumber: " + shineDevice.getSerialNumber());
                    if (shineProfile != null) {
                        shineProfile.closeByUser();
                    }
                    if (shineDevice.getSerialNumber() != null && shineDevice.getSerialNumber().length() > 0) {
                        getProfileCallback(ShineProfileManager.this).onScanResult(shineDevice, 0);
                    }
                }
            }
        });
    }

    /**
     * Closes any profile already held before choosing the next one. If the device's own profile is
     * already connected or in OTA, it is reused with no new connection, and CONNECTED is posted
     * through HANDLER. Otherwise a new profile is opened with false and mProfileCallback. If that
     * returns null, mShineProfile stays null and the method returns false.
     */
    public boolean connect(ShineDevice shineDevice, Context context) {
        if (this.mShineProfile != null) {
            this.mShineProfile.closeByUser();
        }
        if (shineDevice.g() != null && shineDevice.g().isConnectedOrOta()) {
            HANDLER.post(new AlreadyConnectedRunnable(shineDevice));
            this.mShineProfile = shineDevice.g();
            return true;
        }
        this.mShineProfile = shineDevice.a(context, false, this.mProfileCallback);
        if (this.mShineProfile == null) {
            Logger.logErrorMessage(TAG, "try to connect profile but return null");
            return false;
        }
        return true;
    }

    /**
     * Sends a text notification with both main hands at position i and color index 1, which
     * sendAppNotificationWithDuration converts to hue degrees.
     */
    public boolean sendTextNotificationOnCommand(int i) {
        return sendAppNotificationWithDuration(NotificationType.TEXT, i, 1);
    }

    /**
     * Builds up to three hand positions. A non-negative i moves HOUR and MINUTE to the same value,
     * and any i2 other than -1 sets SUB_EYE to i2 as given, with no color conversion. For example,
     * i = -1 and i2 = -1 send an empty list, while i = 30 and i2 = 2 send HOUR 30, MINUTE 30 and
     * SUB_EYE 2. Values are cast to short, so numbers above 32767 wrap.
     */
    public final boolean sendAppNotificationOnCommand(NotificationType notificationType, int i, int i2) {
        if (this.mShineProfile != null) {
            List<HandPosition> arrayList = new ArrayList<>(3);
            if (i >= 0) {
                short s = (short) i;
                arrayList.add(new HandPosition(WatchHand.HOUR, s));
                arrayList.add(new HandPosition(WatchHand.MINUTE, s));
            }
            if (i2 != -1) {
                arrayList.add(new HandPosition(WatchHand.SUB_EYE, (short) i2));
            }
            return this.mShineProfile.startNotification(notificationType, 4000, arrayList, this.mProfileCallback);
        }
        Logger.logErrorMessage(TAG, "ShineProfile = null, can't send app notification on command");
        return false;
    }

    public boolean sendCallNotification() {
        if (this.mShineProfile != null) {
            return this.mShineProfile.sendCallNotification(this.mProfileCallback);
        }
        Logger.logErrorMessage(TAG, "ShineProfile = null, can't send call notification");
        return false;
    }

    public boolean sendTextNotification() {
        if (this.mShineProfile != null) {
            return this.mShineProfile.sendTextNotification(this.mProfileCallback);
        }
        Logger.logErrorMessage(TAG, "ShineProfile = null, can't send text notification");
        return false;
    }

    public void startActivating() {
        if (this.mShineProfile != null) {
            this.mShineProfile.activate(this.mProfileCallback);
        } else {
            Logger.logErrorMessage(TAG, "ShineProfile = null, can't start activating");
        }
    }

    public void getDeviceConfig() {
        if (this.mShineProfile != null) {
            this.mShineProfile.getDeviceConfiguration(this.mProfileCallback);
        } else {
            Logger.logErrorMessage(TAG, "ShineProfile = null, can't get device config");
        }
    }

    public void getMappingType() {
        if (this.mShineProfile != null) {
            this.mShineProfile.getMappingType(this.mProfileCallback);
        } else {
            Logger.logErrorMessage(TAG, "ShineProfile = null, can't get mapping type");
        }
    }

    /**
     * Returns false when there is no adapter, when the adapter refuses to start, or when it throws
     * IllegalStateException. After a successful start it also retrieves already connected devices,
     * which then reach onScanResult through ConnectedDevicesRetrievedCallback.
     */
    public boolean startScanning() {
        if (this.mShineAdapter == null) {
            Logger.logErrorMessage(TAG, "Can't start scanning, mShineAdapter = null || mShineScanCallback = null");
            return false;
        }
        try {
            if (this.mShineAdapter.startScanning((SdkBleAdapter.ScanCallback) this.mProfileCallback)) {
                retrieveConnectedDevices();
                return true;
            }
            Logger.logErrorMessage(TAG, "Start scanning failed");
            return false;
        } catch (IllegalStateException e) {
            Logger.logWarningWithData(TAG, "Start scanning failed", e);
            return false;
        }
    }

    /**
     * Requires mProfileCallback to implement DeviceProfile.StreamingCallback; startSync likewise
     * requires SyncCallback.
     */
    public void startStreamingUserInput() {
        if (this.mShineProfile != null) {
            this.mShineProfile.streamUserInputEvents((DeviceProfile.StreamingCallback) this.mProfileCallback);
        } else {
            Logger.logErrorMessage(TAG, "ShineProfile = null, can't start streaming user input events");
        }
    }

    public void startSync() {
        if (this.mShineProfile != null) {
            this.mShineProfile.sync((DeviceProfile.SyncCallback) this.mProfileCallback);
        } else {
            Logger.logErrorMessage(TAG, "ShineProfile = null, can't start sync");
        }
    }

    public void stopSync() {
        if (this.mShineProfile != null) {
            this.mShineProfile.stopPlayingAnimation(this.mProfileCallback);
        } else {
            Logger.logErrorMessage(TAG, "ShineProfile = null, can't interrupt");
        }
    }

    /**
     * Without an adapter this does nothing and logs nothing.
     */
    public void stopScanning() {
        if (this.mShineAdapter != null) {
            this.mShineAdapter.stopScanning((SdkBleAdapter.ScanCallback) this.mProfileCallback);
        }
    }

    /**
     * Does the same setup as initialize, for instances created outside the singleton.
     */
    public ShineProfileManager(Context context, ProfileCallback profileCallback, DeviceProfile.RequestCallback requestCallback, SdkBleAdapter.ConnectedDevicesCallback connectedDevicesCallback, ShineDevice.a hidCallback) {
        this.mContext = context;
        this.mProfileCallback = profileCallback;
        this.mShineAdapter = SdkBleAdapter.getInstance(this.mContext);
        this.mProfileListener = requestCallback;
        this.mScanCallback = connectedDevicesCallback;
        this.mHidCallback = hidCallback;
    }

    public ShineProfileManager() {
    }

    /**
     * Sets up the singleton, which starts with every field null. Calling it again replaces the
     * context, the adapter and all callbacks, but keeps any profile already held.
     */
    public void initialize(Context context, ProfileCallback profileCallback, DeviceProfile.RequestCallback requestCallback, SdkBleAdapter.ConnectedDevicesCallback connectedDevicesCallback, ShineDevice.a hidCallback) {
        this.mContext = context;
        this.mProfileCallback = profileCallback;
        this.mShineAdapter = SdkBleAdapter.getInstance(this.mContext);
        this.mProfileListener = requestCallback;
        this.mScanCallback = connectedDevicesCallback;
        this.mHidCallback = hidCallback;
    }

    /**
     * Passes the image bytes with a Bundle whose skip-resume flag is false.
     */
    public void startOta(byte[] bArr) {
        if (this.mShineProfile != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("com.evlaria.ble.Shine.ShineProfile.skipResumeOTA", false);
            this.mShineProfile.startOta(bArr, this.mProfileCallback, bundle);
            return;
        }
        Logger.logErrorMessage(TAG, "can't start OTAing, mShineProfile = null");
    }

    public void clearAllAlarms() {
        if (this.mShineProfile != null) {
            this.mShineProfile.clearAllAlarms(this.mProfileCallback);
        } else {
            Logger.logErrorMessage(TAG, "ShineProfile = null, can't clear all alarms");
        }
    }

    /**
     * Wraps the configuration with the phone's current time, split into whole seconds and leftover
     * milliseconds, plus the default time zone's offset, including any daylight saving in effect.
     * For example, currentTimeMillis 1234567 gives timestampSeconds 1234 and timestampMillis 567.
     * An offset of +5:30 is 19800000 ms, which becomes 330 minutes, and -8:00 becomes -480.
     */
    public void setDeviceConfig(DeviceConfiguration deviceConfiguration) {
        if (this.mShineProfile != null) {
            TimestampedConfiguration configRequest = new TimestampedConfiguration() {
            };
            configRequest.configuration = deviceConfiguration;
            long currentTimeMillis = System.currentTimeMillis();
            configRequest.timestampSeconds = currentTimeMillis / 1000;
            configRequest.timestampMillis = (short) ((int) (currentTimeMillis - (configRequest.timestampSeconds * 1000)));
            // Time zone offset in minutes
            configRequest.timezoneOffsetMinutes = (short) ((TimeZone.getDefault().getOffset(currentTimeMillis) / 1000) / 60);
            this.mShineProfile.setDeviceConfiguration(configRequest, this.mProfileCallback);
            return;
        }
        Logger.logErrorMessage(TAG, "ShineProfile = null, can't set device config");
    }

    /**
     * Builds one HandMovingConfig per step, each sharing the distance i, the direction and full
     * scale. A null or empty list still calls moveHands, with an empty list. This uses
     * HandMovingType.POSITION; setMovingHandsDistanceFull is the same except that it uses
     * DISTANCE.
     */
    public void setMovingHandsDistance(int i, CalibrationPhase.Direction direction, List<CalibrationPhase.Step> list) {
        if (this.mShineProfile != null) {
            List<HandMovingConfig> arrayList = new ArrayList<>();
            if (list != null && !list.isEmpty()) {
                for (CalibrationPhase.Step step : list) {
                    arrayList.add(new HandMovingConfig(CalibrationPhase.convertStep(step), i, CalibrationPhase.convertDirection(direction), ScaleFraction.FULL));
                }
            }
            this.mShineProfile.moveHands(HandMovingType.POSITION, arrayList, this.mProfileCallback);
            return;
        }
        Logger.logErrorMessage(TAG, "ShineProfile = null, can't set moving hands");
    }

    public void setActivityTaggingType(ActivityTaggingType activityTaggingType) {
        if (this.mShineProfile != null) {
            this.mShineProfile.setActivityTaggingType(activityTaggingType, this.mProfileCallback);
        } else {
            Logger.logErrorMessage(TAG, "ShineProfile = null, can't set device activity tagging type");
        }
    }

    public void setConnectionParams(ConnectionParameters connectionParameters) {
        if (this.mShineProfile != null) {
            this.mShineProfile.setConnectionParameters(connectionParameters, this.mProfileCallback);
        } else {
            Logger.logErrorMessage(TAG, "ShineProfile = null, can't start setting connection params");
        }
    }

    /**
     * Maps a user input event code to an animation id: 12, 19, 20, 21 and 22 map to the matching
     * succeeded animations, and both 24 and 25 map to the literal id 24. Any other code leaves id
     * at 0, so nothing is sent and only an error is logged. For example, i = 20 plays
     * DOUBLE_CLICK_SUCCEEDED, with s passed through unchanged.
     */
    public void startButtonAnimation(int i, short s) {
        short id;
        if (this.mShineProfile != null) {
            id = (short) 0;
            if (i == 12) {
                id = (short) CustomModeEnum.AnimNumber.LONG_PRESS_SUCCEEDED.getId();
            } else if (i == 19) {
                id = (short) CustomModeEnum.AnimNumber.SINGLE_CLICK_SUCCEEDED.getId();
            } else if (i == 20) {
                id = (short) CustomModeEnum.AnimNumber.DOUBLE_CLICK_SUCCEEDED.getId();
            } else if (i == 21) {
                id = (short) CustomModeEnum.AnimNumber.TRIPLE_PRESS_SUCCEEDED.getId();
            } else if (i == 22) {
                id = (short) CustomModeEnum.AnimNumber.DOUBLE_PRESS_N_HOLD_SUCCEEDED.getId();
            } else if (i == 24 || i == 25) {
                id = (short) 24;
            }
            if (id > (short) 0) {
                this.mShineProfile.buttonAnimation(id, s, this.mProfileCallback);
                return;
            } else {
                Logger.logErrorMessage(TAG, "No matched animation for user input event " + i);
                return;
            }
        }
        Logger.logErrorMessage(TAG, "ShineProfile = null, can't start button animation");
    }

    public void setSingleAlarm(AlarmSettings alarmSettings) {
        if (this.mShineProfile != null) {
            this.mShineProfile.setSingleAlarmTime(alarmSettings, this.mProfileCallback);
        } else {
            Logger.logErrorMessage(TAG, "ShineProfile = null, can't set single alarm");
        }
    }

    public void setSecondTimezone(short s) {
        if (this.mShineProfile != null) {
            this.mShineProfile.setSecondTimezoneDisplay(s, this.mProfileCallback);
        } else {
            Logger.logErrorMessage(TAG, "ShineProfile = null, can't set second timezone");
        }
    }

    /**
     * Passes all zeros: start 0:00, end 0:00 and an interval of 0 minutes.
     */
    public void setDefaultInactivityNudge(boolean z) {
        setInactivityNudge(z, 0, 0, 0);
    }

    public void setCallTextNotification(CallTextNotificationSettings callTextNotificationSettings) {
        if (this.mShineProfile != null) {
            this.mShineProfile.setCallTextNotifications(callTextNotificationSettings, this.mProfileCallback);
        } else {
            Logger.logErrorMessage(TAG, "ShineProfile = null, can't set call text notification");
        }
    }

    /**
     * i and i2 are seconds from which an hour and minute are taken, and i3 is seconds turned into
     * whole minutes. For example, i = 34200 gives hour 9 and minute 30 (570 minutes mod 60), i2 =
     * 64800 gives 18:00, and i3 = 3600 gives 60. Integer division drops any leftover seconds. The
     * vibe, sound and animation types are fixed.
     */
    public void setInactivityNudge(boolean z, int i, int i2, int i3) {
        InactivityNudgeSettings inactivityNudge = new InactivityNudgeSettings(z, new VibeType((short) 0), new SoundType((short) 3), new AnimationType((short) 1), (short) (i / 3600), (short) ((i / 60) % 60), (short) (i2 / 3600), (short) ((i2 / 60) % 60), (short) (i3 / 60));
        setInactivityNudgeConfig(inactivityNudge);
    }

    public void setInactivityNudgeConfig(InactivityNudgeSettings inactivityNudgeSettings) {
        if (this.mShineProfile != null) {
            this.mShineProfile.setInactivityNudge(inactivityNudgeSettings, this.mProfileCallback);
        } else {
            Logger.logErrorMessage(TAG, "ShineProfile = null, can't set InactivityNudge");
        }
    }

    /**
     * b becomes the color, and i is cast to byte and passed in two argument slots; every other
     * value is fixed.
     */
    public boolean sendAppNotification(byte b, int i) {
        if (this.mShineProfile != null) {
            return this.mShineProfile.startSpecifiedNotification(new VibeType((short) 0), new ColorType((short) b), (byte) i, (short) 1, new SoundType((short) 0), (byte) i, (short) 1, this.mProfileCallback);
        }
        Logger.logErrorMessage(TAG, "ShineProfile = null, can't send app notification");
        return false;
    }

    public boolean sendOtherAppNotification(int i, int i2) {
        return sendAppNotificationWithDuration(NotificationType.OTHER_APP, i, i2);
    }

    /**
     * Only i == 0 selects CALL; every other value sends TEXT.
     */
    public boolean sendNotificationByType(int i, int i2, int i3) {
        if (i == 0) {
            return sendAppNotificationOnCommand(NotificationType.CALL, i2, i3);
        }
        return sendAppNotificationOnCommand(NotificationType.TEXT, i2, i3);
    }

    /**
     * Sends a call notification with color index 5 for the sub-eye.
     */
    public boolean sendCallNotificationWithDuration(int i) {
        return sendAppNotificationWithDuration(NotificationType.CALL, i, 5);
    }

    /**
     * Unlike sendAppNotificationOnCommand, this always adds the SUB_EYE position, and i2 is a
     * color index converted by LedColors.toHueDegrees rather than a raw position. HOUR and MINUTE
     * are added only for a non-negative i.
     */
    public final boolean sendAppNotificationWithDuration(NotificationType notificationType, int i, int i2) {
        if (this.mShineProfile != null) {
            List<HandPosition> arrayList = new ArrayList<>(3);
            if (i >= 0) {
                short s = (short) i;
                arrayList.add(new HandPosition(WatchHand.HOUR, s));
                arrayList.add(new HandPosition(WatchHand.MINUTE, s));
            }
            arrayList.add(new HandPosition(WatchHand.SUB_EYE, (short) LedColors.toHueDegrees(i2)));
            return this.mShineProfile.startNotification(notificationType, 4000, arrayList, this.mProfileCallback);
        }
        Logger.logErrorMessage(TAG, "ShineProfile = null, can't send app notification");
        return false;
    }

    public void setFlashButtonMode(FlashButtonMode flashButtonMode) {
        if (this.mShineProfile != null) {
            this.mShineProfile.setFlashButtonMode(flashButtonMode, this.mProfileCallback);
        } else {
            Logger.logErrorMessage(TAG, "ShineProfile = null, can't set flash button mode");
        }
    }

    public void setLapCountingMode(LapCountingMode lapCountingMode, short s) {
        if (this.mShineProfile != null) {
            this.mShineProfile.setLapCountingMode(lapCountingMode, s, this.mProfileCallback);
        } else {
            Logger.logErrorMessage(TAG, "ShineProfile = null, can't set lap counting mode");
        }
    }

    public void setLapCountingLicense(byte[] bArr) {
        if (this.mShineProfile != null) {
            this.mShineProfile.setLapCountingLicenseInfo(bArr, this.mProfileCallback);
        } else {
            Logger.logErrorMessage(TAG, "ShineProfile = null, can't set lap counting license");
        }
    }

    /**
     * An action of 0 applies nothing, though the action is still logged. Otherwise the settings
     * are built from four inputs: the action; the given button mode, or a default chosen from the
     * gesture and z when it is null; a gesture resolved using whether the action is a HID action;
     * and a parameter derived from the gesture and action. The settings go to mProfileListener,
     * not mProfileCallback.
     */
    public void setCustomMode(Button.MappingData mappingData, ButtonMode buttonMode, boolean z) {
        if (this.mShineProfile != null) {
            int gesture = mappingData.getGesture();
            int action = mappingData.getAction();
            if (action != 0) {
                boolean isHidAction = ButtonModeStrings.isHidAction(action);
                BaseModeSettings modeSettings = ButtonModeStrings.createModeSettings(action, buttonMode == null ? GestureMapper.getDefaultButtonMode(gesture, z) : buttonMode, GestureMapper.resolveGesture(gesture, isHidAction), GestureMapper.resolveActionParameter(gesture, action));
                this.mShineProfile.applyCustomMode(modeSettings, this.mProfileListener);
            }
            Logger.logWarning(TAG, "setCustomMode - action: " + action);
            return;
        }
        Logger.logErrorMessage(TAG, "ShineProfile = null, can't start hid connection");
    }

    public void calibrateHandPosition() {
        if (this.mShineProfile != null) {
            this.mShineProfile.setCalibratedHandPosition(this.mProfileCallback);
        } else {
            Logger.logErrorMessage(TAG, "ShineProfile = null, can't set calibrate hand position");
        }
    }

    public void setMovingHandsDistanceFull(int i, CalibrationPhase.Direction direction, List<CalibrationPhase.Step> list) {
        if (this.mShineProfile != null) {
            List<HandMovingConfig> arrayList = new ArrayList<>();
            if (list != null && !list.isEmpty()) {
                for (CalibrationPhase.Step step : list) {
                    arrayList.add(new HandMovingConfig(CalibrationPhase.convertStep(step), i, CalibrationPhase.convertDirection(direction), ScaleFraction.FULL));
                }
            }
            this.mShineProfile.moveHands(HandMovingType.DISTANCE, arrayList, this.mProfileCallback);
            return;
        }
        Logger.logErrorMessage(TAG, "ShineProfile = null, can't set moving hands");
    }

    /**
     * Uses the platform format check, which expects six upper-case hex pairs separated by colons
     * and returns false for null.
     */
    public boolean isValidAddress(String str) {
        return BluetoothAdapter.checkBluetoothAddress(str);
    }
}
