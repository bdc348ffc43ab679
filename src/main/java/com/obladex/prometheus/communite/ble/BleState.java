/*
 * Base class for the states of the Bluetooth state machine. For each BleCallback handler except
 * disconnection, it supplies a default that passes the event to logUnexpectedCallback and returns
 * false. A concrete state therefore overrides only the events its step expects. Any other event
 * reaching it is logged, and no state change is made. The communicators in this document subclass
 * it as inner classes: unmapping, bond removal and the open-ended command state. Each of these
 * overrides handleOnDeviceDisconnected and its own completion handlers.
 */
package com.obladex.prometheus.communite.ble;

import com.evlaria.ble.setting.speedo.ActivityType;
import com.evlaria.ble.shine.ShineDevice;
import com.evlaria.ble.shine.ShineProperty;
import com.evlaria.ble.shine.result.SyncResult;
import com.obladex.prometheus.communite.State;

import java.util.Hashtable;
import java.util.List;

/**
 * Package-private, so only classes in this package can define states.
 */
abstract class BleState extends State implements BleCallback {

    /**
     * A scan result arriving in a state that is not scanning is only logged and reported as false.
     */
    @Override
    public boolean handleOnDeviceScanned(ShineDevice shineDevice, int rssi) {
        logUnexpectedCallback();
        return false;
    }

    @Override
    public boolean handleOnDeviceConnected() {
        logUnexpectedCallback();
        return false;
    }

    /**
     * Left abstract, so every concrete state must decide what a lost link means for its step:
     * stopping with a code, as the cleanup states do, or ignoring it, as the command state does.
     */
    @Override
    public abstract boolean handleOnDeviceDisconnected();

    @Override
    public boolean handleOnPlayAnimationCompleted(boolean result) {
        logUnexpectedCallback();
        return false;
    }

    @Override
    public boolean handleOnStopAnimationCompleted(boolean result) {
        logUnexpectedCallback();
        return false;
    }

    @Override
    public boolean handleOnPlayButtonAnimationCompleted(boolean result) {
        logUnexpectedCallback();
        return false;
    }

    /**
     * UnMappingAllEventsState overrides this to choose between the next state and stop(441). Every
     * other state treats the event as unexpected.
     */
    @Override
    public boolean handleOnUnmapAllEventsCompleted(boolean result) {
        logUnexpectedCallback();
        return false;
    }

    @Override
    public boolean handleOnActivateCompleted(boolean result) {
        logUnexpectedCallback();
        return false;
    }

    @Override
    public boolean handleOnGettingMappingTypeCompleted(boolean result, Hashtable<ShineProperty, Object> mappingTypeValues) {
        logUnexpectedCallback();
        return false;
    }

    /**
     * CommandCommunicator forwards this completion to its caller's callback at the communicator
     * level. The per-state default still applies to states that do not expect it.
     */
    @Override
    public boolean handleOnGetConfigurationCompleted(boolean result, Hashtable<ShineProperty, Object> configValues) {
        logUnexpectedCallback();
        return false;
    }

    @Override
    public boolean handleOnSetConfigurationCompleted(boolean result) {
        logUnexpectedCallback();
        return false;
    }

    /**
     * Called after connection parameters are set. It stays a logged default unless the current
     * state overrides it.
     */
    @Override
    public boolean handleOnSetConnectionParameterCompleted(boolean result) {
        logUnexpectedCallback();
        return false;
    }

    @Override
    public boolean handleOnEnablingCallTextNotificationCompleted(boolean result) {
        logUnexpectedCallback();
        return false;
    }

    @Override
    public boolean handleOnSetInactiveNudgeCompleted(boolean result) {
        logUnexpectedCallback();
        return false;
    }

    @Override
    public boolean handleOnSettingSingleAlarmCompleted(boolean result) {
        logUnexpectedCallback();
        return false;
    }

    @Override
    public boolean handleOnDisableCallTextNotificationCompleted(boolean result) {
        logUnexpectedCallback();
        return false;
    }

    @Override
    public boolean handleOnClearAllAlarmsCompleted(boolean result) {
        logUnexpectedCallback();
        return false;
    }

    @Override
    public boolean handleOnSendCallNotificationCompleted(boolean result) {
        logUnexpectedCallback();
        return false;
    }

    @Override
    public boolean handleOnSendTextNotificationCompleted(boolean result) {
        logUnexpectedCallback();
        return false;
    }

    @Override
    public boolean handleOnSendAppNotificationCompleted(boolean result) {
        logUnexpectedCallback();
        return false;
    }

    @Override
    public boolean handleOnSendHandNotificationCompleted(boolean result) {
        logUnexpectedCallback();
        return false;
    }

    @Override
    public boolean handleOnSetFlashButtonModeCompleted(boolean result) {
        logUnexpectedCallback();
        return false;
    }

    @Override
    public boolean handleOnStartStreamingCompleted(boolean result) {
        logUnexpectedCallback();
        return false;
    }

    /**
     * Heartbeats and button events are unsolicited device events. Only states that listen for them
     * need to override these.
     */
    @Override
    public boolean handleOnHeartbeatReceived() {
        logUnexpectedCallback();
        return false;
    }

    @Override
    public boolean handleOnButtonEvent(int buttonEvent) {
        logUnexpectedCallback();
        return false;
    }

    @Override
    public boolean handleOnStopStreamingCompleted(boolean result) {
        logUnexpectedCallback();
        return false;
    }

    @Override
    public boolean handleOnDataReadProgressUpdate(float progress) {
        logUnexpectedCallback();
        return false;
    }

    /**
     * The data-read handlers cover progress, the final list of sync results, the hardware log
     * bytes and the completion flag. Each is logged as unexpected unless a reading state overrides
     * it.
     */
    @Override
    public boolean handleOnDataAllRead(List<SyncResult> syncResults) {
        logUnexpectedCallback();
        return false;
    }

    @Override
    public boolean handleOnHardwareLogRead(byte[] hardwareLogData) {
        logUnexpectedCallback();
        return false;
    }

    @Override
    public boolean handleOnDataReadCompleted(boolean result) {
        logUnexpectedCallback();
        return false;
    }

    /**
     * The OTA completion and progress handlers follow the same default. A state running an update
     * must override both.
     */
    @Override
    public boolean handleOnOtaCompleted(boolean result) {
        logUnexpectedCallback();
        return false;
    }

    @Override
    public boolean handleOnOtaProgressUpdate(float progress) {
        logUnexpectedCallback();
        return false;
    }

    @Override
    public boolean handleOnGetLapCountingStatus(boolean result, Hashtable<ShineProperty, Object> configValues) {
        logUnexpectedCallback();
        return false;
    }

    @Override
    public boolean handleOnSetLapCountingMode(boolean result) {
        logUnexpectedCallback();
        return false;
    }

    @Override
    public boolean handleOnSetLapCountingLicense(boolean result) {
        logUnexpectedCallback();
        return false;
    }

    @Override
    public boolean handleOnGetActivityType(boolean result, ActivityType activityType) {
        logUnexpectedCallback();
        return false;
    }

    @Override
    public boolean handleOnSetActivityType(boolean result) {
        logUnexpectedCallback();
        return false;
    }

    /**
     * The handlers for button mappings, retrieved connected devices and HID connection state use
     * the same log-and-return-false default.
     */
    public boolean handleOnSetButtonMappings(boolean result) {
        logUnexpectedCallback();
        return false;
    }

    public boolean handleOnRetrieveConnectedDevices(List<ShineDevice> devices) {
        logUnexpectedCallback();
        return false;
    }

    public boolean handleOnHidConnectionStateChanged(ShineDevice shineDevice, int hidState) {
        logUnexpectedCallback();
        return false;
    }

    /**
     * The hand-control handlers cover applying a position, moving, requesting control and
     * releasing control. All are logged as unexpected by default.
     */
    @Override
    public boolean handleOnApplyHandPositionCompleted(boolean result) {
        logUnexpectedCallback();
        return false;
    }

    @Override
    public boolean handleOnMovingHandsCompleted(boolean result) {
        logUnexpectedCallback();
        return false;
    }

    @Override
    public boolean handleOnRequestHandsControlCompleted(boolean result) {
        logUnexpectedCallback();
        return false;
    }

    @Override
    public boolean handleOnReleaseHandsControlCompleted(boolean result) {
        logUnexpectedCallback();
        return false;
    }

    @Override
    public boolean handleSetSecondTimeZone(boolean result) {
        logUnexpectedCallback();
        return false;
    }

    /**
     * Last default. Any new BleCallback method needs a matching default here, or every concrete
     * state would have to implement it.
     */
    @Override
    public boolean handleOnSetButtonMappingWithoutHID() {
        logUnexpectedCallback();
        return false;
    }
}
