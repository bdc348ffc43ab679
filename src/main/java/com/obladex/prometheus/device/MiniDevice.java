/*
 * Device overrides for the Mini (reported by type name as "Path") cover its settings cards and
 * tagging types, action codes per button mode, serial-based images, and calibration, timer and
 * notification resources. Its skin changes once a lap counting license is applied to its serial.
 * Three private nested classes supply what the Device base asks for through factory methods. One
 * is a firmware version whose four overridden capability checks return true. Another is a
 * notification config that points watch hands at contacts, and the last is an immutable config
 * with lap counting instructions and video animations.
 */
package com.obladex.prometheus.device;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evlaria.ble.setting.flashlink.CustomModeEnum;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.DeviceUtils;
import com.obladex.prometheus.device.config.appnotification.NotificationConfig;
import com.obladex.prometheus.device.config.button.ButtonConfig;
import com.obladex.prometheus.link.enums.ButtonGesture;
import com.obladex.prometheus.model.ConnectionParams;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.service.LapCountingManager;
import com.obladex.prometheus.skin.SkinConfig;
import com.obladex.prometheus.ui.device.appnotifications.contact.MiniIndicatorEditor;
import com.obladex.prometheus.ui.onboarding.linking.LinkingUiConfiguration;
import com.obladex.prometheus.ui.onboarding.linking.MiniLinkingUiConfiguration;

public class MiniDevice extends Device {
  public MiniDevice() {
  }

  public MiniDevice(Pedometer pedometer) {
    super(pedometer);
  }

  @Override
  public boolean supportSettingsElement(SettingsElement element) {
    // Ten elements are supported; any other element, null included, returns false.
    return element == SettingsElement.BATTERY
      || element == SettingsElement.ACTIVITY_TAGGING
      || element == SettingsElement.MOVE
      || element == SettingsElement.ALARM
      || element == SettingsElement.NOTIFICATION
      || element == SettingsElement.APP_NOTIFICATIONS
      || element == SettingsElement.BUTTON
      || element == SettingsElement.CALIBRATION
      || element == SettingsElement.SHOW_DEVICE
      || element == SettingsElement.SERIAL_NUMBER;
  }

  @Nullable
  @Override
  public String getSettingsCardCustomSummary(Context context, SettingsElement element) {
    // Button, activity tagging and lap counting cards get Mini-specific summaries; all other
    // elements use the Device default, which may be null as the annotation allows.
    if (element == SettingsElement.BUTTON) {
      return context.getString(R.string.settings_card_summary_link_phase);
    } else if (element == SettingsElement.ACTIVITY_TAGGING) {
      return context.getString(R.string.settings_card_activity_tagging_summary_phase);
    } else if (element == SettingsElement.LAP_COUNTING) {
      return context.getString(R.string.pool_length_swimming_tagging_info_phase);
    }
    return super.getSettingsCardCustomSummary(context, element);
  }

  @NonNull
  @Override
  public String getLapCountingUpgradeSummary(Context context) {
    return context.getString(R.string.lap_counting_purchase_tips_phase);
  }

  @Override
  public boolean supportTaggingType(int type) {
    // Accepts the six codes 1, 2, 3, 5, 6 and 7 only.
    return type == 1
      || type == 6
      || type == 2
      || type == 7
      || type == 3
      || type == 5;
  }

  @NonNull
  @Override
  public int[] getCategorisedActions(int mode, int gesture) {
    final int[] actions;
    // The gesture argument is ignored, so each mode returns the same codes for every gesture: mode
    // 2 always yields 101 to 105. Modes outside 1, 2, 3, 5 and 50 to 53 throw
    // IllegalArgumentException.
    switch (mode) {
      case 1:
        actions = new int[]{201,
          202};
        break;
      case 2:
        actions = new int[]{101, 102,
          103, 104,
          105};
        break;
      case 3:
        actions = new int[]{301,
          302};
        break;
      case 5:
      case 50:
      case 51:
      case 52:
      case 53:
        actions = new int[]{402};
        break;
      default:
        throw new IllegalArgumentException("No actions for mode: " + mode);
    }
    return actions;
  }

  @Override
  public int getDeviceText() {
    return R.string.mini;
  }

  @NonNull
  @Override
  public SkinConfig getSkinConfig() {
    // The palette {14, 0} with 14 needs both checks: the firmware must allow licensed lap
    // counting, and LapCountingManager must report the license applied for this serial. Otherwise
    // the result is {0} with 0.
    FirmwareVersion version = getFirmwareVersion();
    int third = 0;
    if (version.supportLicensedLapCounting()
      && LapCountingManager.getInstance().isLicenseStateApplied(getSerialNumber())) {
      return third != 0
        ? new SkinConfig(new int[]{
          14, third, 0,
        }, 14)
        : new SkinConfig(new int[]{
          14, 0,
        }, 14);
    }
    return third != 0
      ? new SkinConfig(new int[] {
        third, 0,
      }, 0)
      : new SkinConfig(new int[] {
        0,
      }, 0);
  }

  @Override
  public int getImage() {
    return getImageBySerialNumber(getSerialNumber());
  }

  @Override
  public int getBigImage() {
    return R.drawable.ic_device_mini_choose_mode;
  }

  @Override
  public int getScannedDeviceImage(String serialNumber) {
    return getImageBySerialNumber(serialNumber);
  }

  private int getImageBySerialNumber(String serialNumber) {
    // Defaults to the same drawable as character '4', so a null or empty serial or an unlisted
    // sixth character such as '7' shows that image.
    int imageId = R.drawable.ic_path_mis5025;
    if (!TextUtils.isEmpty(serialNumber)) {
      // The sixth serial number character encodes the device color.
      char deviceColor = serialNumber.charAt(5);
      // A non-empty serial needs at least six characters here; a shorter one makes charAt throw.
      switch (deviceColor) {
        case '1':
          imageId = R.drawable.ic_path_mis5022;
          break;
        case '2':
          imageId = R.drawable.ic_path_mis5023;
          break;
        case '3':
          imageId = R.drawable.ic_path_mis5024;
          break;
        case '4':
          imageId = R.drawable.ic_path_mis5025;
          break;
      }
    }
    return imageId;
  }

  @Override
  public int getShowDeviceDescription() {
    return R.string.show_my_mini;
  }

  @Override
  public String getShowDeviceAlertMessage(Context context) {
    return context.getString(R.string.show_my_device_alert_mini);
  }

  @Override
  public int getSelectDeviceIcon() {
    return R.drawable.icon_select_path;
  }

  @Override
  public LinkingUiConfiguration getLinkingUiConfiguration() {
    return new MiniLinkingUiConfiguration();
  }

  @Override
  public boolean isValidSerialNumber(String serialNumber) {
    return DeviceIdentifyUtils.isMini(serialNumber);
  }

  @Override
  public ConnectionParams getConnectionParams() {
    return ConnectionParams.defaultPhaseParams();
  }

  @Override
  public String getDeviceTypeName() {
    return "Path";
  }

  @NonNull
  @Override
  public NotificationConfig getNotificationConfig() {
    return new MiniNotificationConfig();
  }

  @Override
  public int[] getTimerAnimationDrawables() {
    // Two drawables in fixed order: the short vibration animation first, then the long one.
    return new int[]{R.drawable.anim_phase_timer_short_vibrate,
      R.drawable.anim_phase_timer_long_vibrate};
  }

  @NonNull
  @Override
  public ButtonConfig getButtonConfig() {
    return ButtonConfig.from(R.xml.button_mini);
  }

  @Override
  public int getButtonGestureIcon(int type) {
    int drawable;
    // Gestures 1 to 4 map to single, double, triple and long press icons; any other type throws
    // IllegalArgumentException instead of falling back.
    switch (type) {
      case 1:
        drawable = R.drawable.ic_button_gesture_phase_single_press;
        break;
      case 2:
        drawable = R.drawable.ic_button_gesture_phase_double_press;
        break;
      case 3:
        drawable = R.drawable.ic_button_gesture_phase_triple_press;
        break;
      case 4:
        drawable = R.drawable.ic_button_gesture_phase_long_press;
        break;
      default:
        throw new IllegalArgumentException("Unsupported gesture: " + type);
    }
    return drawable;
  }

  @Override
  public boolean isButtonGestureIconSupportAnim() {
    return false;
  }

  @Override
  public CustomModeEnum.UserEventNumber getOverrideSdkEventNumber(int gesture) {
    // Delegates to ButtonGesture's Phase mapping, so the SDK event number for each gesture comes
    // from that table.
    return ButtonGesture.getPhaseSdkEventNumber(gesture);
  }

  @Override
  public boolean isStreamingSupported() {
    return true;
  }

  @NonNull
  @Override
  protected FirmwareVersion getFirmwareVersion(@NonNull String fwVersion) {
    // Factory hook: any firmware string wrapped here becomes a MiniFirmwareVersion, whose
    // overridden checks return true whatever the version text.
    return new MiniFirmwareVersion(fwVersion);
  }

  @Override
  public boolean needTagOutWhenTagging() {
    // Tag-out is needed exactly when DeviceUtils reports that this device supports activity
    // tagging.
    return DeviceUtils.supportActivityTagging(this);
  }

  @Override
  public boolean disableVibrateWhenBatteryVeryLow() {
    return true;
  }

  @Override
  public int[] getCalibrationImgs() {
    // Images here and descriptions in getCalibrationDes are parallel arrays: index 0 is the minute
    // hand and index 1 the hour hand, so both must keep the same order.
    return new int[]{R.drawable.path_minute_hand, R.drawable.path_hour_hand};
  }

  @Override
  public int[] getCalibrationDes() {
    return new int[]{R.string.phase_calibration_minute, R.string.phase_calibration_hour};
  }

  @Override
  public int getStringResEnterCalibrationContent() {
    return R.string.mini_calibration_enter_content;
  }

  @Override
  public int getStringResCalibrationEnd() {
    return R.string.mini_calibration_end;
  }

  @Override
  public boolean isButtonFeatureSupportedInApp() {
    return true;
  }

  @NonNull
  @Override
  public ImmutableConfig getImmutableConfig() {
    return new MiniImmutableConfig();
  }

  /**
   * Supplies Mini lap counting content: an instruction string array and a video tagging animation
   * with its own start and end clips and texts.
   */
  private static class MiniImmutableConfig extends ImmutableConfig {
    @NonNull
    @Override
    public int getLapCountingInstructions() {
      return R.array.phase_lcp_instructions;
    }

    @Override
    public LapCountingTaggingAnimationConfig getLapCountingTaggingAnimationConfig() {
      return new MiniLapCountingTaggingAnimationConfig();
    }

    private static class MiniLapCountingTaggingAnimationConfig extends
        LapCountingTaggingAnimationConfig {
      MiniLapCountingTaggingAnimationConfig() {
      }

      @Override
      public boolean isVideoAnimation() {
        return true;
      }

      @Override
      public int getTaggingStartAnimationVideo() {
        return R.raw.mini_lap_start;
      }

      @Override
      public int getTaggingEndAnimationVideo() {
        return R.raw.mini_lap_end;
      }

      @Override
      public int getTaggingStartText() {
        return R.string.phase_lpc_tagging_start;
      }

      @Override
      public int getTaggingEndText() {
        return R.string.phase_lpc_tagging_end;
      }
    }
  }

  /**
   * Its four checks return true without reading the version string, which goes to FirmwareVersion
   * unchanged.
   */
  private static class MiniFirmwareVersion extends FirmwareVersion {
    private MiniFirmwareVersion(String fwVersion) {
      super(fwVersion);
    }

    @Override
    public boolean supportAppNotifications() {
      return true;
    }

    @Override
    public boolean supportLicensedLapCounting() {
      return true;
    }

    @Override
    public boolean supportActivityTagging() {
      return true;
    }

    @Override
    public boolean isTaggingGestureConflicting() {
      return true;
    }
  }

  private static class MiniNotificationConfig extends NotificationConfig {
    @Override
    public boolean useHand() {
      return true;
    }

    // Maps a contact indicator (clock position 1-12) to the hand angle in degrees.
    @Override
    public int contactIndicator2HandDegree(int contactIndicator) {
      // Any indicator outside 1 to 12 keeps -1.
      int res = -1;
      // Each position n maps to 30 * n degrees, so 4 gives 120 and 12 gives 360 rather than 0.
      switch (contactIndicator) {
        case 1:
          res = 30;
          break;
        case 2:
          res = 60;
          break;
        case 3:
          res = 90;
          break;
        case 4:
          res = 120;
          break;
        case 5:
          res = 150;
          break;
        case 6:
          res = 180;
          break;
        case 7:
          res = 210;
          break;
        case 8:
          res = 240;
          break;
        case 9:
          res = 270;
          break;
        case 10:
          res = 300;
          break;
        case 11:
          res = 330;
          break;
        case 12:
          res = 360;
          break;
      }
      return res;
    }

    @Override
    public int getAppNotificationBatteryReminder() {
      return R.string.add_notification_reminder;
    }

    /**
     * Contact filtering is offered, but custom notification sequences are not.
     */
    @Override
    public boolean supportAppNotificationCustomSequence() {
      return false;
    }

    @Override
    public boolean supportContactFilter() {
      return true;
    }

    @Override
    public String getContactIndicatorEditor() {
      // Returns the editor's fully qualified class name as a string, not the class itself.
      return MiniIndicatorEditor.class.getName();
    }
  }
}
