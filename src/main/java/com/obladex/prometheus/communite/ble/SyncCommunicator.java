/*
 * Runs one Bluetooth sync of a wearable as a chain of state objects on top of LinkedCommunicator.
 * After connecting, it may check the tag-in status, then sets connection parameters and reads
 * activity data. It saves that data on a background task and may update the firmware. It then
 * writes configuration, alarms, the second time zone, notification, inactive-nudge and
 * lap-counting settings, pushes the pedometer record to the server and may start an HID
 * connection. Each state starts a request in onEnter and moves on with gotoState from a
 * completion, disconnect or timeout handler. Data shared between steps lives in mCurrentSession, a
 * SyncSession carrying the sync type, raw activity data, hardware log and an import log.
 */
package com.obladex.prometheus.communite.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.evlaria.ble.setting.pluto.MappingType;
import com.evlaria.ble.setting.speedo.ActivityType;
import com.evlaria.ble.shine.ShineConfiguration;
import com.evlaria.ble.shine.ShineConnectionParameters;
import com.evlaria.ble.shine.ShineDevice;
import com.evlaria.ble.shine.ShineLapCountingStatus;
import com.evlaria.ble.shine.ShineProperty;
import com.evlaria.ble.shine.controller.ConfigurationSession;
import com.evlaria.ble.shine.result.SyncResult;
import com.obladex.prometheus.R;
import com.obladex.prometheus.algorithm.AlgorithmUtils;
import com.obladex.prometheus.algorithm.DailyUserDataBuilder;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.core.ShineRequestError;
import com.obladex.prometheus.api.request.device.PedometerRequest;
import com.obladex.prometheus.api.request.lapcounting.GetLicenseRequest;
import com.obladex.prometheus.app.PrometheusBuild;
import com.obladex.prometheus.ble.ImportDataLog;
import com.obladex.prometheus.common.DataLoader;
import com.obladex.prometheus.common.enums.BookmarkState;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.common.utils.ConvertUtils;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.DeviceUtils;
import com.obladex.prometheus.common.utils.FactorManager;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.MathUtils;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.utils.SecondTimeZoneUtils;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;
import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.communite.CommunicateMode;
import com.obladex.prometheus.communite.UserInput;
import com.obladex.prometheus.database.ActivityDayQueryManager;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.device.DeviceIdentifyUtils;
import com.obladex.prometheus.device.SettingsElement;
import com.obladex.prometheus.model.ActivityDay;
import com.obladex.prometheus.model.Alarm;
import com.obladex.prometheus.model.ConnectionParams;
import com.obladex.prometheus.model.DayRange;
import com.obladex.prometheus.model.FeatureLicense;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.service.AlarmManager;
import com.obladex.prometheus.service.DeviceCacheManager;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.service.FirmwareDownloadService;
import com.obladex.prometheus.service.HomeDataLoader;
import com.obladex.prometheus.service.LapCountingManager;
import com.obladex.prometheus.service.PedometerService;
import com.obladex.prometheus.service.ProfileDataLoader;
import com.obladex.prometheus.service.ProfileService;
import com.obladex.prometheus.service.SettingsService;
import com.obladex.prometheus.service.SyncDataUploader;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * The sync type chosen in createSession is stored in the session and read by the small predicate
 * methods below, which every state consults instead of testing the type directly. A failure either
 * goes to stop, which ends the sync with that code, or is recorded with addFailureCode while the
 * flow continues to UpdatePedometerState.
 */
public class SyncCommunicator extends LinkedCommunicator<SyncCommunicator.SyncSession>{

	/**
	 * Sync type codes, passed as args[1] to createSession; each one maps to exactly one
	 * CommunicateMode there, and anything outside 0..5 is rejected.
	 */
	public static final int SYNC_TYPE_MANUAL = 0;
	public static final int SYNC_TYPE_FOREGROUND_QUIET = 1;

	/**
	 * The only type for which ignoreSettingConfigurationsFailure returns false, so in this mode a
	 * failed or timed-out setting step ends the sync instead of being skipped.
	 */
	public static final int SYNC_TYPE_SET_CONFIG = 2;

	/**
	 * Saving-data syncs skip the tag-in prompt, skip the HID check, disallow streaming after stop,
	 * and close the profile and remove the bond once stopped.
	 */
	public static final int SYNC_TYPE_SAVING_DATA = 3;
	public static final int SYNC_TYPE_TS_RESET_BLUETOOTH = 4;
	public static final int SYNC_TYPE_TS_BATTERY = 5;

	private static final String TAG = SyncCommunicator.class.getSimpleName();

	/**
	 * Per-sync data carried from the reading states through the saving task to onStop and the
	 * session log.
	 */
	static class SyncSession extends LinkedSession {

		/**
		 * Filled in by createSession right after construction; every policy predicate of the outer
		 * class reads it.
		 */
		int syncType;
		/**
		 * Stays null until handleOnDataAllRead delivers data; GettingActivityDataState resets it
		 * on entry, and onStop treats null as "nothing was read".
		 */
		List<SyncResult> activityData;
		/**
		 * Raw bytes from handleOnHardwareLogRead; only written to the session log, as hex, when
		 * non-null.
		 */
		byte[] hardwareLog;
		/**
		 * Filled by the saving task (date, preSync, postSync, swim sessions) and by the daily data
		 * builders; its text is placed first in the built log.
		 */
		ImportDataLog importDataLog = new ImportDataLog();

		public SyncSession(CommunicateMode mode) {
			super(mode);
		}

		/**
		 * Called from syncLogBeforeCalculation with today's points as they were before imported
		 * data was applied.
		 */
		public void logPreSyncActivityPoints(int points){
			mSessionLog.addData("preSyncActivityPoint", points);
		}

		// sync specific implementations
		@Override
		protected void onBuildLog() {
			// The base log is built first, then the import log text is inserted at index 0 so it
			// heads the string; the hardware log is appended as hex only if one was read.
			super.onBuildLog();
			mSessionLogStr.insert(0, importDataLog.toString() + "\n");
			if (hardwareLog != null) {
				mSessionLog.addData("hardwareLog", MathUtils.bytesToHex(hardwareLog));
			}
		}
	}

	private CommunicateManager mCommunicateManager;

	public SyncCommunicator(Context context) {
		super(context);
		mCommunicateManager = CommunicateManager.getInstance();
	}

	@Override
	protected SyncSession createSession(Object... args) {
		// Precondition: at least two arguments, with args[1] an Integer sync type; otherwise a
		// RuntimeException is thrown before any session exists.
		if (args.length < 2 || !(args[1] instanceof Integer)) {
			throw new RuntimeException("Please specify a sync type in parameters");
		}

		// Example: args[1] == 1 unboxes to SYNC_TYPE_FOREGROUND_QUIET and selects
		// CommunicateMode.FOREGROUND_QUIET_SYNC below.
		int syncType = (int) args[1];

		CommunicateMode mode;
		switch (syncType) {
		case SYNC_TYPE_MANUAL:
			mode = CommunicateMode.MANUAL_SYNC;
			break;
		case SYNC_TYPE_FOREGROUND_QUIET:
			mode = CommunicateMode.FOREGROUND_QUIET_SYNC;
			break;
		case SYNC_TYPE_SET_CONFIG:
			mode = CommunicateMode.SET_CONFIG;
			break;
		case SYNC_TYPE_SAVING_DATA:
			mode = CommunicateMode.SAVE_DEVICE_DATA;
			break;
		case SYNC_TYPE_TS_RESET_BLUETOOTH:
			mode = CommunicateMode.TS_RESET_BT_SYNC;
			break;
		case SYNC_TYPE_TS_BATTERY:
			mode = CommunicateMode.TS_BATTERY_SYNC;
			break;
		// Any value outside the six constants, such as 6 or -1, is refused here rather than given
		// a default mode.
		default:
			throw new IllegalArgumentException("Invalid sync type: " + syncType);
		}

		SyncSession session = new SyncSession(mode);
		session.syncType = syncType;
		return session;
	}

	@Override
	protected boolean onStart(Object... args) {
		// The start notification is sent only when the base class accepted the start, so listeners
		// never see a start for a sync that did not begin.
		boolean result = super.onStart(args);
		if (result) {
			mCommunicateManager.notifySyncStart(mCurrentSession.getDevice().getSerialNumber());
		}
		return result;
	}

	@Override
	protected void onInterruptableStateChanged(boolean interruptable) {
		// Forwards each interruptable change to the CommunicateManager keyed by the device serial,
		// after the base class has handled it.
		super.onInterruptableStateChanged(interruptable);

		mCommunicateManager.notifyInterruptableStateChanged(
				mCurrentSession.getDevice().getSerialNumber(), interruptable);
	}

	@Override
	protected boolean shouldUploadLog() {
		return true;
	}

	@Override
	protected void onStop(int errorCode) {
		// Order: base stop, then analytics, then the last-synced stamp, then the end notification,
		// then the optional cleanup posted to the handler.
		super.onStop(errorCode);
		// Analytics are logged only for manual syncs: error code 0 counts as success, and any
		// other code is sent as the failure code string.
		if (mCurrentSession.syncType == SYNC_TYPE_MANUAL) {
			if (errorCode == 0) {
				UserEventManager.sharedInstance().logEvent("sync_success", "origin", "home_manual");
			} else {
				UserEventManager.sharedInstance().logEvent("sync_fail", "failure_codes", String.valueOf(errorCode));
			}
		}

		// When no data arrived, only lastSyncedTime is stamped here; lastSuccessfulSyncedTime is
		// set only by UpdatePedometerState.
		if (mCurrentSession.activityData == null) {
			// No data was read, only update the last synced time
			Pedometer pedometer = mCurrentSession.getDevice().getPedometer();
			pedometer.setLastSyncedTime(DateUtil.getCurrentTimeInSeconds());
			pedometer.saveOrUpdate();
		}

		String serialNumber = mCurrentSession.getDevice().getSerialNumber();
		mCommunicateManager.notifySyncEnd(serialNumber, errorCode);

		// Captured into a final local so the posted runnable does not read mCurrentSession when it
		// runs later.
		final ShineDevice sdkDevice = mCurrentSession.getSdkDevice();
		if (needCleanupConnectionAfterStopped()) {
			// Posted to the handler rather than run inline; the profile is closed first, and the
			// bond is removed only if the device still reports BOND_BONDED.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					log("Close profile after saving");
					mBleAdapter.close();

					if (sdkDevice != null && sdkDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
						log("Unbind device after saving");
						sdkDevice.removeBond();
					}
				}
			});
		}
	}

	@Override
	protected boolean needCheckingFw() {
		return true;
	}

	@Override
	protected BleState getStateAfterConnected() {
		// Devices that need a tag-out check first read their configuration to learn the tagging
		// state; all others go straight to setting connection parameters.
		if (mCurrentSession.getDevice().needTagOutWhenTagging()){
			return new GettingConfigCheckTagStatusState();
		} else {
			return new SettingConnectionParametersState();
		}
	}


	/**
	 * Indicate whether ignore tagged in state directly or not
	 */
	boolean ignoreTaggedInDirectly() {
		return mCurrentSession.syncType == SYNC_TYPE_SAVING_DATA;
	}

	/**
	 * Indicate whether need terminate the sync instead of ask user if sync is do in quiet way
	 */
	boolean shouldStopIfTaggedIn() {
		return mCurrentSession.syncType == SYNC_TYPE_FOREGROUND_QUIET;
	}

	/**
	 * Consider OTA or not
	 */
	boolean shouldConsiderOta() {
		// True only for MANUAL and FOREGROUND_QUIET; after data is read or saved it decides
		// whether CheckingFirmwareState runs before GettingConfigState.
		return mCurrentSession.syncType == SYNC_TYPE_MANUAL || mCurrentSession.syncType == SYNC_TYPE_FOREGROUND_QUIET;
	}

	/**
	 * Ignore setting configuration failure or not
	 */
	boolean ignoreSettingConfigurationsFailure(){
		// False only for SET_CONFIG. When true, failures and timeouts in the setting states record
		// a code or are ignored, and the flow continues instead of stopping.
		return mCurrentSession.syncType != SYNC_TYPE_SET_CONFIG;
	}

	/**
	 * Cleanup CONNECTION and UNBIND device after stop
	 */
	boolean needCleanupConnectionAfterStopped() {
		return mCurrentSession.syncType == SYNC_TYPE_SAVING_DATA;
	}


	/**
	 * False only for saving-data syncs; UpdatePedometerState checks it before looking at HID
	 * support.
	 */
	boolean needCheckHidConnection(){
		return mCurrentSession.syncType != SYNC_TYPE_SAVING_DATA;
	}

	/**
	 * Common fallback: many handlers jump here to skip the remaining device steps while still
	 * stamping sync times and pushing the pedometer.
	 */
	void startUpdatePedometer() {
		gotoState(new UpdatePedometerState());
	}


	/**
	 * Indicate in which state is allow streaming msgs after stop
	 */
	@Override
	protected boolean allowStreamingAfterStopped(){
		return mCurrentSession.syncType != SYNC_TYPE_SAVING_DATA;
	}

	@Override
	protected boolean shouldPlayAnimationAfterConnected() {
		// only play animation when not retrying
		return mCurrentSession.getRetries() == 0;
	}

	/**
	 * Reads the device configuration, optionally after reading the mapping type, then builds the
	 * configuration to write and hands it to SettingConfigState.
	 */
	class GettingConfigState extends BleState{
		/**
		 * True while the mapping-type request is outstanding; handleTimeout uses it to choose code
		 * 229 over 109.
		 */
		private boolean mGettingMappingType;

		@Override
		public boolean onEnter() {
			// On firmware where the tagging gesture conflicts, the mapping type is read first, and
			// the configuration read starts from the mapping handler.
			if (mCurrentSession.getDevice().getFirmwareVersion().isTaggingGestureConflicting()) {
				log("Get mapping type first");
				mBleAdapter.startGettingMappingType();
				mGettingMappingType = true;
			} else {
				mBleAdapter.startGettingDeviceConfiguration();
			}
			return true;
		}

		@Override
		public boolean handleOnGettingMappingTypeCompleted(boolean success, Hashtable<ShineProperty, Object> result) {
			if (success) {

				// A mapping value of 2 marks triple tap as mapped to activity tagging for this
				// serial; any other value clears it, and a failed read leaves the flag unchanged.
				MappingType mappingType = (MappingType) result.get(ShineProperty.MAPPING_TYPE);
				byte mapping = mappingType.getValue();
				DeviceCacheManager.getInstance().setTripleTapMappedToActivityTagging(
						mCurrentSession.getDevice().getSerialNumber(), mapping == 2);

				log("Get mapping type success: " + mapping);
			} else {
				log("Get mapping type failed");
			}
			mGettingMappingType = false;
			// The timer is restarted so the configuration read gets a full timeout of its own
			// instead of whatever the mapping read left.
			restartTimer(getTimeout());
			mBleAdapter.startGettingDeviceConfiguration();
			return true;
		}

		@Override
		public boolean handleOnGetConfigurationCompleted(boolean success, Hashtable<ShineProperty, Object> result) {
			Pedometer pedometer = mCurrentSession.getDevice().getPedometer();
			// -1 stands for "unknown"; setDeviceConfiguration only trusts the device point when it
			// is above 0, so a failed read never overrides the calculated point.
			int pointInDevice = -1;
			if (success) {
				ConfigurationSession session = (ConfigurationSession) result.get(ShineProperty.SHINE_CONFIGURATION_SESSION);
				ShineConfiguration config = session.mShineConfiguration;
				pointInDevice = (int) config.mActivityPoint;
				log("Device config: point=" + pointInDevice + ", battery=" + config.mBatteryLevel
						+ ", clockState=" + config.mClockState + ", goal=" + config.mGoalValue);

				// Only the battery level from the device configuration is saved locally; the other
				// values are just logged.
				pedometer.setBatteryLevel(config.mBatteryLevel);
				pedometer.saveOrUpdate();
			}
			setDeviceConfiguration(pedometer, pointInDevice);
			return true;
		}

		@Override
		public boolean handleOnDeviceDisconnected() {
			// Outside SET_CONFIG a disconnect skips the remaining settings and goes to the
			// pedometer update; in SET_CONFIG it ends the sync with 601.
			if (ignoreSettingConfigurationsFailure()) {
				startUpdatePedometer();
			} else {
				stop(601);
			}
			return true;
		}

		@Override
		public boolean handleTimeout() {
			if (ignoreSettingConfigurationsFailure()) {
				startUpdatePedometer();
			} else {
				// A timeout while the mapping type is still outstanding stops with 229; otherwise
				// it stops with 109.
				stop(mGettingMappingType ? 229 : 109);
			}
			return true;
		}

		private void setDeviceConfiguration(Pedometer pedometer, int pointInDevice) {
			// Today's points from the session, which syncLogBeforeCalculation and
			// syncLogAfterCalculation set; buildShineConfig decides what a negative value means.
			long newPoint = mCurrentSession.getTodayPoints();
			ActivityDay activityDay = ActivityDayQueryManager.getInstance().findActivityDayByDay(PrometheusUtils.TODAY.day);
			ShineConfiguration config = buildShineConfig(pedometer, newPoint, activityDay);

			mCurrentSession.logAccumulatedPoint((int) config.mActivityPoint);
			mCurrentSession.logDevicePoint(pointInDevice);

			// The device point wins only if it is positive, below twice the goal and above the
			// calculated point. Example: goal 1000, calculated 400, device 600 gives 600 < 2000
			// and 600 > 400, so 600 is written; a device point of 2500 fails the bound and 400 is
			// kept. 2L makes the product long.
			if (pointInDevice > 0 && pointInDevice < config.mGoalValue * 2L && pointInDevice > config.mActivityPoint) {
				UserEventManager.sharedInstance().trackIssue("StrategyDisplayProgress",
						"calculated point=" + config.mActivityPoint + ", point in device=" + pointInDevice);
				config.mActivityPoint = pointInDevice;
			}

			// The tagging state is written as 0 regardless of what the device reported.
			config.mActivityTaggingState = (byte) 0;
			gotoState(new SettingConfigState(config));
		}

		/**
		 * Goal comes from the last saved settings, the clock state from the pedometer, and the
		 * triple-tap byte is 1 when bookmarking is on, else 0.
		 */
		private ShineConfiguration buildShineConfig(Pedometer pedometer, long newPoint, ActivityDay activityDay) {
			ShineConfiguration config = new ShineConfiguration();
			Settings settings = SettingsService.getInstance().getLastSettings();
			config.mGoalValue = settings.getActivityGoal();
			config.mClockState = (byte) pedometer.getClockState();
			config.mTripleTapState = BookmarkState.isBookmarkOn(pedometer.getBookmarkState()) ? (byte) 1 : (byte) 0;

			// Point precedence: a non-negative session value, then today's stored ActivityDay
			// points, then 0. Example: newPoint -1 with a day of 350 points writes 350.
			if (newPoint >= 0) {
				config.mActivityPoint = newPoint;
			} else if (activityDay != null) {
				config.mActivityPoint = activityDay.getPoints();
			} else {
				config.mActivityPoint = 0;
			}

			log("Set shine config: clockState: " + config.mClockState
					+ ", bookmarkState: " + config.mTripleTapState
					+ ", goalValue: " + config.mGoalValue
					+ ", point: " + config.mActivityPoint);

			return config;
		}
	}

	/**
	 * Reconnects to the device once OTA finishes; on success the sync resumes at
	 * GettingConfigState, skipping the data read and firmware check.
	 */
	class ConnectingDeviceAfterOta extends BleState {
		@Override
		public boolean onEnter() {
			// Posted at the front of the queue so connect runs on the handler as soon as onEnter
			// has returned.
			mHandler.postAtFrontOfQueue(new Runnable() {
				@Override
				public void run() {
					connect();
				}
			});

			return true;
		}

		private void connect() {
			ShineDevice device = mCurrentSession.getSdkDevice();
			log("Try to connect profile: sn=" + device.getSerialNumber() + ", mac=" + device.getAddress());
			// A connect call that fails at once records 41 and continues with the pedometer
			// update; a later disconnect in this state instead stops with 41.
			if (!mBleAdapter.connectDevice(device, getContext())) {
				log("Connect failed immediately");
				mCurrentSession.addFailureCode(41);
				startUpdatePedometer();
			}
		}

		@Override
		public int getTimeout() {
			// 45 seconds allowed for the post-OTA reconnect.
			return 45 * 1000;
		}

		@Override
		public boolean handleOnDeviceConnected() {
			log("Device state changed: after oad, connected to "
					+ mCurrentSession.getSdkDevice().getSerialNumber() + " - "
					+ mCurrentSession.getDevice().getFirmwareRevisionString()
					+ " deviceModel " + mCurrentSession.getDevice().getModelNumber());
			gotoState(new GettingConfigState());
			return true;
		}

		@Override
		public boolean handleOnDeviceDisconnected() {
			stop(41);
			return true;
		}

		@Override
		public boolean handleTimeout() {
			// A reconnect timeout is not fatal: code 49 is recorded and the sync continues with
			// the pedometer update.
			mCurrentSession.addFailureCode(49);
			startUpdatePedometer();
			return true;
		}
	}

	/**
	 * Used when no device reference is available after OTA: closes the profile, waits 5 seconds,
	 * then scans for the device with the same serial.
	 */
	class FindingAfterOtaState extends BleState {
		@Override
		public boolean onEnter() {
			closeShineProfile();
			log("Delay 5s");
			delay(5000);

			// The 20-second timer is restarted at entry, so the 5-second wait counts against it.
			restartTimer(getTimeout());
			return true;
		}

		@Override
		public void onExit() {
			// Scanning is stopped on every exit, whether the device was found or the timer ran
			// out.
			mBleAdapter.stopScanning();
		}

		@Override
		public int getTimeout() {
			return 20 * 1000;
		}

		@Override
		public boolean handleDelay() {
			// Runs when the 5-second delay ends; if scanning cannot start, code 15 is recorded and
			// the sync continues with the pedometer update.
			if (!mBleAdapter.startScanning()) {
				log("Start scanning failed");
				mCurrentSession.addFailureCode(15);
				startUpdatePedometer();
			}
			return true;
		}

		@Override
		public boolean handleOnDeviceScanned(ShineDevice device, int rssi) {
			// Only a device whose non-empty serial equals the session device's serial is taken;
			// every other advertisement is ignored and scanning continues.
			if (device != null && !TextUtils.isEmpty(device.getSerialNumber())
					&& device.getSerialNumber().equals(mCurrentSession.getDevice().getSerialNumber())) {
				log("Found the device after OTA");
				mCurrentSession.setSdkDevice(device);
				gotoState(new ConnectingDeviceAfterOta());
			}
			return true;
		}

		@Override
		public boolean handleTimeout() {
			log("Can not find device after OTA");
			mCurrentSession.addFailureCode(29);
			startUpdatePedometer();
			return true;
		}

		@Override
		public boolean handleOnDeviceDisconnected() {
			return false;
		}
	}

	/**
	 * Sends the latest downloaded firmware to the device and reports progress; every way out of
	 * this state goes through rescanAfterOta.
	 */
	class OtaingState extends BleState {
		@Override
		public boolean onEnter() {
			byte[] firmware = FirmwareDownloadService.getLatestFirmwareData();
			log("OTA-ing..." + firmware.length + " bytes");

			// The OTA flag is set before the transfer starts and cleared in handleOnOtaCompleted.
			mCurrentSession.setOtaing(true);
			mCommunicateManager.notifyOtaStart(mCurrentSession.getDevice().getSerialNumber());
			mBleAdapter.startOta(firmware);

			UserEventManager.sharedInstance().logEvent("firmware_update_try");
			return true;
		}

		@Override
		public int getTimeout() {
			return 15 * 1000;
		}

		@Override
		public boolean handleOnOtaProgressUpdate(float progress) {
			mCurrentSession.setLastOtaProgress(progress);
			mCommunicateManager.notifyOtaProgressUpdate(
					mCurrentSession.getDevice().getSerialNumber(), progress);

			// Each progress report restarts the 15-second timer, so the timeout limits the gap
			// between updates, not the length of the whole OTA.
			restartTimer(getTimeout());
			return true;
		}

		@Override
		public boolean handleOnOtaCompleted(boolean success) {
			mCurrentSession.setOtaing(false);
			rescanAfterOta(success);
			return true;
		}

		@Override
		public boolean handleOnDeviceDisconnected() {
			rescanAfterOta(false);
			return true;
		}

		@Override
		public boolean handleTimeout() {
			// A stalled OTA records 159 and is treated as a failed update that still tries to
			// reconnect.
			mCurrentSession.addFailureCode(159);
			rescanAfterOta(false);
			return true;
		}

		/**
		 * Logs success or failure, ends the OTA notification, then reconnects directly when
		 * shineDevice is set, or scans for the device otherwise.
		 */
		private void rescanAfterOta(boolean success) {
			UserEventManager.sharedInstance().logEvent(
					success ? "firmware_update_success"
							: "firmware_update_fail");
			mCommunicateManager.notifyOtaEnd(mCurrentSession.getDevice().getSerialNumber());
			if (shineDevice != null) {
				mCurrentSession.setSdkDevice(shineDevice);
				gotoState(new ConnectingDeviceAfterOta());
			} else {
				gotoState(new FindingAfterOtaState());
			}
		}
	}

	/**
	 * Waits for the firmware download service to finish checking, polling every second within a
	 * 15-second limit, then either starts OTA or continues to configuration.
	 */
	class CheckingFirmwareState extends BleState {

		@Override
		public boolean onEnter() {
			// The first check runs on the handler right after entry; later checks come from
			// handleDelay.
			mHandler.postAtFrontOfQueue(new Runnable() {
				@Override
				public void run() {
					checkFirmware();
				}
			});
			return true;
		}
		@Override
		public int getTimeout() {
			return 15 * 1000;
		}

		/**
		 * Fires after the one-second delay scheduled in checkFirmware, which forms the polling
		 * loop.
		 */
		@Override
		public boolean handleDelay() {
			checkFirmware();
			return true;
		}

		public void checkFirmware() {

			FirmwareDownloadService firmwareService = FirmwareDownloadService.sharedInstance();
			if (firmwareService.isCheckingFirmware()) {
				log("Still checking firmware, wait 1 second");
				delay(1000);
			} else {
				log("Firmware checking finish");
				validateFirmwareAndConsiderStartOta();
			}
		}

		protected void validateFirmwareAndConsiderStartOta() {
			// Sign of the status chooses the path: above 0 starts OTA, below 0 means firmware not
			// ready and 0 means up to date; both of the latter skip OTA.
			int status = getFirmwareStatus();
			boolean shouldOta = false;
			if (status > 0) {
				log("Firmware ready");
				shouldOta = true;
			}else if (status < 0) {
				log("Firmware not ready, skip OTA!");
			}else{
				log("Firmware is update to date, no need to OTA!");
			}
			// The connection is checked again because the check may have waited several seconds,
			// during which the device could have dropped.
			if (mCurrentSession.isConnected()) {
				if (shouldOta) {
					gotoState(new OtaingState());
				} else {
					gotoState(new GettingConfigState());
				}
			} else {
				log("Already unexpected disconnected, just update pedometer");
				startUpdatePedometer();
			}
		}

		@Override
		public boolean handleOnDeviceDisconnected() {
			startUpdatePedometer();
			return true;
		}

		@Override
		public boolean handleTimeout() {
			log("Firmware checking timeout");
			// A check that takes too long only skips OTA; the sync still writes configuration if
			// the device is connected.
			if (mCurrentSession.isConnected()) {
				gotoState(new GettingConfigState());
			} else {
				startUpdatePedometer();
			}
			return true;
		}
	}

	/**
	 * Entered only through saveActivities, which requires non-null activityData; runs the
	 * calculation task off the main thread and decides the next state when it finishes.
	 */
	class SavingActivityDataState extends BleState{
		@Override
		public boolean onEnter() {
			new SyncedDataCalculationTask(mCurrentSession.activityData){
				@Override
				protected void onPostExecute(Void aVoid) {
					// saving done
					SyncDataUploader.getInstance().startUploadAllData();
					// Latency from the auto-refresh factors is in seconds and converted to
					// milliseconds; for example 3 gives a 3000 ms delay before the server refresh.
					int latency = FactorManager.readAutoRefreshFactorsFromPreferences().getLatency() * 1000;
					fetchDataFromServerDelayed(latency);

					// Connection is checked after the task because it may have dropped while data
					// was being calculated; if so, only the pedometer update follows.
					if (mCurrentSession.isConnected()) {
						if (shouldConsiderOta()) {
							gotoState(new CheckingFirmwareState());
						} else {
							gotoState(new GettingConfigState());
						}
					} else {
						startUpdatePedometer();
					}
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			return true;
		}

		/**
		 * Posts one delayed refresh of home data, the pedometer load and profile data, so the
		 * screens reload after the uploads have had time to start.
		 */
		void fetchDataFromServerDelayed(int delay){
			MLog.i(TAG, "Fetch data from server delayed " + delay);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					MLog.i(TAG, "Start fetch data from server after sync");
					HomeDataLoader.getInstance().refreshDataFromToday();
					DataLoader.sharedInstance().fireLoadPedometerAfterSync();
					ProfileDataLoader.getDefault().loadProfileData();
				}
			}, delay);
		}

		@Override
		public int getTimeout() {
			// No practical timeout and no-op handlers: the state waits for the task, and a
			// disconnect is dealt with in onPostExecute.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean handleOnDeviceDisconnected() {
			return true;
		}

		@Override
		public boolean handleTimeout() {
			return true;
		}
	}

	/**
	 * Reads all stored activity data and the hardware log from the device, then saves it or moves
	 * on, depending on what arrived before completion, disconnect or timeout.
	 */
	class GettingActivityDataState extends BleState {
		/**
		 * Last progress reported; a failed read is still saved only when this reached exactly 1.0.
		 */
		private float fullProgress = 0f;

		@Override
		public boolean onEnter() {
			// Cleared on entry so hasActivities reflects this read only, not data from an earlier
			// attempt in the same session.
			mCurrentSession.activityData = null;
			mBleAdapter.startSyncing();
			return true;
		}

		@Override
		public boolean handleOnDataReadProgressUpdate(float progress) {
			fullProgress = progress;
			// Each progress update allows 10 more seconds; the full data set allows 30 seconds for
			// completion; a hardware log chunk allows 10 seconds.
			restartTimer(10 * 1000);
			return true;
		}

		@Override
		public boolean handleOnDataAllRead(List<SyncResult> data) {
			mCurrentSession.activityData = data;
			restartTimer(30 * 1000);
			return true;
		}

		@Override
		public boolean handleOnHardwareLogRead(byte[] logs) {
			mCurrentSession.hardwareLog = logs;
			restartTimer(10 * 1000);
			return true;
		}

		@Override
		public boolean handleOnDataReadCompleted(boolean success) {
			log("fullProgress : " + fullProgress + " - success: " + success);
			if (success) {
				// A successful read with no data skips saving and goes straight to the firmware
				// check or configuration, depending on shouldConsiderOta.
				if (hasActivities()) {
					saveActivities();
				} else {
					if (shouldConsiderOta()) {
						gotoState(new CheckingFirmwareState());
					} else {
						gotoState(new GettingConfigState());
					}
				}
			} else {
				// A failed read is still saved when progress reached exactly 1.0 and the data was
				// stored, meaning all data arrived before the failure.
				if (fullProgress == 1.0f && hasActivities()) {
					// Otherwise the read is treated as failed and the sync stops with 91.
					saveActivities();
				} else {
					stop(91);
				}
			}
			return true;
		}

		@Override
		public boolean handleOnDeviceDisconnected() {
			// Data that already arrived is saved even if the link drops; without data the sync
			// stops with 601.
			if (hasActivities()) {
				saveActivities();
			} else {
				stop(601);
			}
			return true;
		}

		@Override
		public boolean handleTimeout() {
			// Same rule for a timeout: data received is saved, otherwise the sync stops with 99.
			if (hasActivities()) {
				saveActivities();
			} else {
				stop(99);
			}
			return true;
		}

		private boolean hasActivities() {
			return mCurrentSession.activityData != null;
		}

		private void saveActivities() {
			gotoState(new SavingActivityDataState());
		}
	}

	/**
	 * Sorts, merges and filters raw sync results in the background, then builds daily user data
	 * and records points before and after.
	 */
	public class SyncedDataCalculationTask extends AsyncTask<Void, Void, Void> {
		private final String TAG = SyncedDataCalculationTask.class.getSimpleName();
		private List<SyncResult> rawSyncDataList;
		private SyncResult syncResult;

		public SyncedDataCalculationTask(List<SyncResult> rawSyncDataFiles) {
			// Copies the list while dropping null entries, each logged as a warning; the argument
			// itself must be non-null, since size() is called on it.
			this.rawSyncDataList = new ArrayList<SyncResult>(rawSyncDataFiles.size());
			for ( SyncResult syncResult : rawSyncDataFiles) {
				if (syncResult != null) {
					rawSyncDataList.add(syncResult);
				}  else {
					MLog.w(TAG, "Null sync result found.");
				}
			}
			// Starts with an empty result that stays in use when the filtered list is empty;
			// sortRawData replaces it otherwise.
			this.syncResult = new SyncResult();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Order matters: merging needs sorted input, filtering works on the merged result, and
			// saving uses the filtered result.
			sortRawData();
			filterRawData();
			saveEvlariaSyncData(syncResult);
			return null;
		}

		/**
		 * Sort original data list and merge them into one syncResult instance {@link #syncResult}.
		 */
		private void sortRawData() {
			MLog.d(TAG, "sortRawData()");
			if (!CollectionUtils.isEmpty(rawSyncDataList)) {
				AlgorithmUtils.sortSyncResultList(rawSyncDataList);
				int size = rawSyncDataList.size();
				// Each adjacent pair (i-1, i) in sorted order is passed to
				// handleNotContinuousActivities before everything is merged.
				for (int i = 1; i < size; i++) {
					SyncResult previousSyncResult = rawSyncDataList.get(i - 1);
					SyncResult currentSyncResult =  rawSyncDataList.get(i);
					AlgorithmUtils.handleNotContinuousActivities(previousSyncResult, currentSyncResult);
				}

				syncResult = AlgorithmUtils.mergeSyncResults(rawSyncDataList);
			}
		}

		/**
		 * Filter the whole sync result, keep only the new fraction.
		 */
		private void filterRawData() {
			MLog.d(TAG, "filterRawData()");
			long lastSyncedTime = getLastSyncedDataTime();
			log("Last synced data time: " + lastSyncedTime);

			if (syncResult.mActivities.isEmpty()) {
				log("No data is synced in this time.");
			} else {
				// The last activity's end time is stored as the new last data time before any
				// filtering, so the next sync filters against it.
				long endTime = syncResult.mActivities.get(syncResult.mActivities.size() - 1).mEndTimestamp;
				SharedPreferencesUtils.sharedInstance().saveLong("shared_ref", "sync_last_get_data_time", endTime);

				// A baseline of 0 means no time was ever saved and no fallback was found, so
				// nothing is dropped.
				if (lastSyncedTime == 0) {
					log("Last synced data time not saved before, so accept all synced data");
				} else {
					long oldestDataTime = syncResult.mActivities.get(0).mStartTimestamp;
					log("Oldest activity start time: " + oldestDataTime);

					// Example: baseline 1000 and oldest start 1200 keeps everything; oldest start
					// 900 sends the result to filterSyncResultInternalData with 1000.
					if (oldestDataTime >= lastSyncedTime) {
						log("All synced data are newer than last synced data, so accept all synced data");
					} else {
						log("Some old data need to be dropped.");

						AlgorithmUtils.filterSyncResultInternalData(syncResult, lastSyncedTime);
					}
				}
			}
		}

		/**
		 * Uses the saved preference; when it is 0, falls back to the later of the profile's
		 * standalone sync time and the device's last successful sync. Example: 500 and 800 give
		 * 800.
		 */
		private long getLastSyncedDataTime() {
			MLog.d(TAG, "getLastSyncedDataTime");
			long lastSyncedTime = SharedPreferencesUtils.sharedInstance().getLong("shared_ref", "sync_last_get_data_time", 0);
			if (lastSyncedTime == 0){
				long pedometerValue = ProfileService.getInstance().getCurrentProfile().getStandaloneLastSyncTime();
				long pedometerTime = mCurrentSession.getDevice().getLastSuccessfulSyncedTime();
				lastSyncedTime = Math.max(pedometerValue, pedometerTime);
				MLog.d(TAG, "lastSyncedDataTime is 0, standaloneLastSyncTime " + pedometerValue + " pedometerLastSyncTime " + pedometerTime + " use the later one " + lastSyncedTime);
			}
			return lastSyncedTime;
		}

		protected void saveEvlariaSyncData(SyncResult syncResult) {
			Device device = mCurrentSession.getDevice();
			// Speedo Shine devices copy their swim sessions into the import log before the daily
			// data is built.
			boolean isSpeedoShine = mCurrentSession.getDevice().getPedometer().isSpeedoShine();
			if(isSpeedoShine){
				// prepare swim session data
				mCurrentSession.importDataLog.copySwimSessions(syncResult.mSwimSessions);
			}
			syncLogBeforeCalculation();
			// Daily data is built only when activities exist; the log steps before and after run
			// regardless.
			if (syncResult != null && CollectionUtils.isNotEmpty(syncResult.mActivities)) {

				boolean deviceSupportActivityTagging = DeviceUtils.supportActivityTagging(device);
				boolean deviceSupportStream = device.isStreamingSupported();

				// Flash devices carry tags in mSessionEvents and drop them when tagging is
				// unsupported; other devices carry mTapEventSummarys and drop them only when
				// neither tagging nor streaming is supported.
				if (DeviceIdentifyUtils.isFlash(device.getSerialNumber())) {
					if (CollectionUtils.isNotEmpty(syncResult.mSessionEvents)) {
						if (!deviceSupportActivityTagging) {
							log("Device do not support activity tagging, tags: " + syncResult.mSessionEvents.size());
							syncResult.mSessionEvents.clear();
						}
					}
					DailyUserDataBuilder.getInstance().buildDailyUserDataForFlash(
							mCurrentSession.getStartTime(), syncResult, device.getSerialNumber(), mCurrentSession.importDataLog);

				} else {
					if (CollectionUtils.isNotEmpty(syncResult.mTapEventSummarys)) {
						if (!deviceSupportActivityTagging && !deviceSupportStream) {
							log("Device do not support activity tagging and streaming, tags: " + syncResult.mTapEventSummarys.size());
							syncResult.mTapEventSummarys.clear();
						}
					}

					// The tap event list, possibly just cleared, is handed to the device before
					// the Shine daily data is built.
					mCurrentSession.getDevice().handleSyncedTapEvents(syncResult.mTapEventSummarys);
					DailyUserDataBuilder.getInstance().buildDailyUserDataForShine(
							mCurrentSession.getStartTime(), syncResult, device.getSerialNumber(), mCurrentSession.importDataLog);
				}
			}
			syncLogAfterCalculation(syncResult);
		}


		/**
		 * Records today's points before import, or 0 if there is no record for today, in the
		 * session log, the session's today points and the import log.
		 */
		private void syncLogBeforeCalculation(){
			DayRange todayRange = PrometheusUtils.TODAY;
			ActivityDay activityDay = ActivityDayQueryManager.getInstance().findActivityDayByDay(todayRange.day);
			int todayPointsBeforeSync = 0;
			if (activityDay != null) {
				todayPointsBeforeSync = activityDay.getPoints();
			}
			mCurrentSession.logPreSyncActivityPoints(todayPointsBeforeSync);
			// This value is what GettingConfigState later writes to the device if the import does
			// not replace it.
			mCurrentSession.setTodayPoints(todayPointsBeforeSync);
			log("Today's points before sync: " + todayPointsBeforeSync);
			mCurrentSession.importDataLog.date = todayRange.day;
			mCurrentSession.importDataLog.preSync = todayPointsBeforeSync;
		}

		/**
		 * Re-reads today's record after the build; the session's today points change only when
		 * activities were imported, while postSync is recorded either way.
		 */
		private void syncLogAfterCalculation(SyncResult syncResult){
			DayRange todayRange = PrometheusUtils.TODAY;
			ActivityDay activityDay = ActivityDayQueryManager.getInstance().findActivityDayByDay(todayRange.day);

			int todayPointsAfterSync = activityDay != null ? activityDay.getPoints() : 0;
			int todayStepsAfterSync = activityDay != null ? activityDay.getSteps() : 0;

			if (CollectionUtils.isEmpty(syncResult.mActivities)) {
				log("Save synced data. Nothing to import");
			} else {
				log("Today's points after sync: " + todayPointsAfterSync);
				log("Today's steps after Sync: " + todayStepsAfterSync);
				mCurrentSession.setTodayPoints(todayPointsAfterSync);
			}

			mCurrentSession.importDataLog.postSync = todayPointsAfterSync;
		}
	}

	/**
	 * Sends connection parameters built from the device's stored values, then starts the activity
	 * data read whatever the result.
	 */
	class SettingConnectionParametersState extends BleState {
		@Override
		public boolean onEnter() {
			ConnectionParams params = mCurrentSession.getDevice().getConnectionParams();
			log(FactorManager.stringOf(params));
			ShineConnectionParameters mSettingConnectionParams = FactorManager.buildParams(params);
			mBleAdapter.startSettingConnectionParams(mSettingConnectionParams);
			return true;
		}

		@Override
		public int getTimeout() {
			return 15 * 1000;
		}

		@Override
		public boolean handleOnSetConnectionParameterCompleted(boolean success) {
			// The success flag is not checked: a rejected parameter set still goes on to reading
			// data.
			startGetActivityData();
			return true;
		}

		@Override
		public boolean handleOnDeviceDisconnected() {
			stop(601);
			return true;
		}

		@Override
		public boolean handleTimeout() {
			// A timeout here ends the sync with 81; a disconnect ends it with 601.
			stop(81);
			return true;
		}

		private void startGetActivityData() {
			gotoState(new GettingActivityDataState());
		}
	}

	/**
	 * Asks the user whether to sync a tagged-in device. Positive continues with connection
	 * parameters; negative, a hidden UI or a 30-second timeout stops with 2.
	 */
	class ConfirmingTagOutState extends BleState {
		@Override
		public boolean onEnter() {
			if (mUserInput.isUserVisible()) {
				mUserInput.confirm(getContext().getString(R.string.alert_ignore_tagin_title, mCurrentSession.getDevice().getDeviceTypeName()),
						getContext().getString(R.string.ignore_tagin),
						new UserInput.ConfirmCallback() {
					@Override
					public void onPositive() {
						log("User confirm to continue syncing");
						gotoState(new SettingConnectionParametersState());
					}

					@Override
					public void onNegative() {
						log("User confirm to terminate syncing");
						stop(2);
					}
				});
			} else {
				// Posted so stop runs after onEnter has returned rather than during state entry.
				mHandler.postAtFrontOfQueue(new Runnable() {
					@Override
					public void run() {
						log("App UI not visible, consider as user said NO");
						stop(2);
					}
				});
			}
			return true;
		}

		@Override
		public void onExit() {
			// The pending dialog is cancelled on every exit, so it does not stay on screen after a
			// timeout, disconnect or answer.
			mUserInput.cancelConfirm();
		}

		@Override
		public int getTimeout() {
			return 30 * 1000;
		}

		@Override
		public boolean handleOnDeviceDisconnected() {
			stop(601);
			return true;
		}

		@Override
		public boolean handleTimeout() {
			stop(2);
			return true;
		}
	}

	/**
	 * Reads the configuration only to learn the tagging state before any data is read; a failed
	 * read goes to retryOrFatal with 101.
	 */
	class GettingConfigCheckTagStatusState extends TwoShotState {

		@Override
		public boolean onEnter() {
			mBleAdapter.startGettingDeviceConfiguration();
			return true;
		}

		@Override
		public boolean handleOnGetConfigurationCompleted(boolean success, Hashtable<ShineProperty, Object> result) {
			if (success) {
				ConfigurationSession session = (ConfigurationSession) result.get(ShineProperty.SHINE_CONFIGURATION_SESSION);
				ShineConfiguration config = session.mShineConfiguration;
				byte taggingState = config.mActivityTaggingState;
				// With state 1, saving-data syncs continue directly, foreground-quiet syncs stop
				// with 610, and the remaining types ask the user; any other value continues.
				if (taggingState == 1) {
					log("Device currently TAGGED IN");

					if (ignoreTaggedInDirectly()) {
						log("Ignore TAGGED IN directly");
						gotoState(new SettingConnectionParametersState());
					} else if (shouldStopIfTaggedIn()) {
						log("Cancel syncing duo to TAGGED IN");
						stop(610);
					} else {
						log("Ask user whether continue to sync");
						gotoState(new ConfirmingTagOutState());
					}
				} else {
					log("Device currently not TAGGED IN");
					gotoState(new SettingConnectionParametersState());
				}
			} else {
				retryOrFatal(101);
			}

			return true;
		}

		@Override
		public boolean handleOnDeviceDisconnected() {
			stop(601);
			return true;
		}

		@Override
		public boolean handleTimeout() {
			stop(109);
			return true;
		}
	}

	/**
	 * Writes the configuration built by GettingConfigState, then leads into the chain of optional
	 * setting states.
	 */
	class SettingConfigState extends TwoShotState {
		private ShineConfiguration mShineConfiguration;

		public SettingConfigState(ShineConfiguration config) {
			mShineConfiguration = config;
		}

		@Override
		public boolean onEnter() {
			mBleAdapter.startSettingDeviceConfig(mShineConfiguration);
			return true;
		}

		@Override
		public boolean handleOnSetConfigurationCompleted(boolean success) {
			// Success, or a failure outside SET_CONFIG, moves on to alarms; a SET_CONFIG failure
			// goes to retryOrFatal with 111.
			if (success) {
				gotoState(new SettingAlarmState());
			} else {
				if (ignoreSettingConfigurationsFailure()) {
					gotoState(new SettingAlarmState());
				} else {
					retryOrFatal(111);
				}
			}
			return true;
		}

		@Override
		public boolean handleOnDeviceDisconnected() {
			if (ignoreSettingConfigurationsFailure()) {
				startUpdatePedometer();
			} else {
				stop(601);
			}
			return true;
		}

		@Override
		public boolean handleTimeout() {
			if (ignoreSettingConfigurationsFailure()) {
				startUpdatePedometer();
			} else {
				stop(119);
			}
			return true;
		}
	}

	// 1 step, set alarm
	class SettingAlarmState extends TwoShotState {
		/**
		 * Deferred to the handler so the alarm lookup and write start after onEnter returns.
		 */
		@Override
		public boolean onEnter() {
			mHandler.postAtFrontOfQueue(new Runnable() {
				@Override
				public void run() {
					setAlarmIfSupported();
				}
			});

			return true;
		}

		private void setAlarmIfSupported() {
			// Only devices supporting the ALARM element get alarms, taken from the pedometer's
			// server id; unsupported devices skip to the time zone step.
			if (mCurrentSession.getDevice().supportSettingsElement(SettingsElement.ALARM)) {
				Pedometer pedometer = mCurrentSession.getDevice().getPedometer();
				List<Alarm> alarmList = AlarmManager.getInstance().getAlarmsOfSpecifiedPedometer(pedometer.getServerId());
				setAlarms(alarmList);
			} else {
				log("Alarm not supported, skip");
				startSetSecondTimeZone();
			}
		}

		@Override
		public boolean handleOnClearAllAlarmsCompleted(boolean success) {
			// Either completion, clearing all alarms or setting one, leads to the time zone step
			// when it succeeded or failures are ignored; otherwise 126 or 125.
			if (success || ignoreSettingConfigurationsFailure()) {
				startSetSecondTimeZone();
			} else {
				retryOrFatal(126);
			}
			return true;
		}

		@Override
		public boolean handleOnSettingSingleAlarmCompleted(boolean success) {
			if (success || ignoreSettingConfigurationsFailure()) {
				startSetSecondTimeZone();
			} else {
				retryOrFatal(125);
			}
			return true;
		}

		private void startSetNotification() {
			gotoState(new SettingNotificationState());
		}

		private void startSetSecondTimeZone() {
			// Only pedometers where isCommand is true get a second time zone; all others go on to
			// notifications.
			if (mCurrentSession.getDevice().getPedometer().isCommand()) {
				gotoState(new SettingSecondTimeZoneState());	
			} else {
				startSetNotification();
			}
		}

		@Override
		public boolean handleOnDeviceDisconnected() {
			if (ignoreSettingConfigurationsFailure()) {
				startUpdatePedometer();
			} else {
				stop(601);
			}
			return true;
		}

		@Override
		public boolean handleTimeout() {
			if (ignoreSettingConfigurationsFailure()) {
				// Outside SET_CONFIG a timeout records 129 and jumps to the pedometer update,
				// skipping the remaining settings.
				mCurrentSession.addFailureCode(129);
				startUpdatePedometer();
			} else {
				stop(129);
			}
			return true;
		}
	}
	// set second time zone
	class SettingSecondTimeZoneState extends TwoShotState {
		/**
		 * Reads the stored offset on the handler and either writes it or skips straight to
		 * notifications.
		 */
		@Override
		public boolean onEnter() {
			mHandler.postAtFrontOfQueue(new Runnable() {
				@Override
				public void run() {
					short timeZoneOffsetMin = getSecondTimeZoneOffset();
					// 1024 means the second time zone is off
					if (timeZoneOffsetMin == 1024) {
						log("don't need to set time zone at off state"); 
						startSetNotification();
					} else {
						// Offset is in minutes; the result arrives in handleSetSecondTimeZone.
						mBleAdapter.setSecondTimeZone(timeZoneOffsetMin);
					}
				}
			});
			return true;
		}

		@Override
		public boolean handleSetSecondTimeZone(boolean successs){
			// Success, or a failure outside SET_CONFIG, continues to notifications; otherwise
			// retryOrFatal with 620.
			if (successs || ignoreSettingConfigurationsFailure()) {
				startSetNotification();
			} else {
				retryOrFatal(620);
			}
			return true;
		}
		@Override
		public boolean handleOnDeviceDisconnected() {
			if (ignoreSettingConfigurationsFailure()) {
				startUpdatePedometer();
			} else {
				stop(601);
			}
			return true;
		}

		@Override
		public boolean handleTimeout() {
			if (ignoreSettingConfigurationsFailure()) {
				// Outside SET_CONFIG, code 621 is recorded and the sync continues; in SET_CONFIG
				// it stops with 621.
				mCurrentSession.addFailureCode(621);
				startUpdatePedometer();
			} else {
				stop(621);
			}
			return false;
		}

		private short getSecondTimeZoneOffset(){
			short  timeZoneOffsetMin = SecondTimeZoneUtils.getInstance().getCurrentTimeZoneFromDatabase();
			// Integer division for the log only; for example 330 minutes logs 5.
			log("get second timezone at Sync: timeZoneOffset : " +  timeZoneOffsetMin/60);
			return timeZoneOffsetMin;
		}


		private void startSetNotification() {
			gotoState(new SettingNotificationState());
		}
	}

	// 2 step, enabling notification
	class SettingNotificationState extends TwoShotState {
		/**
		 * Writes the call and text notification switch when the device supports it, then continues
		 * to the inactive nudge.
		 */
		@Override
		public boolean onEnter() {
			mHandler.postAtFrontOfQueue(new Runnable() {
				@Override
				public void run() {
					setNotificationIfSupported();
				}
			});
			return true;
		}

		private void setNotificationIfSupported() {
			if (mCurrentSession.getDevice().supportSettingsElement(SettingsElement.NOTIFICATION)) {
				Pedometer ped = mCurrentSession.getDevice().getPedometer();
				// callAlert decides whether the enable or the disable completion arrives, which is
				// why both handlers below lead to the same next step.
				mBleAdapter.setCallTextNotificationEnabled(ped.callAlert);
				log((ped.callAlert ? "Enable" : "Disable") + "notification");
			} else {
				log("Notification not supported, skip");
				startSetInactiveNudge();
			}
		}

		@Override
		public boolean handleOnEnablingCallTextNotificationCompleted(boolean success) {
			// Failure codes differ by direction: 135 for enabling and 136 for disabling.
			if (success  || ignoreSettingConfigurationsFailure()) {
				startSetInactiveNudge();
			} else {
				retryOrFatal(135);
			}
			return true;
		}

		@Override
		public boolean handleOnDisableCallTextNotificationCompleted(boolean success) {
			if (success || ignoreSettingConfigurationsFailure()) {
				startSetInactiveNudge();
			} else {
				retryOrFatal(136);
			}
			return true;
		}

		private void startSetInactiveNudge() {
			gotoState(new SettingInactiveNudgeState());
		}

		@Override
		public boolean handleOnDeviceDisconnected() {
			if (ignoreSettingConfigurationsFailure()) {
				startUpdatePedometer();
			} else {
				stop(601);
			}
			return true;
		}

		@Override
		public boolean handleTimeout() {
			if (ignoreSettingConfigurationsFailure()) {
				// Outside SET_CONFIG a timeout records 139 and skips to the pedometer update.
				mCurrentSession.addFailureCode(139);
				startUpdatePedometer();
			} else {
				stop(139);
			}
			return true;
		}
	}

	// 3 step, set inactive nudge
	class SettingInactiveNudgeState extends TwoShotState {
		/**
		 * Writes the inactive-nudge settings when the MOVE element is supported, then picks the
		 * lap-counting branch in goToNextState.
		 */
		@Override
		public boolean onEnter() {
			mHandler.postAtFrontOfQueue(new Runnable() {
				@Override
				public void run() {
					setInactiveNudgeIfSupported();
				}
			});
			return true;
		}

		private void setInactiveNudgeIfSupported() {
			if (mCurrentSession.getDevice().supportSettingsElement(SettingsElement.MOVE)) {
				Pedometer pedometer = mCurrentSession.getDevice().getPedometer();
				// Sends the alert switch together with the start offset, end offset and gap, all
				// taken from the pedometer.
				mBleAdapter.setInactiveNudge(pedometer.inactiveAlert, pedometer.startOffsetSecs,
						pedometer.endOffsetSecs, pedometer.gapSecs);
			} else {
				log("Inactive nudge not supported, skip");
				goToNextState();
			}
		}

		@Override
		public boolean handleOnSetInactiveNudgeCompleted(boolean success) {
			if (success || ignoreSettingConfigurationsFailure()) {
				goToNextState();
			} else {
				// In SET_CONFIG a failed write goes to retryOrFatal with 141.
				retryOrFatal(141);
			}
			return true;
		}

		@Override
		public boolean handleOnDeviceDisconnected() {
			if (ignoreSettingConfigurationsFailure()) {
				startUpdatePedometer();
			} else {
				stop(601);
			}
			return true;
		}

		@Override
		public boolean handleTimeout() {
			if (ignoreSettingConfigurationsFailure()) {
				// Outside SET_CONFIG a timeout records 149 and skips the lap-counting steps.
				mCurrentSession.addFailureCode(149);
				startUpdatePedometer();
			} else {
				stop(149);
			}
			return true;
		}

		/**
		 * Devices with lap counting and bookmarking on only set the activity type; firmware with
		 * licensed lap counting checks the license first; all others finish with the pedometer
		 * update.
		 */
		private void goToNextState() {
			final Device device = mCurrentSession.getDevice();
			if (device.supportSettingsElement(SettingsElement.LAP_COUNTING) &&
					BookmarkState.isBookmarkOn(device.getBookmarkState())) {
				gotoState(new SetActivityTypeState());
			} else if (device.getFirmwareVersion().supportLicensedLapCounting()) {
				gotoState(new GetLapCountingLicenseState());
			} else {
				startUpdatePedometer();
			}
		}
	}

	/**
	 * 6 steps, set activity type {@link ActivityType}
	 */
	private class SetActivityTypeState extends BleState {
		/**
		 * Sends the activity type from the current settings; a failed write records 241, but the
		 * result always leads on to the pedometer update.
		 */
		@Override
		public boolean onEnter() {
			ActivityType activityType = Settings.currentSettings().getSdkActivityType();
			log("activityType: " + activityType);
			mBleAdapter.setActivityType(activityType);
			return true;
		}

		@Override
		public boolean handleOnSetActivityType(boolean success) {
			if (!success) {
				mCurrentSession.addFailureCode(241);
			}
			startUpdatePedometer();
			return true;
		}

		@Override
		public boolean handleOnDeviceDisconnected() {
			if (ignoreSettingConfigurationsFailure()) {
				startUpdatePedometer();
			} else {
				stop(601);
			}
			return true;
		}

		@Override
		public boolean handleTimeout() {
			if (ignoreSettingConfigurationsFailure()) {
				mCurrentSession.addFailureCode(249);
				startUpdatePedometer();
			} else {
				stop(249);
			}
			return false;
		}
	}

	/**
	 * 5 steps, get lap counting status
	 */
	private class GetLapCountingLicenseState extends TwoShotState {
		/**
		 * Reads the lap-counting status: license value 0 fetches a license from the server, any
		 * other value marks it applied, and a failed read records 191; every path reaches
		 * SetActivityTypeState, directly or via the server.
		 */
		@Override
		public boolean onEnter() {
			mBleAdapter.getLapCountingStatus();
			return true;
		}

		@Override
		public boolean handleOnGetLapCountingStatus(boolean success, Hashtable<ShineProperty, Object> result) {
			String serial = mCurrentSession.getDevice().getSerialNumber();
			if (success) {
				ShineLapCountingStatus status = (ShineLapCountingStatus) result.get(ShineProperty.LAP_COUNTING_STATUS);
				String log = String.format(Locale.getDefault(), "license=%s, free=%d, mode=%d, countDownTime=%d, ",
						status.getLicenseStatus(),
						status.getTrialCounter(),
						status.getLapCountingMode(),
						status.getTimeout());
				MLog.i(TAG, log);
				// The used trial count is stored from every successful read, whatever the license
				// status.
				LapCountingManager.getInstance().setUsedFreeTrialCount(serial, status.getTrialCounter());
				if (status.getLicenseStatus().getValue() == 0) {
					gotoState(new GetLapCountingLicenseOnServerState());
				} else {
					LapCountingManager.getInstance().setLicenseStateAsApplied(serial);
					gotoState(new SetActivityTypeState());
				}
			} else {
				mCurrentSession.addFailureCode(191);
				gotoState(new SetActivityTypeState());
			}
			return true;
		}

		@Override
		public boolean handleOnDeviceDisconnected() {
			if (ignoreSettingConfigurationsFailure()) {
				startUpdatePedometer();
			} else {
				stop(601);
			}
			return true;
		}

		@Override
		public boolean handleTimeout() {
			if (ignoreSettingConfigurationsFailure()) {
				mCurrentSession.addFailureCode(199);
				startUpdatePedometer();
			} else {
				stop(199);
			}
			return true;
		}
	}

	/**
	 * 4 step try to get license on server, no timeout
	 */
	private class GetLapCountingLicenseOnServerState extends TwoShotState {

		/**
		 * Asks the server for a license; devices with a free license get one generated, others
		 * look up their existing feature licenses.
		 */
		@Override
		public boolean onEnter() {
			Device device = mCurrentSession.getDevice();
			final String serial = device.getSerialNumber();
			if (device.isLapCountingLicenseFree()) {
				// Each response or error handler first checks that this state is still current, so
				// a late network reply after a disconnect does not move the state machine.
				APIClient.LicenseApi.generateLicense(serial, 1, new RequestListener<GetLicenseRequest>() {
					@Override
					public void onResponse(GetLicenseRequest response) {
						if (isCurrentState(GetLapCountingLicenseOnServerState.this)) {
							if (!TextUtils.isEmpty(response.license)) {
								log("license generated on server: " + response.license);
								gotoState(new ApplyLapCountingLicenseState(response.license));
							} else {
								log("license empty!");
								gotoState(new SetActivityTypeState());
							}
						}

					}
					@Override
					public void onErrorResponse(VolleyError error) {
						if (isCurrentState(GetLapCountingLicenseOnServerState.this)) {
							log("generate License error");
							mCurrentSession.addFailureCode(501);
							gotoState(new SetActivityTypeState());
						}
					}

				});
			} else {
				APIClient.LicenseApi.getLicense(serial, new RequestListener<GetLicenseRequest>() {
					@Override
					public void onResponse(GetLicenseRequest response) {
						if (isCurrentState(GetLapCountingLicenseOnServerState.this)) {
							for (FeatureLicense featureLicense : response.features) {
								// item type 1 is the lap counting feature
								if (1 == featureLicense.itemType) {
									// The first itemType 1 entry with a non-empty license is
									// applied, and return prevents the fall-through; empty entries
									// are skipped, and if none qualifies the activity type is set.
									if (!TextUtils.isEmpty(featureLicense.license)) {
										log("found license on server: " + featureLicense.license);
										gotoState(new ApplyLapCountingLicenseState(featureLicense.license));
										return;
									} else {
										log("license empty!");
									}
								}
							}
							gotoState(new SetActivityTypeState());
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						if (isCurrentState(GetLapCountingLicenseOnServerState.this)) {
							log("get License error");
							// Network errors are not fatal: code 501 is recorded and the flow
							// continues with the activity type.
							mCurrentSession.addFailureCode(501);
							gotoState(new SetActivityTypeState());
						}
					}
				});
			}
			return true;
		}

		@Override
		public int getTimeout() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean handleOnDeviceDisconnected() {
			if (ignoreSettingConfigurationsFailure()) {
				startUpdatePedometer();
			} else {
				stop(601);
			}
			return false;
		}

		@Override
		public boolean handleTimeout() {
			return true;
		}
	}

	/**
	 * Apply lap counting license on the device
	 */
	private class ApplyLapCountingLicenseState extends TwoShotState {
		/**
		 * License string returned by the server, converted to bytes only when the state is
		 * entered.
		 */
		private String mLicense;

		private ApplyLapCountingLicenseState(String license) {
			mLicense = license;
		}

		@Override
		public boolean onEnter() {
			String serial = mCurrentSession.getDevice().getSerialNumber();
			// Marked pending before the write; GetLapCountingLicenseAfterApplyState marks it
			// applied once the device reports status 1.
			LapCountingManager.getInstance().setLicenseStateAsPending(serial);
			byte[] licenseBytes = ConvertUtils.stringToBytes(mLicense);
			mBleAdapter.setLapCountingLicense(licenseBytes);
			return true;
		}

		@Override
		public boolean handleOnSetLapCountingLicense(boolean success) {
			if (success) {
				gotoState(new GetLapCountingLicenseAfterApplyState());
			} else {
				// A rejected license records 211 and skips the confirming status read.
				mCurrentSession.addFailureCode(211);
				gotoState(new SetActivityTypeState());
			}
			return true;
		}

		@Override
		public boolean handleOnDeviceDisconnected() {
			if (ignoreSettingConfigurationsFailure()) {
				startUpdatePedometer();
			} else {
				stop(601);
			}
			return true;
		}

		@Override
		public boolean handleTimeout() {
			if (ignoreSettingConfigurationsFailure()) {
				mCurrentSession.addFailureCode(219);
				startUpdatePedometer();
			} else {
				stop(219);
			}
			return true;
		}
	}

	/**
	 * Get lap counting status again after the license was applied,
	 * then continue with {@link SetActivityTypeState}
	 */
	private class GetLapCountingLicenseAfterApplyState extends TwoShotState {
		/**
		 * Reads the status again after writing the license, to confirm it took effect, then always
		 * sets the activity type.
		 */
		@Override
		public boolean onEnter() {
			mBleAdapter.getLapCountingStatus();
			return true;
		}

		@Override
		public boolean handleOnGetLapCountingStatus(boolean success, Hashtable<ShineProperty, Object> result) {
			String serial = mCurrentSession.getDevice().getSerialNumber();
			if (success) {
				ShineLapCountingStatus status = (ShineLapCountingStatus) result.get(ShineProperty.LAP_COUNTING_STATUS);
				String log = String.format(Locale.getDefault(), "license=%s, free=%d, mode=%d, countDownTime=%d, ",
						status.getLicenseStatus(),
						status.getTrialCounter(),
						status.getLapCountingMode(),
						status.getTimeout());
				MLog.i(TAG, log);
				LapCountingManager.getInstance().setUsedFreeTrialCount(serial, status.getTrialCounter());
				// Status 1 marks the license applied, 0 records 211, and any other value changes
				// nothing; a failed read records 191.
				if (status.getLicenseStatus().getValue() == 1) {
					LapCountingManager.getInstance().setLicenseStateAsApplied(serial);
				}

				if (status.getLicenseStatus().getValue() == 0) {
					mCurrentSession.addFailureCode(211);
				}
			} else {
				mCurrentSession.addFailureCode(191);
			}
			gotoState(new SetActivityTypeState());
			return true;
		}

		@Override
		public boolean handleOnDeviceDisconnected() {
			if (ignoreSettingConfigurationsFailure()) {
				mCurrentSession.addFailureCode(191);
				startUpdatePedometer();
			} else {
				stop(601);
			}
			return true;
		}

		@Override
		public boolean handleTimeout() {
			if (ignoreSettingConfigurationsFailure()) {
				mCurrentSession.addFailureCode(199);
				startUpdatePedometer();
			} else {
				stop(199);
			}
			return true;
		}
	}

	/**
	 * 7 step, update pedometer info on server
	 */
	class UpdatePedometerState extends BleState {
		/**
		 * Stamps both sync times and saves locally before the server push, so the local record
		 * holds the sync even if the push fails.
		 */
		@Override
		public boolean onEnter() {
			long currentTime = DateUtil.getCurrentTimeInSeconds();
			Pedometer pedometer = mCurrentSession.getDevice().getPedometer();
			pedometer.setLastSyncedTime(currentTime);
			pedometer.setLastSuccessfulSyncedTime(currentTime);
			pedometer.saveOrUpdate();
			PedometerService.getInstance().createOrUpdateCurrentDeviceToServer(new RequestListener<PedometerRequest>() {
				@Override
				public void onResponse(PedometerRequest response) {
					Pedometer pedometer = mCurrentSession.getDevice().getPedometer();
					int code = response.metaMessage.getCode();
					log("Push pedometer success, code: " + code);
					// Code 1000 adopts the server id and update time, code 1001 copies the
					// server's pedometer values, and any other code leaves the local record as it
					// is.
					if (code == 1000) {
						pedometer.setServerId(response.pedometer.getServerId());
						pedometer.setUpdatedAt(response.pedometer.getUpdatedAt());
						pedometer.saveOrUpdate();
					} else if (code == 1001) {
						pedometer.updatePedometerValuesFromPedometer(response.pedometer);
						pedometer.saveOrUpdate();
					}

					// An HID connection is tried only when the device has a BUTTON element, the
					// sync is not saving data, the build supports HID and the device manager asks
					// for it; otherwise the sync ends with 0.
					if (mCurrentSession.getDevice().supportSettingsElement(SettingsElement.BUTTON)) {
						if (needCheckHidConnection()) {
							if (PrometheusBuild.isHidSupported() && DeviceManager.getInstance()
									.needStartHID(mCurrentSession.getDevice().getSerialNumber())) {
								gotoState(new GetHidConnectionState());
							} else {
								stop(0);
							}
						} else {
							stop(0);
						}
					} else {
						stop(0);
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					// A failed push still ends the sync with 0, but code 521 is recorded first.
					log("Push pedometer failed, " + PrometheusUtils.parsingShineRequestError((ShineRequestError) error));
					mCurrentSession.addFailureCode(521);
					stop(0);
				}
			});
			return true;
		}

		@Override
		public int getTimeout() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean handleOnDeviceDisconnected() {
			return false;
		}

		@Override
		public boolean handleTimeout() {
			return true;
		}
	}

	/**
	 * Checks whether the device is already connected as HID; the lookup and every exit end the
	 * sync with 0, so this step never fails the sync.
	 */
	private class GetHidConnectionState extends BleState {
		@Override
		public boolean onEnter() {
			mBleAdapter.getHidConnectedDevices();
			return true;
		}

		@Override
		public boolean handleOnRetrieveConnectedDevices(List<ShineDevice> hidDevices) {
			boolean hidConnected = false;
			// Null entries and entries without a serial are skipped; a match on the session
			// device's serial means HID is already up.
			for (ShineDevice device : hidDevices) {
				if (device == null || TextUtils.isEmpty(device.getSerialNumber())) {
					continue;
				}

				if (device.getSerialNumber().equals(mCurrentSession.getDevice().getSerialNumber())) {
					hidConnected = true;
					break;
				}
			}

			if (hidConnected) {
				stop(0);
			} else {
				gotoState(new StartHidConnectionState());
			}
			return true;
		}

		@Override
		public boolean handleOnDeviceDisconnected() {
			stop(0);
			return false;
		}

		@Override
		public boolean handleTimeout() {
			stop(0);
			return true;
		}
	}

	/**
	 * Starts an HID connection and ends the sync with 0 as soon as it is connected or
	 * disconnected, or on a link drop or timeout.
	 */
	private class StartHidConnectionState extends BleState {
		@Override
		public boolean onEnter() {
			mBleAdapter.startHidConnection(mCurrentSession.getSdkDevice());
			return true;
		}

		@Override
		public boolean handleOnHidConnectionStateChanged(ShineDevice sdkDevice, int state) {
			// State changes for other devices are ignored; connecting and disconnecting only log,
			// while connected or disconnected end the sync.
			if (sdkDevice.getSerialNumber().equals(mCurrentSession.getDevice().getSerialNumber())) {
				switch (state) {
				case BluetoothProfile.STATE_CONNECTING:
					MLog.d(TAG, "hid connecting");
					break;

				case BluetoothProfile.STATE_CONNECTED:
					MLog.d(TAG, "hid connected" );
					stop(0);
					break;

				case BluetoothProfile.STATE_DISCONNECTING:
					MLog.d(TAG, "hid disconnecting");
					break;

				case BluetoothProfile.STATE_DISCONNECTED:
					MLog.d(TAG, "hid disconnected");
					stop(0);
					break;

				default:
					break;
				}
			}
			return true;
		}

		@Override
		public boolean handleOnDeviceDisconnected() {
			stop(0);
			return true;
		}

		@Override
		public boolean handleTimeout() {
			stop(0);
			return true;
		}
	}
}
