/*
 * Fixed Device overrides describe the IWC device, which also reacts to tap events by driving a
 * recording session through the shared DriveSessionManager singleton. Live streaming events 24 and
 * 25 start or stop a session as they arrive. Taps synced later are scanned for an end tap, and its
 * timestamp either stops the running session or triggers a calculation from cached sensor data.
 * Both paths fetch the context from PrometheusApplication rather than taking it as a parameter.
 */
package com.obladex.prometheus.device;

import android.content.Context;
import android.support.annotation.NonNull;

import com.evlaria.ble.shine.result.TapEvent;
import com.evlaria.ble.shine.result.TapEventSummary;
import com.obladex.prometheus.R;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.communite.ble.BleAdapter;
import com.obladex.prometheus.device.config.button.ButtonConfig;
import com.obladex.prometheus.model.ConnectionParams;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.service.DriveSessionManager;
import com.obladex.prometheus.skin.SkinConfig;
import com.obladex.prometheus.ui.onboarding.linking.IwcLinkingUiConfiguration;
import com.obladex.prometheus.ui.onboarding.linking.LinkingUiConfiguration;

import java.util.List;

public class IwcDevice extends Device {
  private static final String TAG = IwcDevice.class.getSimpleName();

  public IwcDevice() {
  }

  public IwcDevice(Pedometer pedometer) {
    super(pedometer);
  }

  @Override
  public boolean supportSettingsElement(SettingsElement element) {
    // Only battery, G-force, button and show-device cards are offered; any other element, null
    // included, is unsupported.
    return element == SettingsElement.BATTERY
        || element == SettingsElement.G_FORCE
        || element == SettingsElement.BUTTON
        || element == SettingsElement.SHOW_DEVICE;
  }

  @NonNull
  @Override
  public SkinConfig getSkinConfig() {
    return new SkinConfig(new int[]{ 15, 0 },
                          15);
  }

  @Override
  public int getDeviceText() {
    return R.string.device_name_iwc;
  }

  @Override
  public int getImage() {
    return R.drawable.ic_device_iwc;
  }

  @Override
  public int getBigImage() {
    return R.drawable.ic_device_iwc_big;
  }

  @Override
  public int getScannedDeviceImage(String serialNumber) {
    // Every scanned IWC device uses the same image, so the serial number is ignored.
    return getImage();
  }

  @Override
  public int getShowDeviceDescription() {
    return R.string.show_my_device;
  }

  @Override
  public int getSelectDeviceIcon() {
    return R.drawable.ic_select_device_iwc;
  }

  @Override
  public LinkingUiConfiguration getLinkingUiConfiguration() {
    return new IwcLinkingUiConfiguration();
  }

  @Override
  public boolean isValidSerialNumber(String serialNumber) {
    return DeviceIdentifyUtils.isIwc(serialNumber);
  }

  @Override
  public ConnectionParams getConnectionParams() {
    return ConnectionParams.defaultIwcParams();
  }

  @Override
  public boolean isStreamingSupported() {
    return true;
  }

  @Override
  public boolean shouldKeepStreaming() {
    return true;
  }

  @Override
  public boolean handleStreamingUserEvent(BleAdapter bleAdapter, int event) {
    Context context = PrometheusApplication.getContext();
    // Stays false for any event other than 24 and 25, which are reported as handled.
    boolean ret = false;
    // 24: quadra tap begin, 25: quadra tap end
    if (event == 24){
      MLog.d("IWC", "onStreamingButtonEvent: EVENT_TYPE_QUADRA_TAP_BEGIN");
      // Starts a session only when none is recording, so a repeated begin event neither restarts
      // it nor replays the animation; the event still counts as handled.
      if (!DriveSessionManager.getInstance(context).isRecording()) {
        DriveSessionManager.getInstance(context).startDriveSession();
        bleAdapter.startButtonAnimation(event, (short) 1);
      }
      ret = true;
    } else if (event == 25) {
      MLog.d("IWC", "onStreamingButtonEvent: EVENT_TYPE_QUADRA_TAP_END");
      // Mirrors the begin case: the stop and the animation happen only while recording, and the
      // event is handled either way.
      if (DriveSessionManager.getInstance(context).isRecording()) {
        DriveSessionManager.getInstance(context).stopDriveSession(false);
        bleAdapter.startButtonAnimation(event, (short) 1);
      }
      ret = true;
    }
    return ret;
  }

  @Override
  public void handleSyncedTapEvents(List<TapEventSummary> tapEvents) {
    // Stays 0 when no tap of type 25 is present; 0 is still passed to isValidEndTimestamp, which
    // decides whether it counts.
    long validTime = 0;
    for (TapEvent tap : tapEvents) {
      MLog.i(TAG, "tap: timestamp " + tap.mTimestamp + " type " + tap.mTapType);
      // A later type-25 tap overwrites an earlier one, so the last end tap in list order wins: end
      // taps at 100 then 250 give 250.
      if (tap.mTapType == 25) {
        validTime = tap.mTimestamp;
      }
    }
    Context context = PrometheusApplication.getContext();
    // A valid end either stops the running session or, when nothing is recording, has the manager
    // calculate a session from cached sensor data using that timestamp.
    if (DriveSessionManager.getInstance(context).isValidEndTimestamp(validTime)) {
      MLog.i(TAG, "Valid end timestamp: " + validTime);
      if (DriveSessionManager.getInstance(context).isRecording()) {
        MLog.i(TAG, "Device is recording, stop it");
        DriveSessionManager.getInstance(context).stopDriveSession(false);
      } else {
        MLog.i(TAG, "Calculate drive session from cache");
        DriveSessionManager.getInstance(context).calculateSensorDataInCache(validTime);
      }
    }
    // Empties the caller's list after processing, so that list must be mutable and its taps are
    // gone once this returns.
    tapEvents.clear();
  }

  @Override
  public String getDeviceTypeName() {
    return "IWC";
  }

  @NonNull
  @Override
  public ButtonConfig getButtonConfig() {
    return ButtonConfig.from(R.xml.button_iwc);
  }
}
