/*
 * Drives a Bluetooth wearable through the Shine SDK: scanning, connecting, configuration, sync,
 * firmware update, notifications, button mapping and moving the watch hands. Scanning runs through
 * the SDK adapter with mSdkBleCallback. A successful startScanning also reports devices that are
 * already connected through the same onScanResult path. connectDevice stores a single active
 * ShineProfile, and most later commands forward to that profile with mSdkBleCallback as listener;
 * with no profile they only log a warning. The collaborators come from the public constructor or
 * from initCallback, and the shared instance from getInstance starts with every field null.
 */
package com.obladex.prometheus.communite.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.evlaria.ble.setting.custommode.CustomModeSettings;
import com.evlaria.ble.setting.custommode.ModeDisplayCustomModeSettings;
import com.evlaria.ble.setting.flashlink.CustomModeEnum;
import com.evlaria.ble.setting.flashlink.FlashButtonMode;
import com.evlaria.ble.setting.lapCounting.LapCountingMode;
import com.evlaria.ble.setting.pluto.AlarmSettings;
import com.evlaria.ble.setting.pluto.InactivityNudgeSettings;
import com.evlaria.ble.setting.pluto.NotificationsSettings;
import com.evlaria.ble.setting.pluto.PlutoSequence;
import com.evlaria.ble.setting.sam.HandControl;
import com.evlaria.ble.setting.sam.HandSettings;
import com.evlaria.ble.setting.sam.SAMEnum;
import com.evlaria.ble.setting.speedo.ActivityType;
import com.evlaria.ble.shine.ShineAdapter;
import com.evlaria.ble.shine.ShineConfiguration;
import com.evlaria.ble.shine.ShineConnectionParameters;
import com.evlaria.ble.shine.ShineDevice;
import com.evlaria.ble.shine.ShineProfile;
import com.evlaria.ble.shine.controller.ConfigurationSession;
import com.obladex.prometheus.common.utils.CalibrationUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.link.enums.ButtonAction;
import com.obladex.prometheus.link.enums.ButtonGesture;
import com.obladex.prometheus.link.model.Button;
import com.obladex.prometheus.service.appnotifications.LedColor;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class BleAdapter {
	public static final String TAG = BleAdapter.class.getSimpleName();
	private Context mContext;
	/**
	 * SDK adapter used for scanning, building devices from MAC addresses and listing connected
	 * devices; it is null until the constructor or initCallback runs.
	 */
	private ShineAdapter mSdkBleAdapter;
	/**
	 * The single active connection. Each device command is sent through it and is skipped with a
	 * warning while it is null. connectDevice replaces it and close clears it.
	 */
	private ShineProfile mSdkBleProfile;
    /**
     * Listener handed to scanning, connection and most profile commands, so their results come
     * back to one place.
     */
    private SdkBleCallback mSdkBleCallback;
    /**
     * Handler() binds to the Looper of the thread that first loads this class, and it throws if
     * that thread has none, so load the class on a looper thread such as the main thread.
     * connectDevice uses it to post the already-connected state.
     */
    public static final Handler sHandler = new Handler();
    /**
     * Passed only by setCustomMode and setTopButtonMode, in place of mSdkBleCallback.
     */
    private ShineProfile.ConfigurationCallback mSdkConfigurationCallBack;
    /**
     * Used only by getHidConnectedDevices; retrieveConnectedDevices supplies its own anonymous
     * callback instead.
     */
    private ShineAdapter.ShineRetrieveCallback mShineRetrieveCallback;
    /**
     * Registered on a device by startHidConnection just before the HID connect is started.
     */
    private ShineDevice.ShineHIDConnectionCallback mShineHIDConnectionCallback;

    /**
     * Builds a fully wired adapter with the same assignments as initCallback; such an instance
     * keeps its own profile, separate from the shared one.
     */
    public BleAdapter(@NonNull Context context, @NonNull SdkBleCallback bleCallback,
                      @NonNull ShineProfile.ConfigurationCallback cfgCallback,
                      @NonNull ShineAdapter.ShineRetrieveCallback retrieveCallback,
                      @NonNull ShineDevice.ShineHIDConnectionCallback hidConnectionCallback){
    	mContext = context;
    	mSdkBleCallback = bleCallback;
    	mSdkBleAdapter = ShineAdapter.getDefaultAdapter(context);
    	mSdkConfigurationCallBack = cfgCallback;
    	mShineRetrieveCallback = retrieveCallback;
    	mShineHIDConnectionCallback = hidConnectionCallback;
    }

    /**
     * Used only by the holder below. Every field stays null, so initCallback must run before any
     * call that reaches the SDK adapter or the callbacks.
     */
    private BleAdapter() {
    }
    /**
     * Holder idiom: the JVM creates the instance once, on the first getInstance call, under its
     * class-initialisation locking.
     */
    private static final class InstanceHolder {
        public static final BleAdapter instance = new BleAdapter();
    }

    public static BleAdapter getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Re-fetches the default adapter and replaces every callback but leaves mSdkBleProfile alone.
     * A connection that is held survives the call, and later commands report to the new callbacks.
     */
    public void initCallback(@NonNull Context context, @NonNull SdkBleCallback bleCallback,
                             @NonNull ShineProfile.ConfigurationCallback cfgCallback,
                             @NonNull ShineAdapter.ShineRetrieveCallback retrieveCallback,
                             @NonNull ShineDevice.ShineHIDConnectionCallback hidConnectionCallback){
        mContext = context;
        mSdkBleCallback = bleCallback;
        mSdkBleAdapter = ShineAdapter.getDefaultAdapter(context);
        mSdkConfigurationCallBack = cfgCallback;
        mShineRetrieveCallback = retrieveCallback;
        mShineHIDConnectionCallback = hidConnectionCallback;
    }

	/**
	 * Returns true only when a profile was held and closed; returns false when nothing was
	 * connected.
	 */
	public boolean close() {
		boolean bresult = false;
		if (mSdkBleProfile != null) {
            mSdkBleProfile.close();
            mSdkBleProfile = null;
            bresult = true;
        }
		return bresult;
	}

	/**
	 * Returns null for an address that Android's checkBluetoothAddress rejects, for example one
	 * with lowercase hex digits; otherwise the SDK builds the device.
	 */
	public ShineDevice createShineDevice(String mac) {
        if (!checkMac(mac)) {
            return null;
        }

        return mSdkBleAdapter.buildShineDevice(mac);
    }

    /**
     * Returns true only when the SDK accepts the scan. On success it also reports devices that are
     * already connected. An IllegalStateException from the SDK is logged and gives false.
     */
    public boolean startScanning() {
    	boolean bresult = false;
        if (mSdkBleAdapter != null) {
            try {
                boolean result = mSdkBleAdapter.startScanning(mSdkBleCallback);
                if (result){
                	bresult = true;
                	retrieveConnectedDevices();
                }else{
                	MLog.w(TAG, "Start scanning failed");
                }	
            }catch (IllegalStateException exp){
            	MLog.e(TAG, "Start scanning failed", exp);
            }
        }else{
        	MLog.w(TAG, "Can't start scanning, mShineAdapter = null || mShineScanCallback = null");
        }
        return bresult;
    }
	
	/**
	 * Asks the SDK for connected devices. Each one with a non-empty serial number goes straight to
	 * onScanResult with 0 as its second argument; each one without a serial is connected first so
	 * the serial can be read.
	 */
	private void retrieveConnectedDevices(){
		if (mSdkBleAdapter != null) {
			MLog.i(TAG, "Retrieve GATT and HID connected devices");
			mSdkBleAdapter.getConnectedShines(new ShineAdapter.ShineRetrieveCallback() {
				@Override
				public void onConnectedShinesRetrieved(List<ShineDevice> shineDevices) {
					MLog.i(TAG, shineDevices.size() + " device(s) retrieved");
					for (ShineDevice shineDevice : shineDevices) {
                        // Null and empty serial numbers are both treated as missing.
                        if( shineDevice.getSerialNumber() != null && shineDevice.getSerialNumber().length() > 0 ) {
                            mSdkBleCallback.onScanResult(shineDevice, 0);
                        }else{
                            connectToReadSerialNumber(shineDevice);
                        }
					}
				}
			});
		}else{
			MLog.w(TAG, "can't retrieve connectedShine, mShineAdapter = null || mShineScanCallback = null");
		}
	}

    /**
     * Opens a short-lived profile with its own listener, so mSdkBleCallback never sees this
     * connection and mSdkBleProfile is not changed. Only the CONNECTED state is handled. Once
     * connected, the profile is closed and the device is reported only if a serial number is now
     * present; a device that still has none is dropped without a log.
     */
    private void connectToReadSerialNumber(final ShineDevice device)
    {
        MLog.i(TAG, "Connect to read serialNumber. Context: " + mContext + " Device: " + device);

        device.connectProfile(mContext, true, new ShineProfile.ConnectionCallback() {
            @Override
            public void onConnectionStateChanged(ShineProfile shineProfile, ShineProfile.State state)
            {
            	if(state == ShineProfile.State.CONNECTED) {
                    MLog.i(TAG, "SerialNumber: " + device.getSerialNumber());
                    // This profile is stored nowhere else, so this close is the only thing that
                    // releases it.
                    if( shineProfile!= null) shineProfile.close();

                    if( device.getSerialNumber() != null && device.getSerialNumber().length() > 0 ) {
                        mSdkBleCallback.onScanResult(device, 0);
                    }
            	}
            }
        });
    }
	
	/**
	 * Stops the scan registered with the current mSdkBleCallback. If initCallback replaced the
	 * callback after startScanning, this is a different object from the one the scan was started
	 * with.
	 */
	public void stopScanning() {
		if (mSdkBleAdapter != null) {
			mSdkBleAdapter.stopScanning(mSdkBleCallback);
		}
	}
	
    /**
     * Hands the image to the held profile with a one-entry options bundle; progress and outcome
     * arrive through mSdkBleCallback. With no profile, nothing is sent.
     */
    public void startOta(byte[] firmwareImage) {
    	if( mSdkBleProfile != null )
        {
        	Bundle options = new Bundle();
        	options.putBoolean("com.evlaria.ble.Shine.ShineProfile.skipResumeOTA", false);
        	mSdkBleProfile.ota(firmwareImage, mSdkBleCallback, options);
        } else {
        	MLog.w(TAG, "can't start OTAing, mShineProfile = null");
        }
    }
    
    /**
     * Keeps at most one connection: any previous profile is closed first. A device whose profile
     * is already connected is reused rather than reconnected; otherwise a new GATT connection is
     * opened with the given context rather than mContext. Returns false only when the SDK returns
     * no profile.
     */
    public boolean connectDevice(@NonNull final ShineDevice device, Context context) {
		boolean bresult = false;
		
		if(mSdkBleProfile != null){
			mSdkBleProfile.close();
		}
		
		// Both branches overwrite mSdkBleProfile, so a failed connect leaves it null and later
		// commands are skipped.
		if( device.getShineProfile() != null && device.getShineProfile().isConnected()) {
			// Already connected: report the connected state to the callback ourselves.
			sHandler.post(new Runnable() {
				@Override
				public void run() {
					MLog.i(TAG, "Already connected, post onConnectionStateChanged");
					mSdkBleCallback.onConnectionStateChanged(device.getShineProfile(), ShineProfile.State.CONNECTED);
				}
			});
			mSdkBleProfile = device.getShineProfile();
			bresult = true;
		}else{
			mSdkBleProfile = device.connectProfile(context, false, mSdkBleCallback);
			if (mSdkBleProfile == null)
            {
                MLog.w(TAG, "try to connect profile but return null");
            }else
            {
            	bresult = true;
            }
		}
		
		return bresult;
	}
    
    public void startGettingDeviceConfiguration() {
    	if (mSdkBleProfile != null) {
    		mSdkBleProfile.getDeviceConfiguration(mSdkBleCallback);
    	}else{ 
    		MLog.w(TAG, "ShineProfile = null, can't get device config");
    	}
    }

    /**
     * Wraps the configuration in a session stamped with the current time. The time is split into
     * whole seconds and a millisecond remainder, for example 12345 ms gives mTimestamp 12 and
     * mPartialSecond 345. The local UTC offset is added in minutes.
     */
    public void startSettingDeviceConfig(ShineConfiguration shineConfiguration) {
    	if (mSdkBleProfile != null) {
    		ConfigurationSession deviceConfig = new ConfigurationSession() {
            };

            deviceConfig.mShineConfiguration = shineConfiguration;
            long timestampInMS = System.currentTimeMillis();
            deviceConfig.mTimestamp = timestampInMS / 1000;
            deviceConfig.mPartialSecond = (short) (timestampInMS - deviceConfig.mTimestamp * 1000);
            // getOffset at this instant includes daylight saving. For example, an offset of
            // -12600000 ms becomes -210 minutes, which fits easily in a short.
            deviceConfig.mTimeZoneOffset = (short) (TimeZone.getDefault().getOffset(timestampInMS) / 1000 / 60);
    		
    		mSdkBleProfile.setDeviceConfiguration(deviceConfig, mSdkBleCallback);
    	}else{ 
    		MLog.w(TAG, "ShineProfile = null, can't set device config");
    	}
    }
    
    /**
     * Returns nothing; the activity type arrives through mSdkBleCallback.
     */
    public void getActivityTaggingType(){
    	if (mSdkBleProfile != null) {
    		mSdkBleProfile.getActivityType(mSdkBleCallback);
    	}else{ 
    		MLog.w(TAG, "ShineProfile = null, can't get device activity tagging type");
    	}
    }
    
    public void setActivityType(ActivityType actType){
    	if (mSdkBleProfile != null) {
    		mSdkBleProfile.setActivityType(actType, mSdkBleCallback);
    	}else{ 
    		MLog.w(TAG, "ShineProfile = null, can't set device activity tagging type");
    	}
    }
    
    /**
     * Starts a sync whose data and completion come back through mSdkBleCallback.
     */
    public void startSyncing(){
    	if (mSdkBleProfile != null) {
    		mSdkBleProfile.sync(mSdkBleCallback);
    	}else{ 
    		MLog.w(TAG, "ShineProfile = null, can't start sync");
    	}
    }
    
    public void playAnimation(){
    	if (mSdkBleProfile != null) {
    		mSdkBleProfile.playAnimation(mSdkBleCallback);
    	}else{ 
    		MLog.w(TAG, "ShineProfile = null, can't play animation");
    	}
    }
    
    /**
     * Returns null, and logs, when no profile is held.
     */
    public ShineDevice getDevice(){
    	ShineDevice device = null;
    	if (mSdkBleProfile != null) {
    		device = mSdkBleProfile.getDevice();
    	}else{ 
    		MLog.w(TAG, "ShineProfile = null, can't get device");
    	}
    	return device;
    }

    /**
     * Returns null either when no profile is held or when the profile itself has no version.
     */
    public String getFirmwareVersion() {
    	String result = null;
    	if (mSdkBleProfile != null) {
    		result = mSdkBleProfile.getFirmwareVersion();
    	}else{ 
    		MLog.w(TAG, "ShineProfile = null, can't get firmware version");
    	}
    	return result;
	}

    public String getModelNumber() {
    	String result = null;
    	if (mSdkBleProfile != null) {
    		result = mSdkBleProfile.getModelNumber();
    	}else{ 
    		MLog.w(TAG, "ShineProfile = null, can't get model number");
    	}
    	return result;
	}
    
    public void startSettingConnectionParams(ShineConnectionParameters params){
    	if (mSdkBleProfile != null) {
    		mSdkBleProfile.setConnectionParameters(params ,mSdkBleCallback);
    	}else{ 
    		MLog.w(TAG, "ShineProfile = null, can't start setting connection params");
    	}
    }
    
    public void startActivating(){
    	if (mSdkBleProfile != null) {
    		mSdkBleProfile.activate(mSdkBleCallback);
    	}else{ 
    		MLog.w(TAG, "ShineProfile = null, can't start activating");
    	}
    }
    
    public void startStreamingUserInputEvents(){
    	if(mSdkBleProfile != null){
    		mSdkBleProfile.streamUserInputEvents(mSdkBleCallback);
    	}else{
    		MLog.w(TAG, "ShineProfile = null, can't start streaming user input events");
    	}
    }
    
    /**
     * Maps a user-input event code to an animation number. Codes 12, 19, 20, 21 and 22 use ids
     * from the SDK enum, and 24 and 25 both give 24. Any other code leaves animNo at 0, so only a
     * warning is logged. For example, 25 becomes 24 and is played with the given repeat count. A
     * zero or negative enum id would be treated as unmatched too.
     */
    public void startButtonAnimation(int userInput, short repeats){
    	if(mSdkBleProfile != null){
    		short animNo = 0;
    		switch(userInput){
    			case 12:
    			    animNo = (short) CustomModeEnum.AnimNumber.LONG_PRESS_SUCCEEDED.getId();
    			    break;
    			case 19:
    				animNo = (short) CustomModeEnum.AnimNumber.SINGLE_CLICK_SUCCEEDED.getId();
    				break;
    			case 20:
    				animNo = (short) CustomModeEnum.AnimNumber.DOUBLE_CLICK_SUCCEEDED.getId();
    				break;
    			case 21:
    			    animNo = (short) CustomModeEnum.AnimNumber.TRIPLE_PRESS_SUCCEEDED.getId();
    			    break;
    			case 22:
    				animNo = (short) CustomModeEnum.AnimNumber.DOUBLE_PRESS_N_HOLD_SUCCEEDED.getId();
    				break;
    			case 24:
    			case 25:
    			    // both events share animation 24
    			    animNo = 24;
    			    break;
    			default:
    				break;
    		}
    		if(animNo > 0){
    			mSdkBleProfile.startButtonAnimation(animNo, repeats, mSdkBleCallback);
    		}else{
    			MLog.w(TAG, "No matched animation for user input event " + userInput);
    		}
    		
    	}else{
    		MLog.w(TAG, "ShineProfile = null, can't start button animation");
    	}
    }
    
    /**
     * Asks the device to drop every button-event mapping; the outcome comes back through
     * mSdkBleCallback.
     */
    public void unmapAllEvents(){
    	if(mSdkBleProfile != null){
    		mSdkBleProfile.unmapAllEvents(mSdkBleCallback);
    	}else{
    		MLog.w(TAG, "ShineProfile = null, can't unmap all button events");
    	}
    }
    
    public void startGettingMappingType(){
    	if(mSdkBleProfile != null){
    		mSdkBleProfile.getMappingType(mSdkBleCallback);
    	}else{
    		MLog.w(TAG, "ShineProfile = null, can't get mapping type");
    	}
    }
    
    /**
     * Sends one alarm as given; no validation happens here.
     */
    public void setSingleAlarm(AlarmSettings alarm){
    	if(mSdkBleProfile != null){
    		mSdkBleProfile.setSingleAlarm(alarm, mSdkBleCallback);
    	}else{
    		MLog.w(TAG, "ShineProfile = null, can't set single alarm");
    	}
    }
  
    public void setSecondTimeZone(short secondTimezone){
    	if(mSdkBleProfile != null){
    		mSdkBleProfile.setSecondTimezoneDisplay(secondTimezone, mSdkBleCallback);
    	}else{
    		MLog.w(TAG, "ShineProfile = null, can't set second timezone");
    	}
    }
    
    /**
     * Builds a fixed NotificationsSettings from constant LED, vibe and sound sequence values and
     * hands it to enableCallTextNotification.
     */
    public void setCallTextNotificationEnabled(boolean enabled){
    	NotificationsSettings nf = new NotificationsSettings(
                 new PlutoSequence.LED((short) 0),
                 new PlutoSequence.Vibe((short) 1),
                 new PlutoSequence.Sound((short) 3),
                 new PlutoSequence.LED((short) 0),
                 new PlutoSequence.Vibe((short) 1),
                 new PlutoSequence.Sound((short) 3),
                 (short) 0,
                 (short) 0,
                 (short) 0x18,
                 (short) 0);
    	enableCallTextNotification(nf);
    }
    
    public void enableCallTextNotification(NotificationsSettings notification){
    	if(mSdkBleProfile != null){
    		mSdkBleProfile.setCallTextNotifications(notification, mSdkBleCallback);
    	}else{
    		MLog.w(TAG, "ShineProfile = null, can't set call text notification");
    	}
    }
    
    public void disableAllCallTextNotification(){
    	if(mSdkBleProfile != null){
    		mSdkBleProfile.disableAllCallTextNotifications(mSdkBleCallback);
    	}else{
    		MLog.w(TAG, "ShineProfile = null, can't disable call text notification");
    	}
    }
    
    /**
     * Converts seconds since midnight into hour and minute. For example, 34200 gives 9:30 and
     * 64800 gives 18:00. The interval goes from seconds to minutes, so 3600 gives 60 and 90 gives
     * 1 because integer division truncates. Times of 24 hours or more are not wrapped: 90000 gives
     * hour 25.
     */
    public void setInactiveNudge(boolean isOn, int startTimeSec, int endTimeSec, int param) {
        short startHour = (short)(startTimeSec / 3600);
        short startMin = (short)((startTimeSec / 60) % 60);
        short endHour = (short)(endTimeSec / 3600);
        short endMin = (short)((endTimeSec / 60) % 60);
        short repeatInterval = (short)(param/60);
        
        InactivityNudgeSettings ins = new InactivityNudgeSettings(
                isOn, 
                new PlutoSequence.LED((short) 0),
                new PlutoSequence.Vibe((short) 3),
                new PlutoSequence.Sound((short) 1), 
                startHour, 
                startMin, 
                endHour, 
                endMin, 
                repeatInterval);
        
        setInactivityNudge(ins);
    }
    
    public void setInactivityNudge(InactivityNudgeSettings inactivityNudgeSettings){
    	if(mSdkBleProfile != null){
    		mSdkBleProfile.setInactivityNudge(inactivityNudgeSettings, mSdkBleCallback);
    	}else{
    		MLog.w(TAG, "ShineProfile = null, can't set InactivityNudge");
    	}
    }
    
    /**
     * Clears every alarm on the device through the held profile.
     */
    public void clearAllAlarms(){
        if(mSdkBleProfile != null){
            mSdkBleProfile.clearAllAlarms(mSdkBleCallback);
        }else{
            MLog.w(TAG, "ShineProfile = null, can't clear all alarms");
        }
    }
    
    /**
     * Returns the SDK's result; returns false when no profile is held.
     */
    public boolean sendCallNotification(){
    	boolean result = false;
    	if(mSdkBleProfile != null){
    		  result = mSdkBleProfile.sendCallNotification(mSdkBleCallback);
    	}else{
    		MLog.w(TAG, "ShineProfile = null, can't send call notification");
    	}
    	return result;
    }
    
    public boolean sendTextNotification(){
    	boolean result = false;
    	if(mSdkBleProfile != null){
    		  result = mSdkBleProfile.sendTextNotification(mSdkBleCallback);
    	}else{
    		MLog.w(TAG, "ShineProfile = null, can't send text notification");
    	}
    	return result;
    }

    /**
     * The color byte is widened to short, so values above 127 arrive negative; for example, (byte)
     * 0xFF becomes -1. The same count is cast to byte and passed in two places, so counts above
     * 127 wrap.
     */
    public boolean sendAppNotification(byte color, int count) {
        boolean result = false;
        if (mSdkBleProfile != null) {
            result = mSdkBleProfile.startSpecifiedNotification(new PlutoSequence.LED((short) 0),
                    new PlutoSequence.Color((short) color),
                    (byte) count,
                    (short) 1, new PlutoSequence.Vibe((short) 0x00),
                    (byte) count,
                    (short) 1, mSdkBleCallback);
        } else {
            MLog.w(TAG, "ShineProfile = null, can't send app notification");
        }

        return result;
    }

    public boolean sendAppHandNotification(int degree,int color){
        return sendHandNotificationInternal(SAMEnum.VibeEnum.OTHER_APP,degree,color);
    }

    /**
     * Type 0 selects CALL and any other value selects TEXT. Unlike sendAppHandNotification, color
     * is passed to the sub-eye as a raw value, without LedColor conversion.
     */
    public boolean sendAppHandCommand(int type,int degree,int color){

        if(type == 0){
            return setHandNotificationCommandInternal(SAMEnum.VibeEnum.CALL,degree,color);
        }else{
            return setHandNotificationCommandInternal(SAMEnum.VibeEnum.TEXT,degree,color);
        }
    }
    
    /**
     * Fixed color 5, converted to a sub-eye degree by LedColor.
     */
    public boolean sendCallHandNotification(int degree){
    	return sendHandNotificationInternal(SAMEnum.VibeEnum.CALL, degree, 5);
    }

    public boolean sendTextHandNotification(int degree){
    	return sendHandNotificationInternal(SAMEnum.VibeEnum.TEXT, degree, 1);
    }
    
    /**
     * A negative degree leaves out the hour and minute hands, so only the sub-eye moves. Otherwise
     * both hands get the same degree, cast to short. Every call passes the fixed argument 4000 to
     * sendSamNotification.
     */
    private boolean sendHandNotificationInternal(SAMEnum.VibeEnum type, int degree, int color){
        boolean result = false;
        if(mSdkBleProfile != null){
        	List<HandControl> handControls = new ArrayList<HandControl>(3);
        	
        	if(degree >= 0){
        		handControls.add(new HandControl(SAMEnum.HandID.HOUR, (short) degree));
        		handControls.add(new HandControl(SAMEnum.HandID.MINUTE, (short) degree));
        	}
            handControls.add(new HandControl(SAMEnum.HandID.SUB_EYE, (short) LedColor.getSubEyeDegree(color)));

            result = mSdkBleProfile.sendSamNotification(type, 4000, handControls, mSdkBleCallback);
        }else{
        	MLog.w(TAG, "ShineProfile = null, can't send app notification");
        }
        return result;
    }

 /**
  * Same as sendHandNotificationInternal, but the sub-eye value is used directly and -1 leaves it
  * out. A degree of -1 together with a subeye of -1 therefore sends an empty list.
  */
 private boolean setHandNotificationCommandInternal(SAMEnum.VibeEnum type, int degree, int subeye){
        boolean result = false;
        if(mSdkBleProfile != null){
        	List<HandControl> handControls = new ArrayList<HandControl>(3);

        	if(degree >= 0){
        		handControls.add(new HandControl(SAMEnum.HandID.HOUR, (short) degree));
        		handControls.add(new HandControl(SAMEnum.HandID.MINUTE, (short) degree));
        	}
        	if (subeye != -1) {
				handControls.add(new HandControl(SAMEnum.HandID.SUB_EYE, (short) subeye));
			}
            result = mSdkBleProfile.sendSamNotification(type, 4000, handControls, mSdkBleCallback);
        }else{
        	MLog.w(TAG, "ShineProfile = null, can't send app notification on command");
        }
        return result;
    }

    /**
     * Android's check accepts only a 17-character, colon-separated, uppercase-hex address and
     * returns false for null.
     */
    public boolean checkMac(String mac) {
        return BluetoothAdapter.checkBluetoothAddress(mac);
    }

    /**
     * Interrupts whatever action the held profile is running.
     */
    public void interruptCurrentAction(){
        if(mSdkBleProfile != null){
        	mSdkBleProfile.interrupt();
        }else{
        	MLog.w(TAG, "ShineProfile = null, can't interrupt");
        }
    }

    public void stopAnimation() {
        if(mSdkBleProfile != null){
        	mSdkBleProfile.stopPlayingAnimation(mSdkBleCallback);
        }else{
        	MLog.w(TAG, "ShineProfile = null, can't interrupt");
        }
    }
    
    /**
     * Returns false when no profile is held, which is the same answer as a profile that is not
     * streaming.
     */
    public boolean isStreaming(){
    	boolean result = false;
    	if(mSdkBleProfile != null){
    		result = mSdkBleProfile.isStreaming();
    	}else{
    		MLog.w(TAG, "ShineProfile = null, can't judge is streaming");
    	}
    	return result;
    }

    /**
     * Logs at error level on every call. Returns false when no profile is held; otherwise the
     * profile decides.
     */
    public boolean isConnected() {
        MLog.e(TAG, "BleAdapter : " + this + " - " + mSdkBleProfile);
        if (mSdkBleProfile == null) {
            return false; 
        }
        return mSdkBleProfile.isConnected();
    }
    
    public void notifySessionStop(){
    	if(mSdkBleProfile != null){
    		mSdkBleProfile.notifySessionStop();
    	}else{
    		MLog.w(TAG, "ShineProfile = null, can't notify session stop");
    	}
    }

    /**
     * Returns 0 when no profile is held, so a 0 from the SDK cannot be told apart from having no
     * connection.
     */
    public int getConnectingFailureCode(){
    	int result = 0;
    	if(mSdkBleProfile!=null){
    		result = mSdkBleProfile.getConnectFailCodeEnum();
    	}
    	return result;
    }
    
    public void setFlashButtonMode(FlashButtonMode mode){
    	if(mSdkBleProfile!=null){
    		mSdkBleProfile.setFlashButtonMode(mode, mSdkBleCallback);
    	}else{
    		MLog.w(TAG, "ShineProfile = null, can't set flash button mode");
    	}
    }
    
    public void getLapCountingStatus(){
    	if(mSdkBleProfile!=null){
    		mSdkBleProfile.getLapCountingStatus(mSdkBleCallback);
    	}else{
    		MLog.w(TAG, "ShineProfile = null, can't get lap counting info"); 
    	}
    }
    
    public void setLapCountingMode(LapCountingMode mode, short preNotificationSeconds){
    	if(mSdkBleProfile!=null){
    		mSdkBleProfile.setLapCountingMode(mode, preNotificationSeconds, mSdkBleCallback);
    	}else{
    		MLog.w(TAG, "ShineProfile = null, can't set lap counting mode"); 
    	}
    }
    
    /**
     * Passes the license bytes to the device unchanged.
     */
    public void setLapCountingLicense(byte[] licenseKey){
    	if(mSdkBleProfile!=null){
    		mSdkBleProfile.setLapCountingLicenseInfo(licenseKey, mSdkBleCallback);
    	}else{
    		MLog.w(TAG, "ShineProfile = null, can't set lap counting license"); 
    	}
    }
    
    /**
     * Delivers its results to the stored mShineRetrieveCallback, not to the scan path that
     * startScanning uses.
     */
    public void getHidConnectedDevices(){
    	if(mSdkBleAdapter != null){
    		mSdkBleAdapter.getHIDConnectedShines(mShineRetrieveCallback);
    	}else{
    		MLog.w(TAG, "SdkBleAdapter  = null, can't get hid connected devices");
    	}
    }
    
    /**
     * The callback is registered before hidConnect so that state changes from this attempt reach
     * it.
     */
    public void startHidConnection(ShineDevice shineDevice){
        if(shineDevice!= null){
            shineDevice.registerHIDConnectionCallback(mShineHIDConnectionCallback);
            shineDevice.hidConnect();
        }else{
            MLog.w(TAG, "shineDevice = null, can't start hid connection");
        }
    }
    
    /**
     * An action of 0 sends nothing, but it is still logged. The animation depends on whether the
     * action streams music, and release handling depends on both gesture and action. The result
     * goes to mSdkConfigurationCallBack.
     */
    public void setCustomMode(final Button.MappingData mapping, final CustomModeEnum.UserEventNumber testUserEventNumber, final boolean isDoubleTap){
    	if(mSdkBleProfile!=null){
    		int gestureType = mapping.getGesture();
    		final int action = mapping.getAction();
    		if (action != 0) {

    			final boolean isMusicMode = ButtonAction.isStreamingAction(action);
    			CustomModeSettings customModeSettings = ButtonAction.buildSdkCustomModeSettings(
    					action,
    					// an explicit event number overrides the one derived from the gesture
    					(testUserEventNumber == null ? ButtonGesture.getSdkEventNumber(gestureType, isDoubleTap) : testUserEventNumber),
    					ButtonGesture.getSdkAnimNumber(gestureType, isMusicMode),
    					ButtonGesture.isReleaseEnabled(gestureType, action));
    			mSdkBleProfile.setCustomMode(customModeSettings, mSdkConfigurationCallBack);
    		}
			MLog.e(TAG, "setCustomMode - action: " + action);
    	}else{
    		MLog.w(TAG, "ShineProfile = null, can't start hid connection");
    	}
    }
    
    /**
     * Binds the mode built from action, passed twice, to the first SAM button's single press. With
     * no profile it does nothing and logs nothing.
     */
    public void setTopButtonMode(int action){
        if(mSdkBleProfile!=null) {
            ModeDisplayCustomModeSettings settings = new ModeDisplayCustomModeSettings(CustomModeEnum.UserEventNumber.SAM_BUTTON1_SINGLE_PRESS,
                    ButtonAction.buildTopButtonMode(action), ButtonAction.buildTopButtonMode(action));
            mSdkBleProfile.setCustomMode(settings, mSdkConfigurationCallBack);
        }
    }
    
    /**
     * Requests hand control with fixed arguments; the reply comes through mSdkBleCallback.
     */
    public void requestHandsControl(){
    	if(mSdkBleProfile != null){
    		mSdkBleProfile.setRequestHandsControl((byte) 1, false, false, mSdkBleCallback);
    	}else{
    		MLog.w(TAG, "ShineProfile = null, can't set request hands control");
    	}
    }
    
    public void releaseHandsControl(){
    	if(mSdkBleProfile != null){
    		mSdkBleProfile.setReleaseHandsControl(0, mSdkBleCallback);
    	}else{
    		MLog.w(TAG, "ShineProfile = null, can't release request hands control");
    	}
    }
    
    /**
     * Sends the calibrated hand position through mSdkBleCallback's command path.
     */
    public void applyHandsPosition(){
    	if(mSdkBleProfile != null){
    		mSdkBleProfile.setCalibratedHandPosition(mSdkBleCallback);
    	}else{
    		MLog.w(TAG, "ShineProfile = null, can't set calibrate hand position");
    	}
    }
    
    /**
     * Builds one HandSettings per hand type, each with the same degree and direction at full
     * speed, and moves them by DISTANCE. A null or empty hand list still sends the move, with an
     * empty list.
     */
    public void movingHandsWithDegree(int degree, CalibrationUtils.HandDirect direct, List<CalibrationUtils.HandType> hts){
    	if(mSdkBleProfile != null){
    		List<HandSettings> settingList = new ArrayList<HandSettings>();
    		if(hts != null && !hts.isEmpty()){
    			for(CalibrationUtils.HandType ht : hts){
    				HandSettings hs = new HandSettings(
    						CalibrationUtils.convertToSDKType(ht),
    						degree,
    						CalibrationUtils.convertToSDKDirection(direct),
    						SAMEnum.HandMovingSpeed.FULL);
    				settingList.add(hs);
    			}
    		}
    		mSdkBleProfile.movingHands(SAMEnum.HandMovingType.DISTANCE, settingList, mSdkBleCallback);
    	}else{
    		MLog.w(TAG, "ShineProfile = null, can't set moving hands");
    	}
    }
    
    /**
     * Same as movingHandsWithDegree, but it moves to pos using the POSITION moving type instead of
     * DISTANCE.
     */
    public void movingHandsWithPos(int pos, CalibrationUtils.HandDirect direct, List<CalibrationUtils.HandType> hts){
    	if(mSdkBleProfile != null){
    		List<HandSettings> settingList = new ArrayList<HandSettings>();
    		if(hts != null && !hts.isEmpty()){
    			for(CalibrationUtils.HandType ht : hts){
    				HandSettings hs = new HandSettings(
    						CalibrationUtils.convertToSDKType(ht),
    						pos,
    						CalibrationUtils.convertToSDKDirection(direct),
    						SAMEnum.HandMovingSpeed.FULL);
    				settingList.add(hs);
    			}
    		}
    		mSdkBleProfile.movingHands(SAMEnum.HandMovingType.POSITION, settingList, mSdkBleCallback);
    	}else{
    		MLog.w(TAG, "ShineProfile = null, can't set moving hands");
    	}
    }

}
