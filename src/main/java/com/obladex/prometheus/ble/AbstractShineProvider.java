/*
 * Defines the operations a device provider offers over Bluetooth LE: scanning, connecting,
 * syncing, firmware update, configuration, animations, alarms and notifications. Each method has a
 * do-nothing body and a fixed default return, so a subclass overrides only the operations its
 * device supports, and callers can invoke the rest without checks. Defaults that report state are
 * negative: close, sendCallNotification, isStreaming and isConnected return false, and the getters
 * return null.
 */
package com.obladex.prometheus.ble;

import android.content.Context;

import com.evlaria.ble.setting.pluto.AlarmSettings;
import com.evlaria.ble.setting.pluto.GoalHitNotificationSettings;
import com.evlaria.ble.setting.pluto.InactivityNudgeSettings;
import com.evlaria.ble.setting.pluto.NotificationsSettings;
import com.evlaria.ble.shine.ShineConfiguration;
import com.evlaria.ble.shine.ShineConnectionParameters;
import com.evlaria.ble.shine.ShineDevice;
import com.evlaria.ble.shine.ShineEventAnimationMapping;
import com.evlaria.ble.shine.ShineProfile;

public abstract class AbstractShineProvider{

	public void startScanning() { };

    public void stopScanning() { };

	/**
	 * Progress and completion reach the caller only through the callback; this body never invokes
	 * it, so a provider without an override leaves the callback silent.
	 */
	public void startOTA(byte[] data, ShineProfile.OTACallback callback) { };

	public boolean close() { return false; };

	/**
	 * Unlike the other boolean defaults, this returns true, so a subclass that does not override
	 * it reports success without connecting anything.
	 */
	public boolean connectProfile(ShineDevice shineDevice, Context context) { return true; };

	public void startGettingDeviceConfiguration() { };

	public void startSettingDeviceConfig(ShineConfiguration config) { };

	public void startSyncing(ShineProfile.SyncCallback syncCallback) { };

	public void playAnimation() { };

	public String getFirmwareVersion() { return null; };

	public String getModelNumber() { return null; };

    public ShineDevice getDevice() { return null; };

	public void startChangeSerialNumber(String serialNumber) { };

	public void startSettingConnectionParams(ShineConnectionParameters params) { };

	public void startActivating() { };

	public void startGettingActivationState() { };

	public void startStreamingUserInputEvents(ShineProfile.StreamingCallback streamingCallback) { };

	public void mapEventAnimation(ShineEventAnimationMapping[] mappings) { };

	public void startButtonAnimation(short animationId, short animationLoop) { };

	public void unmapAllEventAnimation() { };

	public void setSingleAlarm(AlarmSettings alarm) { };

	public void setCallTextNotification(NotificationsSettings notificationsSettings) { };

	public void disableAllCallTextNotification() { };

	public void setInactivityNudge(InactivityNudgeSettings inactivityNudgeSettings) { };

	public void clearAllAlarms() { };

	public void setHitGoalNotification(GoalHitNotificationSettings settings) { };

	public void interruptCurrentAction() { };

	public void stopAnimation() { };

	public void playCallNotificationLed() { };

	public void playCallNotificationSound() { };

	public void playCallNotificationVibrate() { };

	public boolean sendCallNotification() { return false; };

	public boolean isStreaming() { return false; };

	public boolean isConnected() { return false; };

	public void notifySessionStop() { };
}
