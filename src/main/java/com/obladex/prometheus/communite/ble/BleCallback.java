package com.obladex.prometheus.communite.ble;

import com.evlaria.ble.setting.speedo.ActivityType;
import com.evlaria.ble.shine.ShineDevice;
import com.evlaria.ble.shine.ShineProperty;
import com.evlaria.ble.shine.result.SyncResult;

import java.util.Hashtable;
import java.util.List;

/**
 * What the tracker reports to a communicator's current state. Each handler returns true when the
 * state handled the report.
 */
public interface BleCallback {
    boolean handleOnDeviceScanned(ShineDevice shineDevice, int rssi);

    boolean handleOnDeviceConnected();

    boolean handleOnDeviceDisconnected();

    boolean handleOnPlayAnimationCompleted(boolean result);

    boolean handleOnStopAnimationCompleted(boolean result);

    boolean handleOnPlayButtonAnimationCompleted(boolean result);

    boolean handleOnUnmapAllEventsCompleted(boolean result);

    boolean handleOnActivateCompleted(boolean result);

    boolean handleOnGettingMappingTypeCompleted(boolean result, Hashtable<ShineProperty, Object> mappingTypeValues);

    boolean handleOnGetConfigurationCompleted(boolean result, Hashtable<ShineProperty, Object> configValues);

    boolean handleOnSetConfigurationCompleted(boolean result);

    boolean handleOnSetConnectionParameterCompleted(boolean result);

    boolean handleOnEnablingCallTextNotificationCompleted(boolean result);

    boolean handleOnSetInactiveNudgeCompleted(boolean result);

    boolean handleOnSettingSingleAlarmCompleted(boolean result);

    boolean handleOnDisableCallTextNotificationCompleted(boolean result);

    boolean handleOnClearAllAlarmsCompleted(boolean result);

    boolean handleOnSendCallNotificationCompleted(boolean result);

    boolean handleOnSendTextNotificationCompleted(boolean result);

    boolean handleOnSendAppNotificationCompleted(boolean result);

    boolean handleOnSendHandNotificationCompleted(boolean result);

    boolean handleOnSetFlashButtonModeCompleted(boolean result);

    boolean handleOnStartStreamingCompleted(boolean result);

    boolean handleOnHeartbeatReceived();

    boolean handleOnButtonEvent(int buttonEvent);

    boolean handleOnStopStreamingCompleted(boolean result);

    boolean handleOnDataReadProgressUpdate(float progress);

    boolean handleOnDataAllRead(List<SyncResult> syncResults);

    boolean handleOnHardwareLogRead(byte[] hardwareLogData);

    boolean handleOnDataReadCompleted(boolean result);

    boolean handleOnOtaCompleted(boolean result);

    boolean handleOnOtaProgressUpdate(float progress);

    boolean handleOnGetLapCountingStatus(boolean result, Hashtable<ShineProperty, Object> configValues);

    boolean handleOnSetLapCountingMode(boolean result);

    boolean handleOnSetLapCountingLicense(boolean result);

    boolean handleOnGetActivityType(boolean result, ActivityType activityType);

    boolean handleOnSetActivityType(boolean result);

    boolean handleOnApplyHandPositionCompleted(boolean result);

    boolean handleOnMovingHandsCompleted(boolean result);

    boolean handleOnRequestHandsControlCompleted(boolean result);

    boolean handleOnReleaseHandsControlCompleted(boolean result);

    boolean handleSetSecondTimeZone(boolean result);

    boolean handleOnSetButtonMappingWithoutHID();
}
