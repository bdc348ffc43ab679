package unnamed;

import com.evlaria.ble.setting.speedo.ActivityType;
import com.evlaria.ble.shine.ShineDevice;
import com.evlaria.ble.shine.ShineProperty;
import com.evlaria.ble.shine.result.SyncResult;
import com.obladex.prometheus.communite.ble.BleCallback;

import java.util.Hashtable;
import java.util.List;

/**
 * The results of the four test commands of the BLE command test screen: stop animation, get
 * configuration, set connection parameter and play animation. Every other device callback is
 * ignored (answers false).
 */
public interface SettingsFlags extends BleCallback {

    boolean updateAnimationStop(boolean result);

    boolean updateNotifications(boolean result, Hashtable<ShineProperty, Object> params);

    boolean updateTime(boolean result);

    boolean updateAlarm(boolean result);

    @Override
    default boolean handleOnDeviceScanned(ShineDevice shineDevice, int rssi) { return false; }
    @Override
    default boolean handleOnDeviceConnected() { return false; }
    @Override
    default boolean handleOnDeviceDisconnected() { return false; }
    @Override
    default boolean handleOnPlayAnimationCompleted(boolean result) {
        return updateAlarm(result);
    }

    @Override
    default boolean handleOnStopAnimationCompleted(boolean result) {
        return updateAnimationStop(result);
    }

    @Override
    default boolean handleOnPlayButtonAnimationCompleted(boolean result) { return false; }
    @Override
    default boolean handleOnUnmapAllEventsCompleted(boolean result) { return false; }
    @Override
    default boolean handleOnActivateCompleted(boolean result) { return false; }
    @Override
    default boolean handleOnGettingMappingTypeCompleted(boolean result, Hashtable<ShineProperty, Object> mappingTypeValues) { return false; }
    @Override
    default boolean handleOnGetConfigurationCompleted(boolean result, Hashtable<ShineProperty, Object> configValues) {
        return updateNotifications(result, configValues);
    }

    @Override
    default boolean handleOnSetConfigurationCompleted(boolean result) { return false; }
    @Override
    default boolean handleOnSetConnectionParameterCompleted(boolean result) {
        return updateTime(result);
    }

    @Override
    default boolean handleOnEnablingCallTextNotificationCompleted(boolean result) { return false; }
    @Override
    default boolean handleOnSetInactiveNudgeCompleted(boolean result) { return false; }
    @Override
    default boolean handleOnSettingSingleAlarmCompleted(boolean result) { return false; }
    @Override
    default boolean handleOnDisableCallTextNotificationCompleted(boolean result) { return false; }
    @Override
    default boolean handleOnClearAllAlarmsCompleted(boolean result) { return false; }
    @Override
    default boolean handleOnSendCallNotificationCompleted(boolean result) { return false; }
    @Override
    default boolean handleOnSendTextNotificationCompleted(boolean result) { return false; }
    @Override
    default boolean handleOnSendAppNotificationCompleted(boolean result) { return false; }
    @Override
    default boolean handleOnSendHandNotificationCompleted(boolean result) { return false; }
    @Override
    default boolean handleOnSetFlashButtonModeCompleted(boolean result) { return false; }
    @Override
    default boolean handleOnStartStreamingCompleted(boolean result) { return false; }
    @Override
    default boolean handleOnHeartbeatReceived() { return false; }
    @Override
    default boolean handleOnButtonEvent(int buttonEvent) { return false; }
    @Override
    default boolean handleOnStopStreamingCompleted(boolean result) { return false; }
    @Override
    default boolean handleOnDataReadProgressUpdate(float progress) { return false; }
    @Override
    default boolean handleOnDataAllRead(List<SyncResult> syncResults) { return false; }
    @Override
    default boolean handleOnHardwareLogRead(byte[] hardwareLogData) { return false; }
    @Override
    default boolean handleOnDataReadCompleted(boolean result) { return false; }
    @Override
    default boolean handleOnOtaCompleted(boolean result) { return false; }
    @Override
    default boolean handleOnOtaProgressUpdate(float progress) { return false; }
    @Override
    default boolean handleOnGetLapCountingStatus(boolean result, Hashtable<ShineProperty, Object> configValues) { return false; }
    @Override
    default boolean handleOnSetLapCountingMode(boolean result) { return false; }
    @Override
    default boolean handleOnSetLapCountingLicense(boolean result) { return false; }
    @Override
    default boolean handleOnGetActivityType(boolean result, ActivityType activityType) { return false; }
    @Override
    default boolean handleOnSetActivityType(boolean result) { return false; }
    @Override
    default boolean handleOnApplyHandPositionCompleted(boolean result) { return false; }
    @Override
    default boolean handleOnMovingHandsCompleted(boolean result) { return false; }
    @Override
    default boolean handleOnRequestHandsControlCompleted(boolean result) { return false; }
    @Override
    default boolean handleOnReleaseHandsControlCompleted(boolean result) { return false; }
    @Override
    default boolean handleSetSecondTimeZone(boolean result) { return false; }
    @Override
    default boolean handleOnSetButtonMappingWithoutHID() { return false; }
}
