/*
 * Specializes the sync session for devices configured through the PlutoSequence settings API.
 * After device configuration succeeds, goNextProcess chains three writes: the first alarm,
 * call/text notifications, then the inactivity nudge. Every success or failure callback advances
 * the chain, so one failed write never halts the sync before
 * handleAfterSettingDeviceConfiguration. The animation path downloads firmware, then stops the
 * animation before setting connection params, and call notifications fall back from
 * sendCallNotification to LED then vibrate. It keeps its own static singleton, separate from the
 * one in SyncCommunicator.
 */
package com.obladex.prometheus.ble;

import android.content.Context;

import com.evlaria.ble.setting.pluto.AlarmSettings;
import com.evlaria.ble.setting.pluto.InactivityNudgeSettings;
import com.evlaria.ble.setting.pluto.NotificationsSettings;
import com.evlaria.ble.setting.pluto.PlutoSequence;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.ble.longconnection.LongConnectionHelper;
import com.obladex.prometheus.common.enums.SyncPhaseOptions;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.model.Alarm;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.service.AlarmManager;
import com.obladex.prometheus.service.DeviceManager;

import java.util.List;

public class SyncShine2Communicator extends SyncCommunicator {
  /**
   * Hides SyncCommunicator's static of the same name, so each class's sharedCommunicator(context)
   * builds and returns its own instance.
   */
  private static SyncShine2Communicator sharedCommunicator = null;
  private static final String TAG = "SyncPlutoCommunicator";
  
  public static synchronized SyncShine2Communicator sharedCommunicator(Context context) {
    if (sharedCommunicator == null) {
      sharedCommunicator = new SyncShine2Communicator();
      sharedCommunicator.initialize(context);
      LongConnectionHelper.getInstance().setLongConnectionContext(context);
    }
    return sharedCommunicator;
  }
  
  public static SyncShine2Communicator getInstance() {
    return sharedCommunicator;
  }

  @Override
  protected void handleOnSettingDeviceConfigurationSucceeded() {
    startSettingAlarms();
  }

  @Override
  protected void goNextProcess(int phase) {
    MLog.d(TAG, "goNextProcess " + phase);
    switch (phase) {
      case SyncPhaseOptions.SETTING_ALARMS:
        startSettingCallTextNotification();
        break;
      case SyncPhaseOptions.SETTING_CALL_TEXT_NOTIFICATION:
        startSettingInActivityNudge();
        break;
      case SyncPhaseOptions.SETTING_INACTVITY_NUDGE:
        handleAfterSettingDeviceConfiguration();
        break;
      default:
        break;
    }
  }
  
  @Override
  protected void handleOnPlayAnimationSucceeded() {
    String modelNumber = getCurrentDevice().getModelNumber();
    logSyncMessage(String.format("download fw from server, model number is %s", modelNumber));
    APIClient.CommonAPI.downloadLatestFirmwareWithHandler(null, modelNumber);
    stopPlayAnimation();
  }
  
  private void startSettingAlarms() {
    MLog.d(TAG, "startSettingAlarms");
    // The phase is set before any early exit so goNextProcess sees a consistent session state.
    this.setActiveSessionPhase(SyncPhaseOptions.SETTING_ALARMS);
    Pedometer pedometer = DeviceManager.getInstance().getCurrentDevice().getPedometer();
    List<Alarm> alarms = AlarmManager.getInstance().getAlarmsOfSpecifiedPedometer(pedometer.getServerId());
    if (CollectionUtils.isEmpty(alarms)) {
      // With no alarms nothing is written to the device and the chain moves straight on; the
      // literal 61 must match the SETTING_ALARMS case for it to advance.
      goNextProcess(61);
    } else {
      // Only the first alarm is synced.
      Alarm alarm = alarms.get(0);
      AlarmSettings alarmSettings = alarm.getAlarmSettings();
      MLog.d(TAG, "alarm start time " + alarmSettings.getAlarmHour() + " " + alarmSettings.getAlarmMinute());
      // Completion arrives in the single-alarm success or failure handler, and both advance the
      // chain.
      shineProvider.setSingleAlarm(alarmSettings);
    }
  }

  private void startSettingCallTextNotification() {
    MLog.d(TAG, "startSettingCallTextNotification");
    this.setActiveSessionPhase(SyncPhaseOptions.SETTING_CALL_TEXT_NOTIFICATION);
    Pedometer pedometer = DeviceManager.getInstance().getCurrentDevice().getPedometer();
    MLog.d(TAG, "call notification " + pedometer.callAlert);
    // With call alerts off, every call/text notification on the device is disabled instead of
    // being configured.
    if (pedometer.callAlert) {
      PlutoSequence.LED LEDCall = new PlutoSequence.LED((short) 0);
      PlutoSequence.Vibe VibeCall = new PlutoSequence.Vibe((short) 1); 
      PlutoSequence.Sound SoundCall = new PlutoSequence.Sound((short) 3);
      
      PlutoSequence.LED LEDText = new PlutoSequence.LED((short) 0);
      PlutoSequence.Vibe VibeText = new PlutoSequence.Vibe((short) 1); 
      PlutoSequence.Sound SoundText = new PlutoSequence.Sound((short) 3);
      
      NotificationsSettings notificationsSettings = new NotificationsSettings(LEDCall, VibeCall, SoundCall, LEDText, VibeText, SoundText, (short)0, (short)0, (short)24, (short)0);
      shineProvider.setCallTextNotification(notificationsSettings);
    } else {
      shineProvider.disableAllCallTextNotification();
    }
  }
  
  private void startSettingInActivityNudge() {
    MLog.d(TAG, "startSettingInActivityNudge");
    this.setActiveSessionPhase(SyncPhaseOptions.SETTING_INACTVITY_NUDGE);
    Pedometer pedometer = DeviceManager.getInstance().getCurrentDevice().getPedometer();
    boolean isEnable = pedometer.inactiveAlert;
    MLog.d(TAG, "startSettingInActivityNudge");
    // Integer division truncates leftover seconds; for example startOffsetSecs 34200 gives hour 9
    // and minute 570 % 60 = 30.
    short startHour = (short) (pedometer.startOffsetSecs / 3600);
    short startMinute = (short) ((pedometer.startOffsetSecs / 60) % 60);
    short stopHour = (short) (pedometer.endOffsetSecs / 3600);
    short stopMinute = (short) ((pedometer.endOffsetSecs / 60) % 60);
    // gapSecs 3600 gives a 60-minute repeat interval; values under 60 give 0.
    short repeatIntervalInMin = (short) (pedometer.gapSecs / 60);
    MLog.d(TAG, isEnable + " " + startHour + " " + startMinute + " " + stopHour + " " + stopMinute + " "
        + repeatIntervalInMin);
    PlutoSequence.LED led = new PlutoSequence.LED((short) 0);
    PlutoSequence.Vibe vibe = new PlutoSequence.Vibe((short) 3); 
    PlutoSequence.Sound sound = new PlutoSequence.Sound((short) 1);
    InactivityNudgeSettings inactivityNudgeSettings = new InactivityNudgeSettings(isEnable,
        led, vibe, sound, startHour, startMinute, stopHour, stopMinute, repeatIntervalInMin);
    shineProvider.setInactivityNudge(inactivityNudgeSettings);
  }
  
  @Override
  protected void handleOnStopPlayAnimationSucceeded() {
    // Sync type 4 only wanted the animation, so the session ends here instead of syncing.
    if (getActiveSession().getSyncType() == 4) {
      this.stopSession(false, false);
    } else {
      startSettingConnectionParams();
    }
  }
  
  @Override
  protected void handleOnSettingSingleAlarmSucceeded() {
    MLog.d(TAG, "handleOnSettingSingleAlarmSucceeded");
    goNextProcess(61);
  }
  
  @Override
  protected void handleOnSettingSingleAlarmFailed() {
    MLog.d(TAG, "handleOnSettingSingleAlarmFailed");
    goNextProcess(61);
  }
  
  @Override
  protected void handleOnSetCallTextNotificationSucceeded() {
    MLog.d(TAG, "handleOnSetCallTextNotificationSucceeded");
    goNextProcess(63);
  }
  
  @Override
  protected void handleOnSetCallTextNotificationFailed() {
    MLog.d(TAG, "handleOnSetCallTextNotificationFailed");
    goNextProcess(63);
  }
  
  @Override
  protected void handleOnDisableCallTextNotificationFailed() {
    MLog.d(TAG, "handleOnDisableCallTextNotificationFailed");
    goNextProcess(63);
  }
  
  @Override
  protected void handleOnDisableCallTextNotificationSucceeded() {
    MLog.d(TAG, "handleOnDisableCallTextNotificationSucceeded");
    goNextProcess(63);
  }
  
  @Override
  protected void handleOnSetInactivityNudgeFailed() {
    MLog.d(TAG, "handleOnSetInactivityNudgeFailed");
    goNextProcess(65);
  }
  
  @Override
  protected void handleOnSetInactivityNudgeSucceeded() {
    MLog.d(TAG, "handleOnSetInactivityNudgeSucceeded");
    goNextProcess(65);
  }
  
  @Override
  protected void handleOnPlayLedSucceed () {
    startPlayCallNotificationVibrate();
  }
  
  @Override
  protected void handleOnPlayLedFailed () {
    startPlayCallNotificationVibrate();
  }

  
  public void startCallNotificationPlayLed() {
    MLog.d(TAG, "play led");
    shineProvider.playCallNotificationLed();
  }
  
  public void startPlayCallNotificationVibrate() {
    MLog.d(TAG, "play vibrate");
    shineProvider.playCallNotificationVibrate();
  }
  
  @Override
  public void notifyCallNotification () {
    MLog.d(TAG, "send call notification");
    // A false return falls back at once to the LED-then-vibrate pair; an asynchronous failure
    // reaches the same fallback through handleOnSendCallNotificationFailed.
    boolean result = shineProvider.sendCallNotification();
    if (!result) {
      startCallNotificationPlayLed();
    }
  }
  
  @Override
  public void reset() {
    // The parent clears SyncCommunicator's static, and this line clears the separate static of
    // this class.
    super.reset();
    sharedCommunicator = null;
  }
  
  @Override
  protected void handleOnSendCallNotificationFailed() {
    MLog.d(TAG, "send call notification failed, we try to use the original api to send play led command");
    startCallNotificationPlayLed();
  }
}
