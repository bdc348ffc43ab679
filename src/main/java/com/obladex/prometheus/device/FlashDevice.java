/*
 * Fixed Device overrides tell the rest of the app how to treat the Flash tracker: which settings
 * cards and tagging types it offers, which strings, drawables, button XML and linking UI belong to
 * it, and which action codes each button mode and gesture may use. Two lookups read the fourth
 * character of the serial number. One picks a skin palette and the other a color image, so both
 * depend on the serial from getSerialNumber or the one passed in from a scan. No method keeps
 * state of its own, so they can be called in any order.
 */
package com.obladex.prometheus.device;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.obladex.prometheus.R;
import com.obladex.prometheus.device.config.button.ButtonConfig;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.skin.SkinConfig;
import com.obladex.prometheus.ui.onboarding.linking.FlashLinkingUiConfiguration;
import com.obladex.prometheus.ui.onboarding.linking.LinkingUiConfiguration;

public class FlashDevice extends Device {
  public FlashDevice() {}

  public FlashDevice(Pedometer pedometer) {
    super(pedometer);
  }

  @Override
  public boolean supportSettingsElement(SettingsElement element) {
    // Only these seven elements are supported; any other SettingsElement, null included, yields
    // false.
    return element == SettingsElement.BATTERY
        || element == SettingsElement.WEARING_POSITION
        || element == SettingsElement.ACTIVITY_TAGGING
        || element == SettingsElement.BUTTON
        || element == SettingsElement.CLOCK
        || element == SettingsElement.SERIAL_NUMBER
        || element == SettingsElement.SHOW_DEVICE;
  }

  @Override
  public String getSettingsCardCustomSummary(Context context, SettingsElement element) {
    // Only the activity tagging card gets a Flash-specific summary; every other element falls back
    // to the Device default.
    if (element == SettingsElement.ACTIVITY_TAGGING) {
      return context.getString(R.string.settings_card_activity_tagging_summary_flash);
    }
    return super.getSettingsCardCustomSummary(context, element);
  }

  @Override
  public boolean supportTaggingType(int type) {
    // Accepts exactly the type codes 1, 2, 5, 6 and 7; any other value, such as 3, is rejected.
    return type == 1
        || type == 6
        || type == 2
        || type == 7
        || type == 5;
  }

  @NonNull
  @Override
  public SkinConfig getSkinConfig() {
    int second = 0;
    String serialNumber = getSerialNumber();
    if (!TextUtils.isEmpty(serialNumber)) {
      // The fourth serial number character encodes the device color.
      char deviceColor = serialNumber.charAt(3);
      // 'B' and any unlisted character leave second at 0. A non-empty serial shorter than four
      // characters makes charAt throw StringIndexOutOfBoundsException before this point.
      switch (deviceColor) {
        case 'A':
          second = 2;
          break;
        case 'C':
          second = 7;
          break;
        case 'D':
          second = 5;
          break;
        case 'E':
          second = 6;
          break;
        case 'F':
          second = 3;
          break;
        case 'G':
          second = 4;
          break;
      }
    }
    // A recognised color goes in front of 0. For a serial whose fourth character is 'C' the result
    // is {7, 0} with 0; otherwise it is {0} with 0.
    if (second != 0) {
      return new SkinConfig(new int[]{second, 0}, 0);
    } else {
      return new SkinConfig(new int[]{0}, 0);
    }
  }

  @Override
  public int getDeviceText() {
    return R.string.flash;
  }

  @Override
  public int getImage() {
    // Uses the stored serial, so the image follows the linked device, while getScannedDeviceImage
    // applies the same lookup to a scanned serial.
    return getImageBySerialNumber(getSerialNumber());
  }

  @Override
  public int getScannedDeviceImage(String serialNumber) {
    return getImageBySerialNumber(serialNumber);
  }

  @Override
  public int getShowDeviceDescription() {
    return R.string.show_my_flash;
  }

  private int getImageBySerialNumber(String serialNumber) {
    // Onyx is the fallback for a null or empty serial and for any fourth character outside A to G;
    // 'A' also maps to it explicitly.
    int imageId = R.drawable.ic_device_flash_onyx;
    if (!TextUtils.isEmpty(serialNumber)) {
      // The fourth serial number character encodes the device color.
      char deviceCode = serialNumber.charAt(3);
      switch (deviceCode) {
        case 'A':
          imageId = R.drawable.ic_device_flash_onyx;
          break;
        case 'B':
          imageId = R.drawable.ic_device_flash_frost;
          break;
        case 'C':
          imageId = R.drawable.ic_device_flash_red;
          break;
        case 'D':
          imageId = R.drawable.ic_device_flash_reef;
          break;
        case 'E':
          imageId = R.drawable.ic_device_flash_fuchsia;
          break;
        case 'F':
          imageId = R.drawable.ic_device_flash_zest;
          break;
        case 'G':
          imageId = R.drawable.ic_device_flash_wave;
          break;
      }
    }
    return imageId;
  }

  @Override
  public int getSelectDeviceIcon() {
    return R.drawable.ic_select_device_flash;
  }

  @Override
  public LinkingUiConfiguration getLinkingUiConfiguration() {
    return new FlashLinkingUiConfiguration();
  }

  @Override
  public boolean isValidSerialNumber(String serialNumber) {
    return DeviceIdentifyUtils.isFlash(serialNumber);
  }

  @Override
  public boolean isButtonFeatureSupportedInApp() {
    return true;
  }

  @Override
  public String getDeviceTypeName() {
    return "Flash";
  }

  @Override
  public boolean isWaterProof() {
    return false;
  }

  @Override
  public boolean needTagOutWhenTagging() {
    return true;
  }

  @Override
  public boolean needActivationWhenFirstLink() {
    return true;
  }

  @Override
  public boolean isStreamingSupported() {
    return true;
  }

  @NonNull
  @Override
  public ButtonConfig getButtonConfig() {
    return ButtonConfig.from(R.xml.button_flash);
  }

  /**
   * Not an override: it loads a second button layout from a separate XML resource, for callers
   * that want it instead of getButtonConfig's.
   */
  public ButtonConfig getButtonConfigWithoutActivity() {
    return ButtonConfig.from(R.xml.button_flash_without_activity);
  }

  @NonNull
  @Override
  public int[] getServicesCategorisedActions(int gesture) {
    // Gesture 1 gets the extra code 401 ahead of the three codes that every other gesture
    // receives.
    if (gesture == 1) {
      return new int[]{
          401,
          502, 504,
          505,
      };
    } else {
      return new int[]{
          502, 504,
          505,
      };
    }
  }

  @NonNull
  @Override
  public int[] getCategorisedActions(int mode, int gesture) {
    final int[] actions;
    // For modes 1 and 2, gestures 1 to 3 get a shorter list than any other gesture. For example,
    // mode 2 with gesture 4 returns 101 to 105, while gesture 2 returns only 101 to 103.
    switch (mode) {
      case 1:
        if (gesture == 1 || gesture == 2
            || gesture == 3) {
          actions = new int[]{
              201,
          };
        } else {
          actions = new int[]{
              201,
              202,
          };
        }
        break;
      case 2:
        if (gesture == 1 || gesture == 2
            || gesture == 3) {
          actions = new int[]{
              101,
              102,
              103,
          };
        } else {
          actions = new int[]{
              101,
              102,
              103,
              104,
              105,
          };
        }
        break;
      case 3:
        actions = new int[]{
            301,
            302,
        };
        break;
      // Modes 5 and 50 to 53 share the single code 402 whatever the gesture.
      case 5:
      case 50:
      case 51:
      case 52:
      case 53:
        actions = new int[]{402};
        break;
      // Any other mode, such as 4, throws instead of returning an empty array.
      default:
        throw new IllegalArgumentException("No actions for mode: " + mode);
    }
    return actions;
  }
}
