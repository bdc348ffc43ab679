/*
 * Runs one sync session with a Shine device in several modes: manual, switch-device,
 * show-my-device, background, long connection and call notification. A start method records the
 * serial number to look for and the sync mode, then the base class scans. handleOnScanResult picks
 * the matching device, connectToMyDevice connects, and handleOnDeviceConnectSucceeded chooses
 * between playing an animation, reading the device config and setting connection params. Every
 * callback reads the shared mode and background flag, and getSyncMode reports 3 whenever
 * isBackgroundMode is set. Close handling then reconnects, goes idle or posts an end-session
 * event.
 */
package com.obladex.prometheus.ble;

import android.content.Context;
import android.text.TextUtils;

import com.evlaria.ble.shine.ShineDevice;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.ble.longconnection.LongConnectionHelper;
import com.obladex.prometheus.common.DataLoader;
import com.obladex.prometheus.common.event.EndSyncSessionEvent;
import com.obladex.prometheus.common.event.PrometheusBus;
import com.obladex.prometheus.common.enums.SyncFailureOptions;
import com.obladex.prometheus.common.enums.SyncPhaseOptions;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.FactorManager;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.device.DeviceIdentifyUtils;
import com.obladex.prometheus.model.BackgroundSyncHistoryData;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.service.HomeDataLoader;
import com.obladex.prometheus.service.PedometerService;
import com.obladex.prometheus.service.ProfileDataLoader;

public class SyncCommunicator extends AbstractCommunicator {
  /**
   * Process-wide instance, created lazily by sharedCommunicator(Context) and cleared by reset();
   * getInstance() returns null until then.
   */
  private static SyncCommunicator sharedCommunicator = null;
  
  /**
   * Set by stopLongConnection and consumed once by isCloseBySignOutOrRemoveDevice when the device
   * closes.
   */
  private boolean endSession;
  /**
   * Serial number the scan must match; each start method sets it before scanning begins.
   */
  protected String myShineSerialNumber;
  protected Pedometer target;
  /**
   * When true, getSyncMode reports 3 regardless of mSyncMode.
   */
  protected boolean isBackgroundMode;

  /**
   * Synchronized so concurrent first calls build and initialize only one instance; later calls
   * ignore the context.
   */
  public static synchronized SyncCommunicator sharedCommunicator(Context context) {
    if (sharedCommunicator == null) {
      sharedCommunicator = new SyncCommunicator();
      sharedCommunicator.initialize(context);
      LongConnectionHelper.getInstance().setLongConnectionContext(context);
    }
    return sharedCommunicator;
  }

  public static SyncCommunicator getInstance() {
    return sharedCommunicator;
  }

  /**
   * Only clears the static reference, so the next sharedCommunicator(context) call builds a fresh,
   * re-initialized instance.
   */
  public void reset() {
    MLog.d("AbstractSyncService", "reset communicator");
    sharedCommunicator = null;
  }

  /**
   * Mode 1 is the only start here that passes true, asking the base session to check OAD.
   */
  public boolean startManualSession() {
    isBackgroundMode = false;
    setSyncMode(1);
    currentDevice = DeviceManager.getInstance().getCurrentDevice();
    return startSession(true);
  }

  /**
   * Calls super.startSession directly, skipping this class's override, so the session gets sync
   * type 5 instead of 9 and also remembers the pedometer to switch to.
   */
  public boolean startSwitchDeviceSession(Pedometer target) {
    this.isBackgroundMode = false;
    setSyncMode(5);
    myShineSerialNumber = PedometerService.getInstance().getCurrentDevice().getSerialNumberString();
    boolean canStart = super.startSession(false);
    if (canStart) {
      BTLESessionManager.sharedManager().getActiveSession().setSyncType(5);
      BTLESessionManager.sharedManager().getActiveSession().setSyncMode(getSyncMode());
      BTLESessionManager.sharedManager().getActiveSession()
          .setPedometerSwitchTo(target);
    }
    return canStart;
  }

  /**
   * Looks for the given pedometer's serial, not the current device's; sync type 4 makes the
   * session stop right after the animation succeeds.
   */
  public boolean startShowMyDeviceSession(Pedometer target) {
    this.isBackgroundMode = false;
    setSyncMode(4);
    myShineSerialNumber = target.getSerialNumberString();
    currentDevice = DeviceManager.getInstance().getCurrentDevice();
    boolean canStart = super.startSession(false);
    if (canStart) {
      BTLESessionManager.sharedManager().getActiveSession().setSyncType(4);
      BTLESessionManager.sharedManager().getActiveSession().setSyncMode(getSyncMode());
    }
    return canStart;
  }

  /**
   * The running flag set here is cleared in updateQuietSyncHistory.
   */
  public boolean startBackgroundSession() {
    BackgroundSyncHistoryData.setBackgroundSyncRunningValue(true);
    isBackgroundMode = true;
    return startSession(false);
  }

  /**
   * Without a current device there is nothing to connect to directly, so it scans as a background
   * session; otherwise it connects at once without scanning.
   */
  public void startLongConnectSession(){
    if(currentDevice == null){
      setSyncMode(17);
      startBackgroundSession();
    }else{
      this.isBackgroundMode = false;
      setSyncMode(17);
      connectToMyDevice();
    }
  }

  /**
   * Overrides the base start for the plain sync paths: targets the current device's serial and
   * marks the session as sync type 9.
   */
  @Override
  public boolean startSession(boolean checkOAD) {
    myShineSerialNumber = PedometerService.getInstance().getCurrentDevice().getSerialNumberString();
    boolean canStart = super.startSession(checkOAD);
    if (canStart) {
      getActiveSession().setSyncType(9);
      getActiveSession().setSyncMode(getSyncMode());
    }
    return canStart;
  }

  @Override
  protected void considerToScanDevice() {
    logSyncMessage("Finding..." + myShineSerialNumber);
    super.considerToScanDevice();
  }

  @Override
  protected void logSyncingDescription() {
    if (getActiveSession().isWillCheckOAD()) {
      logSyncMessage("Start syncing with OAD");
    } else if (getSyncMode() == 13) {
      logSyncMessage("Start long connection");
    } else {
      logSyncMessage("Start syncing");
    }
  }

  /**
   * Ignores results outside the SCANNING phase and any device whose serial is empty or differs
   * from myShineSerialNumber; scanning and the timeout stop as soon as the match is seen.
   */
  @Override
  protected void handleOnScanResult(ShineDevice device, int rssi) {
    if (getActiveSessionPhase() == SyncPhaseOptions.SCANNING && device != null) {

      if (!TextUtils.isEmpty(device.getSerialNumber()) && device.getSerialNumber().equals(myShineSerialNumber)) {
        stopScanning();
        stopTimeoutTimer();
        logSyncMessage("Found my Shine");

        // Mode 3 is what getSyncMode reports in background mode, so only background syncs are
        // abandoned for a weak signal; a manual sync connects anyway.
        if (this.getSyncMode() == 3 && BackgroundJobsHelper.isRssiTooWeak(rssi)) {
          logSyncMessage("RSSI is weak, should not do background sync");
          setActiveSessionResult(SyncFailureOptions.BG_SYNC_RSSI_TOO_WEAK);
          this.stopSession(false, false);
        } else {
          // Refreshes currentDevice from the scanned device and its RSSI so connectToMyDevice
          // connects to the object just found.
          currentDevice = DeviceManager.getInstance().getDevice(device, rssi);
          connectToMyDevice();
        }
      }
    }
  }

  /**
   * Sets the phase before connecting because the connect, timeout and close callbacks all check
   * for CONNECTING_DEVICE.
   */
  protected void connectToMyDevice() {
    this.setActiveSessionPhase(SyncPhaseOptions.CONNECTING_DEVICE);
    super.connectProfile(getCurrentDevice().getShine());
  }

  @Override
  protected void handleOnDeviceConnectSucceeded(String firmwareRevision, String hardwareRevision, ShineDevice shine) {
    // Only handles connects this class started; in any other phase the base class decides what
    // follows.
    if (getActiveSessionPhase() == SyncPhaseOptions.CONNECTING_DEVICE) {
      int syncMode = getSyncMode();
      switch(syncMode){
        // Mode 17 only needs the link, so nothing further runs.
        case 17:
          logSyncMessage("SyncMode is RECONNECT, Done");
          break;
        // Mode 18 comes from attemptToPlayNotification; once reconnected it sends the pending call
        // notification.
        case 18:
          notifyCallNotification();
          break;
        default:
          PedometerService.getInstance().saveFirmwareVersionOfCurrentDevice(firmwareRevision);
          logSyncMessage("SyncMode is " + syncMode);
          // Background syncs skip the animation and go straight to the config or connection-params
          // step.
          if (syncMode == 3) {
            if (DeviceIdentifyUtils.isFlash(getCurrentDevice().getScannedSerialNumber())) {
              startGettingDeviceConfig(SyncPhaseOptions.GETTING_CONFIG_CHECK_TAG_STATUS);
            } else {
              startSettingConnectionParams();
            }
          } else {   
            playAnimation();
          }
          break;
      }
    } else {
      super.handleOnDeviceConnectSucceeded(firmwareRevision, hardwareRevision, shine);
    }
  }

  @Override
  protected void handleOnPlayAnimationSucceeded() {
    // Sync type 4 was set by startShowMyDeviceSession, which only wants the animation shown.
    if (getActiveSession().getSyncType() == 4) {
      this.stopSession(false, false);
    } else {
      String modelNumber = getCurrentDevice().getModelNumber();
      logSyncMessage(String.format("download fw from server, model number is %s", modelNumber));
      // The handler is null, so the download's outcome is not acted on here.
      APIClient.CommonAPI.downloadLatestFirmwareWithHandler(null, modelNumber);

      // Flash devices read the device config first
      if (DeviceIdentifyUtils.isFlash(getCurrentDevice().getScannedSerialNumber())) {
        startGettingDeviceConfig(SyncPhaseOptions.GETTING_CONFIG_CHECK_TAG_STATUS);
      } else {
        startSettingConnectionParams();
      }
    }
  }

  @Override
  protected void handleOnPlayAnimationFailed() {
    // A failed animation ends the session only for the show-device type or mode 14; every other
    // mode carries on syncing without it.
    if (getActiveSession().getSyncType() == 4 ||this.getSyncMode() == 14){
      this.setActiveSessionResult(SyncFailureOptions.PLAY_ANIMATION_FAILED);
      this.stopSession();
    }else {
      // Flash devices read the device config first
      if (DeviceIdentifyUtils.isFlash(getCurrentDevice().getScannedSerialNumber())) {
        startGettingDeviceConfig(SyncPhaseOptions.GETTING_CONFIG_CHECK_TAG_STATUS);
      } else {
        startSettingConnectionParams();
      }
    }
  }


  @Override
  protected void handleWhenTimeOut(int phase) {
    // SCANNING and CONNECTING_DEVICE timeouts end the session with their own failure codes; other
    // phases except PLAYING_ANIMATION go to the base class.
    if (phase == SyncPhaseOptions.SCANNING) {
      stopScanning();
      setActiveSessionResult(SyncFailureOptions.SCAN_FAILED_NO_DEVICE_FOUND);
      stopSession();
    } else {
      if (phase == SyncPhaseOptions.CONNECTING_DEVICE) {
        setActiveSessionResult(SyncFailureOptions.CONNECT_DEVICE_FAILED_TIMEOUT);
        stopSession();
      } else if (phase == SyncPhaseOptions.PLAYING_ANIMATION) {
        logSyncMessage("Play animation failed by timeout, but try to sync");
        // Re-checks the live phase because the animation callback may already have moved the
        // session on, and the failure path must not run twice.
        if (getActiveSessionPhase() == SyncPhaseOptions.PLAYING_ANIMATION) {
          handleOnPlayAnimationFailed();
        }
      } else {
        super.handleWhenTimeOut(phase);
      }
    }
  }

  @Override
  protected int getEndSessionPhaseResult(int endResult) {
    // A DSN failure is reported as a plain ENDED_FAILED; every other result keeps the phase the
    // utility derives.
    int phaseResult = SyncUtils.getSessionPhaseBaseOnResultCode(endResult);
    if (phaseResult == SyncPhaseOptions.ENDED_DSN_FAILED) {
      phaseResult = SyncPhaseOptions.ENDED_FAILED;
    }
    return phaseResult;
  }

  @Override
  protected int getSyncMode() {
    // Background mode takes priority, so a mode set by setSyncMode stays hidden while
    // isBackgroundMode is true.
    return isBackgroundMode ? 3 : mSyncMode;
  }

  @Override
  protected void updateQuietSyncHistory(boolean success) {
    // One timestamp is shared by the last-attempt and the success or failure stamps, so they
    // always match for the same run.
    long currentTimestamp = DateUtil.getCurrentTimeInSeconds();
    BackgroundSyncHistoryData.setLastQuietSyncTimestamp(currentTimestamp);
    if (success) {
      BackgroundSyncHistoryData.setLastQuietSyncSucessfulTimestamp(currentTimestamp);
      BackgroundSyncHistoryData.increaseNumberOfQuietSyncSuccessToday();
    } else {
      BackgroundSyncHistoryData.setLastQuietSyncFailedTimestamp(currentTimestamp);
    }
    // Counted on success and failure alike, so the success count can never exceed this total.
    BackgroundSyncHistoryData.increaseNumberOfQuietSyncToday();
    BackgroundSyncHistoryData.setBackgroundSyncRunningValue(false);
  }
  
  /**
   * The session's sync type and mode are reset to 0 before closing, so handleOnDeviceClosed
   * neither treats the close as a device switch nor reconnects for mode 17.
   */
  public void stopLongConnection(boolean endSession){
    this.endSession = endSession;
    this.setSyncMode(0);
    BTLESessionManager.sharedManager().getActiveSession().setSyncType(0);
    BTLESessionManager.sharedManager().getActiveSession().setSyncMode(this.getSyncMode());
    MLog.d("LongConnection", "stopping long connection, endSession " + endSession);
    closeShineProfile();
  }
  
  protected boolean isCloseBySwitchDevice() {
    return getActiveSession().getSyncMode() == 5;
  }
  
  /**
   * Has a side effect: the first call after stopLongConnection(true) posts EndSyncSessionEvent and
   * clears the flag, so the event is posted once per stop.
   */
  protected boolean isCloseBySignOutOrRemoveDevice() {
    boolean isClosed = false;
    if(endSession){
      endSession = false;
      EndSyncSessionEvent eventEndSession = new EndSyncSessionEvent();
      PrometheusBus.main.post(eventEndSession);
      isClosed = true;
    }
    return isClosed;
  }
  
  @Override
  protected void refreshDataFromServerAfterSyncData() {
    Runnable refreshData = new Runnable() {
      public void run() {
        MLog.d("AbstractSyncService", "start refresh data from server after sync"+System.currentTimeMillis());
        HomeDataLoader.getInstance().refreshDataFromToday();
        DataLoader.sharedInstance().fireLoadPedometerAfterSync();
        ProfileDataLoader.getDefault().loadProfileData();
      }
    };
    // The latency factor is in seconds; for example 5 gives a 5000 ms delay before the three
    // loaders refresh on the main handler.
    long latency = FactorManager.readAutoRefreshFactorsFromPreferences().getLatency() * 1000;
    mainHandler.postDelayed(refreshData, latency);
  }
  
  @Override
  protected void handleOnDeviceClosed(){
    super.handleOnDeviceClosed();
    LongConnectionHelper.getInstance().setLongConnectionRunningValue(false, true);
    // isCloseBySignOutOrRemoveDevice is evaluated first so its event is always posted; because of
    // the short-circuit, isCloseBySwitchDevice is only checked when it returns false.
    if (!isCloseBySignOutOrRemoveDevice() && !isCloseBySwitchDevice()) {
      int currentPhase =getActiveSession().getSyncPhase();
      logSyncMessage("current phase "+currentPhase);
      // A close during CONNECTING_DEVICE is retried with the same device, and the return skips the
      // idle reset.
      if (currentPhase == SyncPhaseOptions.CONNECTING_DEVICE) {
        logSyncMessage(String.format("After Streaming, try to connect %s again", currentDevice.getShine().getSerialNumber()));
        connectProfile(currentDevice.getShine());
        return;
      }  
      // A close in any other phase leaves a connected session idle rather than in a stale phase.
      if(getActiveSession().isConnected()){
        getActiveSession().setSyncPhase(SyncPhaseOptions.IDLE);
      }
    }else{
      // A close caused by sign-out, removal or a device switch drops the long-connection
      // notification instead of reconnecting.
      LongConnectionHelper.getInstance().cancelNotification();
    }
  }
  
  public void attemptToPlayNotification() {
    // When disconnected it starts a mode 18 session; the mode 18 branch of
    // handleOnDeviceConnectSucceeded then calls notifyCallNotification after reconnecting.
    if (!isDeviceConnected()) { 
      MLog.d("AbstractSyncService", "the connection is disconnected, we are trying to reconnect to device now");
      this.setSyncMode(18);
      isBackgroundMode = false;
      this.startSession(false);
    } else {
      notifyCallNotification();
    }
  }
  
  /**
   * Empty here; SyncShine2Communicator overrides it to send the notification.
   */
  protected void notifyCallNotification() {
  }
}
