package unnamed;

import com.evlaria.ble.shine.ShineDevice;
import com.evlaria.ble.shine.ShineProperty;

import java.util.Hashtable;
import java.util.List;

/**
 * A step of a device session. The device profile hands each tracker event to the current step
 * under the event's name (onDeviceScanned, onDataAllRead, ...); by default a step passes it on
 * under the name the steps override (onDeviceFound, onSyncDataReceived, ...). An event no step
 * handles returns false.
 */
public abstract class StateHandler extends SessionState {

    // Entering, timing and priority.

    @Override
    public boolean onEnter() {
        return onStart();
    }

    public boolean onStart() {
        return true;
    }

    @Override
    public int getTimeout() {
        return getTimeoutMillis();
    }

    public int getTimeoutMillis() {
        return 0;
    }

    @Override
    public boolean onDelay() {
        return onDelayedAction();
    }

    public boolean onDelayedAction() {
        return false;
    }

    public boolean shouldRetry() {
        return false;
    }

    public int getStateType() {
        return 0;
    }

    public int getPriority() {
        return 0;
    }

    // Connection.

    public boolean onDeviceScanned(ShineDevice device, int rssi) {
        return onDeviceFound(device, rssi);
    }

    public boolean onDeviceFound(ShineDevice device, int rssi) {
        return false;
    }

    public boolean onDevicesScanned(List<ShineDevice> devices) {
        return false;
    }

    public boolean onDeviceConnected() {
        return onConnected();
    }

    public boolean onConnected() {
        return onConnected(true);
    }

    public boolean onConnected(boolean success) {
        return false;
    }

    public boolean onDeviceDisconnected() {
        return onDisconnected();
    }

    public boolean onDisconnected() {
        return onDisconnect();
    }

    public boolean onDisconnect() {
        return false;
    }

    public boolean onHidConnectionStateChanged(ShineDevice device, int state) {
        return onDeviceStateChanged(device, state);
    }

    public boolean onDeviceStateChanged(ShineDevice device, int newState) {
        return false;
    }

    public boolean onRetrieveHidConnectedDevices(List<ShineDevice> devices) {
        return onHidConnectedDevices(devices);
    }

    public boolean onHidConnectedDevices(List<ShineDevice> devices) {
        return onHidDevicesFound(devices);
    }

    public boolean onHidDevicesFound(List<ShineDevice> devices) {
        return false;
    }

    public boolean onHeartbeatReceived() {
        return false;
    }

    public boolean onButtonEvent(int eventType) {
        return false;
    }

    // Sync and update.

    public boolean onDataReadProgressUpdate(float progress) {
        return onSyncProgress(progress);
    }

    public boolean onSyncProgress(float progress) {
        return false;
    }

    public boolean onDataAllRead(List<SyncPayload> files) {
        return onSyncDataReceived(files);
    }

    public boolean onSyncDataReceived(List<SyncPayload> syncResults) {
        return false;
    }

    public boolean onHardwareLogRead(byte[] logs) {
        return onHardwareLogReceived(logs);
    }

    public boolean onHardwareLogReceived(byte[] logBytes) {
        return false;
    }

    public boolean onRawDataRead(byte[] data) {
        return false;
    }

    public boolean onDataReadCompleted(boolean success) {
        return onSyncCompleted(success);
    }

    public boolean onSyncCompleted(boolean success) {
        return onSyncFinished(success);
    }

    public boolean onSyncFinished(boolean success) {
        return false;
    }

    public void onSyncFinished(int code) {
    }

    public boolean onOtaProgressUpdate(float progress) {
        return onOtaProgress(progress);
    }

    public boolean onOtaProgress(float progress) {
        return false;
    }

    public boolean onOtaCompleted(boolean success) {
        return false;
    }

    // Animations, buttons and modes.

    public boolean onPlayAnimationCompleted(boolean success) {
        return onAnimationPlayed(success);
    }

    public boolean onAnimationPlayed(boolean success) {
        return onAnimationStarted(success);
    }

    public boolean onAnimationStarted(boolean success) {
        return false;
    }

    public boolean onStopAnimationCompleted(boolean success) {
        return onAnimationStopped(success);
    }

    public boolean onAnimationStopped(boolean success) {
        return false;
    }

    public boolean onPlayButtonAnimationCompleted(boolean success) {
        return false;
    }

    public boolean onUnmapAllEventsCompleted(boolean success) {
        return false;
    }

    public boolean onSetButtonMappings(boolean success) {
        return onMappingResult(success);
    }

    public boolean onMappingResult(boolean success) {
        return onButtonSet(success);
    }

    public boolean onButtonSet(boolean success) {
        return false;
    }

    public boolean onGettingMappingTypeCompleted(boolean success, Hashtable<ShineProperty, Object> response) {
        return onGetMappingType(success, response);
    }

    public boolean onGetMappingType(boolean success, Hashtable<ShineProperty, Object> response) {
        return false;
    }

    public boolean onSetFlashButtonModeCompleted(boolean success) {
        return onFlashButtonModeSet(success);
    }

    public boolean onFlashButtonModeSet(boolean success) {
        return onModeResult(success);
    }

    public boolean onModeResult(boolean success) {
        return false;
    }

    public boolean onGetActivityType(boolean success, Object activityType) {
        return false;
    }

    public boolean onSetActivityType(boolean success) {
        return onActivityTypeSet(success);
    }

    public boolean onActivityTypeSet(boolean success) {
        return false;
    }

    public boolean onStartStreamingCompleted(boolean success) {
        return onStartResult(success);
    }

    public boolean onStartResult(boolean success) {
        return false;
    }

    public boolean onStopStreamingCompleted(boolean success) {
        return false;
    }

    // Settings and notifications.

    public boolean onActivateCompleted(boolean success) {
        return false;
    }

    public boolean onGetConfigurationCompleted(boolean success, Hashtable<ShineProperty, Object> response) {
        return onGetConfiguration(success, response);
    }

    public boolean onGetConfiguration(boolean success, Hashtable<ShineProperty, Object> response) {
        return false;
    }

    public boolean onSetConfigurationCompleted(boolean success) {
        return false;
    }

    public boolean onSetSecondTimeZoneDisplayCompleted(boolean success) {
        return onSecondTimeZoneSet(success);
    }

    public boolean onSecondTimeZoneSet(boolean success) {
        return false;
    }

    public boolean onEnablingCallTextNotificationCompleted(boolean success) {
        return false;
    }

    public boolean onDisablingCallTextNotificationCompleted(boolean success) {
        return false;
    }

    public boolean onSetConnectionParameterCompleted(boolean success) {
        return false;
    }

    public boolean onSetInactivityNudgeCompleted(boolean success) {
        return false;
    }

    public boolean onSettingSingleAlarmCompleted(boolean success) {
        return false;
    }

    public boolean onClearAllAlarmsCompleted(boolean success) {
        return false;
    }

    public boolean onSendCallNotificationCompleted(boolean success) {
        return false;
    }

    public boolean onSendTextNotificationCompleted(boolean success) {
        return false;
    }

    public boolean onSendAppNotificationCompleted(boolean success) {
        return false;
    }

    public boolean onGetLapCountingStatus(boolean success, Hashtable<ShineProperty, Object> response) {
        return false;
    }

    public boolean onSetLapCountingMode(boolean success) {
        return false;
    }

    public boolean onSetLapCountingLicense(boolean success) {
        return false;
    }

    public boolean onApplyHandPositionCompleted(boolean success) {
        return false;
    }

    public boolean onMovingHandsCompleted(boolean success) {
        return false;
    }

    public boolean onRequestHandsControlCompleted(boolean success) {
        return false;
    }

    public boolean onSendHandNotificationCompleted(boolean success) {
        return false;
    }

    public boolean onReleaseHandsControlCompleted(boolean success) {
        return false;
    }
}
