/*
 * Wraps a Shine Bluetooth adapter and one connected Shine profile behind the provider interface,
 * so callers scan, connect, configure, sync and play feedback without touching the library
 * directly. Scanning reports devices through the scan callback, and connectProfile opens the
 * profile that almost every other method then forwards to. The profile is held in a static field,
 * so all instances share one connection; connectProfile closes any existing one before replacing
 * it, and close clears it. Most device commands report their outcome asynchronously through the
 * configuration callback given at construction. When no profile is held, commands only log a
 * warning, and getters return null or false.
 */
package com.obladex.prometheus.ble;

import android.content.Context;

import com.evlaria.ble.setting.pluto.AlarmSettings;
import com.evlaria.ble.setting.pluto.GoalHitNotificationSettings;
import com.evlaria.ble.setting.pluto.InactivityNudgeSettings;
import com.evlaria.ble.setting.pluto.NotificationsSettings;
import com.evlaria.ble.setting.pluto.PlutoSequence;
import com.evlaria.ble.shine.ShineAdapter;
import com.evlaria.ble.shine.ShineConfiguration;
import com.evlaria.ble.shine.ShineConnectionParameters;
import com.evlaria.ble.shine.ShineDevice;
import com.evlaria.ble.shine.ShineEventAnimationMapping;
import com.evlaria.ble.shine.ShineProfile;
import com.evlaria.ble.shine.controller.ConfigurationSession;
import com.obladex.prometheus.common.utils.MLog;

import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class ShineSDKProvider extends AbstractShineProvider{

	public static final String TAG = "ShineSDKProvider";
	protected ShineProfile.ConnectionCallback mConnectionCallback;
	protected ShineAdapter.ShineScanCallback mShineScanCallback;
	/**
	 * Receives the asynchronous result of most device commands below, including configuration,
	 * animation, alarm, notification and activation calls.
	 */
	protected ShineProfile.ConfigurationCallback mConfigurationCallBack;
	protected ShineAdapter mShineAdapter;
    /**
     * Static, so every instance of this provider sees and replaces the same profile; null means
     * nothing is connected. Only connectProfile sets it and only close clears it.
     */
    private static ShineProfile mShineProfile;
    private Context mContext;
	
	public ShineSDKProvider(ShineAdapter.ShineScanCallback shineScanCallback,
			ShineProfile.ConnectionCallback shineCallback, ShineProfile.ConfigurationCallback configCallback, Context context){
	    mContext = context;
		mShineScanCallback = shineScanCallback;
		mConnectionCallback = shineCallback;
		mConfigurationCallBack = configCallback;
		// The adapter is fetched once here; the scanning methods check it for null before each
		// use.
		mShineAdapter = ShineAdapter.getDefaultAdapter(context);
	}
	
	@Override
	public boolean close() {
        boolean result = true;
        // Returns false when no profile was held, and true after closing and clearing it;
        // afterwards every forwarding method logs and does nothing until connectProfile runs
        // again.
        if (mShineProfile != null) {
            mShineProfile.close();
            mShineProfile = null;
        } else
            result = false;
        return result;
	}

	@Override
	public void startScanning() {
        if (mShineScanCallback != null && mShineAdapter != null) {
            mShineAdapter.startScanning(mShineScanCallback);
            // Runs right after the scan starts, so devices already connected to the system reach
            // the same onScanResult path as freshly scanned ones.
            retrieveConnectedDevices();
        } else
            MLog.w(TAG, "Can't start scanning, mShineAdapter = null || mShineScanCallback = null");
	}

    public void retrieveConnectedDevices() {
        if (mShineScanCallback != null && mShineAdapter != null) {
            MLog.i(TAG, "Get connected shines");
            mShineAdapter.getConnectedShines(new ShineAdapter.ShineRetrieveCallback() {
                @Override
                public void onConnectedShinesRetrieved(List<ShineDevice> arrayOfDevices) {
                    MLog.i(TAG, (new StringBuilder()).append(arrayOfDevices.size()).append(" connected shine(s)").toString());
                    // The loop only exits through the return when the iterator is exhausted; an
                    // empty list returns on the first pass.
                    Iterator iterator = arrayOfDevices.iterator();
                    for (;;) {
                        if (!iterator.hasNext())
                            return;
                        ShineDevice shineDevice = (ShineDevice) iterator.next();
                        // A device with a non-empty serial number is reported at once with 0 as
                        // the second argument; one with a null or empty serial is first connected
                        // so the serial can be read.
                        if (shineDevice.getSerialNumber() != null && shineDevice.getSerialNumber().length() > 0) {
                            // Checked again because this runs later on the library's callback,
                            // when the field could have been cleared.
                            if (mShineScanCallback != null)
                                mShineScanCallback.onScanResult(shineDevice, 0);
                        } else
                            connectToReadSerialNumber(shineDevice);
                    }
                }
            });
        } else
            MLog.w(TAG, "can't retrieve connectedShine, mShineAdapter = null || mShineScanCallback = null");
    }

    /**
     * Opens a temporary profile with its own callback, passing true where connectProfile passes
     * false, and never stores it in the shared field. Only the CONNECTED state is handled: the
     * temporary profile is closed and the device is reported only if its serial number is now
     * non-empty. If the device never connects, nothing is reported.
     */
    public void connectToReadSerialNumber(ShineDevice shineDevice) {
        // Final copy so the anonymous callback can capture it.
        final ShineDevice device = shineDevice;
        MLog.i(TAG, (new StringBuilder()).append("Connect to read serialNumber. Context: ").append(mContext).append(" Device: ").append(device).toString());
        device.connectProfile(mContext, true, new ShineProfile.ConnectionCallback() {
            @Override
            public void onConnectionStateChanged(ShineProfile shineProfile, ShineProfile.State state) {
                if (state == ShineProfile.State.CONNECTED) {
                    MLog.i(TAG, (new StringBuilder()).append("SerialNumber: ").append(device.getSerialNumber()).toString());
                    // Closed before reporting so this short read connection does not stay open
                    // alongside the shared profile.
                    if (shineProfile != null)
                        shineProfile.close();
                    if (device.getSerialNumber() != null && device.getSerialNumber().length() > 0 && mShineScanCallback != null)
                        mShineScanCallback.onScanResult(device, 0);
                }
            }
        });
    }
	
	@Override
	public void stopScanning() {
		// Unlike startScanning, this does not check the scan callback, so a null callback is
		// passed straight to the adapter.
		if (mShineAdapter != null)
			mShineAdapter.stopScanning(mShineScanCallback);
		else
			MLog.w(TAG, "can't stop scanning, mShineAdapter = null");
	}

	@Override
	public void startOTA(byte[] imgData, ShineProfile.OTACallback otaCallback) {
		if (mShineProfile != null)
			mShineProfile.ota(imgData, otaCallback);
		else
			MLog.w(TAG, "can't start OTAing, mShineProfile = null");
	}

	@Override
	public boolean connectProfile(ShineDevice shineDevice, Context context) {
        // Returns false when the device or connection callback is null, or when the library
        // returns no profile. For example, calling this for device B while A is connected closes A
        // first; if B then returns null, the shared field stays null and no connection remains.
        boolean result = true;
        if (mConnectionCallback != null && shineDevice != null) {
            if (mShineProfile != null)
                mShineProfile.close();
            // True here only means a profile object came back; state changes arrive later through
            // mConnectionCallback, and isConnected reflects the current state.
            mShineProfile = shineDevice.connectProfile(context, false, mConnectionCallback);
            if (mShineProfile == null) {
                result = false;
                MLog.w(TAG, "try to connect profile but return null");
            }
        } else {
            result = false;
            MLog.w(TAG, "can't connect profile, device = null || mShineCallback = null");
        }
        return result;
	}

	@Override
	public void startGettingDeviceConfiguration() {
	    if (mShineProfile != null)
            mShineProfile.getDeviceConfiguration(mConfigurationCallBack);
        else
            MLog.w(TAG, "ShineProfile = null, can't get device config");
	}

	@Override
	public void startSettingDeviceConfig(ShineConfiguration shineConfiguration) {
	    if (mShineProfile != null) {
            // The session carries the given configuration plus the current time;
            // prepareSetTimeParams must run before sending so the time fields are filled.
            ConfigurationSession configurationSession = new SetConfigurationSession(shineConfiguration);
            ((SetConfigurationSession)configurationSession).prepareSetTimeParams();
            mShineProfile.setDeviceConfiguration(configurationSession, mConfigurationCallBack);
        } else
            MLog.w(TAG, "ShineProfile = null, can't set device config");
	}

	@Override
	public void startSyncing(ShineProfile.SyncCallback syncCallback) {
        if (mShineProfile != null)
            mShineProfile.sync(syncCallback);
        else
            MLog.w(TAG, "ShineProfile = null, can't start sync");
	}

	@Override
	public void playAnimation() {
	    if (mShineProfile != null)
            mShineProfile.playAnimation(mConfigurationCallBack);
        else
            MLog.w(TAG, "ShineProfile = null, can't play animation");
	}

	@Override
	public ShineDevice getDevice() {
        // Returns null when no profile is held.
        ShineDevice shineDevice = null;
        if (mShineProfile != null)
            shineDevice = mShineProfile.getDevice();
        else
            MLog.w(TAG, "ShineProfile = null, can't get device");
        return shineDevice;
	}

	@Override
	public String getFirmwareVersion() {
        // Null both when no profile is held and whenever the library itself returns null.
        String firmwareVersion = null;
        if (mShineProfile != null)
            firmwareVersion = mShineProfile.getFirmwareVersion();
        else
            MLog.w(TAG, "ShineProfile = null, can't get firmware version");
        return firmwareVersion;
	}

	@Override
	public String getModelNumber() {
        String modelNumber = null;
        if (mShineProfile != null)
            modelNumber = mShineProfile.getModelNumber();
        else
            MLog.w(TAG, "ShineProfile = null, can't get model number");
        return modelNumber;
	}

	@Override
	public void startChangeSerialNumber(String serialNumber) {
        if (mShineProfile != null)
            mShineProfile.changeSerialNumber(serialNumber, mConfigurationCallBack);
        else
            MLog.w(TAG, "ShineProfile = null, can't reset serial number");
	}

	@Override
    public void startSettingConnectionParams(ShineConnectionParameters shineConnectionParameters) {
        if (mShineProfile != null)
            mShineProfile.setConnectionParameters(shineConnectionParameters, mConfigurationCallBack);
        else
            MLog.w(TAG, "ShineProfile = null, can't start setting connection params");
	}

	@Override
    public void startActivating() {
        if (mShineProfile != null)
            mShineProfile.activate(mConfigurationCallBack);
        else
            MLog.w(TAG, "ShineProfile = null, can't start activating");
	}

	@Override
    public void startGettingActivationState() {
        if (mShineProfile != null)
            mShineProfile.getActivationState(mConfigurationCallBack);
        else
            MLog.w(TAG, "ShineProfile = null, can't start getting activation state");
	}

	@Override
    public void startStreamingUserInputEvents(ShineProfile.StreamingCallback streamingCallback) {
        if (mShineProfile != null)
            mShineProfile.streamUserInputEvents(streamingCallback);
        else
            MLog.w(TAG, "ShineProfile = null, can't start streaming user input events");
	}

	@Override
    public void mapEventAnimation(ShineEventAnimationMapping[] shineEventAnimationMapping) {
        if (mShineProfile != null)
            mShineProfile.mapEventAnimations(shineEventAnimationMapping, mConfigurationCallBack);
        else
            MLog.w(TAG, "ShineProfile = null, can't map event user animation");
	}

	@Override
    public void startButtonAnimation(short animationNo, short loopNum) {
        if (mShineProfile != null)
            mShineProfile.startButtonAnimation(animationNo, loopNum, mConfigurationCallBack);
        else
            MLog.w(TAG, "ShineProfile = null, can't start button animation");
	}

	@Override
    public void unmapAllEventAnimation() {
        if (mShineProfile != null)
            mShineProfile.unmapAllEventAnimation(mConfigurationCallBack);
        else
            MLog.w(TAG, "ShineProfile = null, can't unmap all button animation");
	}

	@Override
    public void setSingleAlarm(AlarmSettings alarmSettings) {
        if (mShineProfile != null)
            mShineProfile.setSingleAlarm(alarmSettings, mConfigurationCallBack);
        else
            MLog.w(TAG, "ShineProfile = null, can't set single alarm");
	}

	@Override
    public void setCallTextNotification(NotificationsSettings callTextNotificationSettings) {
        if (mShineProfile != null)
            mShineProfile.setCallTextNotifications(callTextNotificationSettings, mConfigurationCallBack);
        else
            MLog.w(TAG, "ShineProfile = null, can't set call text notification");
    }

	@Override
    public void disableAllCallTextNotification() {
        if (mShineProfile != null)
            mShineProfile.disableAllCallTextNotifications(mConfigurationCallBack);
        else
            MLog.w(TAG, "ShineProfile = null, can't disable call text notification");
	}

	@Override
    public void setInactivityNudge(InactivityNudgeSettings inactivityNudgeSettings) {
        if (mShineProfile != null)
            mShineProfile.setInactivityNudge(inactivityNudgeSettings, mConfigurationCallBack);
        else
            MLog.w(TAG, "ShineProfile = null, can't set InactivityNudge");
	}

	@Override
    public void clearAllAlarms() {
        if (mShineProfile != null)
            mShineProfile.clearAllAlarms(mConfigurationCallBack);
        else
            MLog.w(TAG, "ShineProfile = null, can't clear all alarms");
	}

	@Override
    public void setHitGoalNotification(GoalHitNotificationSettings goalHitNotificationSettings) {
        if (mShineProfile != null)
            mShineProfile.setGoalReachNotification(goalHitNotificationSettings, mConfigurationCallBack);
        else
            MLog.w(TAG, "ShineProfile = null, can't set hit goal notification");
	}

	@Override
    public void playCallNotificationLed() {
        // The sequence, count and 2000 are fixed here, so changing them changes what every caller
        // of this method plays; the sound and vibration variants below follow the same pattern
        // with their own values.
        if (mShineProfile != null)
            mShineProfile.playLEDAnimation(new PlutoSequence.LED((short)4), (short)8, 2000, mConfigurationCallBack);
        else
            MLog.w(TAG, "ShineProfile = null, can't play led");
	}

	@Override
    public void playCallNotificationSound() {
        if (mShineProfile != null)
            mShineProfile.playSound(new PlutoSequence.Sound((short)1), (short)5, 2000, mConfigurationCallBack);
        else
            MLog.w(TAG, "ShineProfile = null, can't play sound");
	}

	@Override
    public void playCallNotificationVibrate() {
        if (mShineProfile != null)
            mShineProfile.playVibration(new PlutoSequence.Vibe((short)4), (short)5, 2000, mConfigurationCallBack);
        else
            MLog.w(TAG, "ShineProfile = null, can't play vibrate");
	}

	@Override
    public boolean sendCallNotification() {
	    // Unlike most commands, this returns the library's immediate boolean result, and it
	    // returns false when no profile is held.
	    boolean result = false;
	    if (mShineProfile != null)
            result = mShineProfile.sendCallNotification(mConfigurationCallBack);
	    else
            MLog.w(TAG, "ShineProfile = null, can't play vibrate");
        return result;
	}

	@Override
    public void interruptCurrentAction() {
        if (mShineProfile != null)
            mShineProfile.interrupt();
        else
            MLog.w(TAG, "ShineProfile = null, can't interrupt");
	}

	@Override
    public void stopAnimation() {
        if (mShineProfile != null)
            mShineProfile.stopPlayingAnimation(mConfigurationCallBack);
        else
            MLog.w(TAG, "ShineProfile = null, can't interrupt");
	}

	@Override
	public boolean isStreaming() {
	    // Defaults to false when no profile is held, which callers cannot tell apart from a
	    // connected profile that is not streaming.
	    boolean result = false;
	    if (mShineProfile != null)
            result = mShineProfile.isStreaming();
        else
            MLog.w(TAG, "ShineProfile = null, can't judge is streaming");
        return result;
	}

	@Override
    public boolean isConnected() {
        // Gives the same false for no profile and for a disconnected one, and does not log, unlike
        // the other methods.
        return (mShineProfile != null && mShineProfile.isConnected());
    }
	
	@Override
	public void notifySessionStop() {
	    if (mShineProfile != null)
            mShineProfile.notifySessionStop();
        else
            MLog.w(TAG, "ShineProfile = null, can't notify session stop");
	}
	
	/**
	 * Fills the inherited session fields (configuration, timestamp, partial second, time zone
	 * offset) that setDeviceConfiguration reads. Being a non-static inner class, it is only built
	 * from startSettingDeviceConfig.
	 */
	private class SetConfigurationSession extends ConfigurationSession {

	    public SetConfigurationSession(ShineConfiguration shineConfiguration) {
	        mShineConfiguration = shineConfiguration;
	    }
	    
	    /**
	     * Splits the current epoch milliseconds into whole seconds and a millisecond remainder,
	     * and records the local offset in minutes. For example, 5,123,456 ms gives mTimestamp
	     * 5,123 and mPartialSecond 456.
	     */
	    private void prepareSetTimeParams() {
	        long curTimeInMilli = System.currentTimeMillis();
	        mTimestamp = curTimeInMilli / 1000;
	        // Integer division truncated the seconds, so this difference is 0 to 999 for
	        // non-negative times and always fits in a short.
	        mPartialSecond = (short) (curTimeInMilli - mTimestamp * 1000);
	        // getOffset includes daylight saving at this instant; an offset of 19,800,000 ms
	        // becomes 19,800 s and then 330 minutes, and -18,000,000 ms becomes -300.
	        mTimeZoneOffset = (short) (TimeZone.getDefault().getOffset(curTimeInMilli) / 1000 / 60);
	    }
	}

}
