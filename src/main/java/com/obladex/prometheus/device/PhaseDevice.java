/*
 * Describes the Phase model to the rest of the app: the Device overrides answer which settings
 * cards, tagging types, images, calibration steps, button gestures and connection parameters
 * apply. Several answers depend on the serial number, whose sixth character picks both the product
 * image and an optional appearance skin. Others depend on the firmware version wrapped by
 * PhaseFirmwareVersion, whose single threshold gates activity tagging, licensed lap counting and
 * which button layout is loaded. Notification, immutable and animation settings come from private
 * nested config classes, and those getters build a new instance on each call.
 */
package com.obladex.prometheus.device;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evlaria.ble.setting.flashlink.CustomModeEnum;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.DeviceUtils;
import com.obladex.prometheus.common.utils.VersionComparator;
import com.obladex.prometheus.device.config.appnotification.NotificationConfig;
import com.obladex.prometheus.device.config.button.ButtonConfig;
import com.obladex.prometheus.link.enums.ButtonGesture;
import com.obladex.prometheus.model.ConnectionParams;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.service.LapCountingManager;
import com.obladex.prometheus.skin.SkinConfig;
import com.obladex.prometheus.ui.device.appnotifications.contact.PhaseIndicatorEditor;
import com.obladex.prometheus.ui.onboarding.linking.LinkingUiConfiguration;
import com.obladex.prometheus.ui.onboarding.linking.PhaseLinkingUiConfiguration;

import java.util.Arrays;
import java.util.List;

public class PhaseDevice extends Device {
    public PhaseDevice() { super(); }

    public PhaseDevice(Pedometer device) {
        super(device);
    }

    @Override
    public boolean supportSettingsElement(SettingsElement element) {
        // Ten elements are enabled; every other SettingsElement value, such as WEARING_POSITION,
        // LAP_COUNTING, SWIMMING or CLOCK, returns false.
        return element == SettingsElement.BATTERY || element == SettingsElement.ACTIVITY_TAGGING
                || element == SettingsElement.MOVE || element == SettingsElement.ALARM
                || element == SettingsElement.NOTIFICATION || element == SettingsElement.APP_NOTIFICATIONS
                || element == SettingsElement.BUTTON || element == SettingsElement.CALIBRATION
                || element == SettingsElement.SHOW_DEVICE || element == SettingsElement.SERIAL_NUMBER;
    }

    @Nullable
    @Override
    public String getSettingsCardCustomSummary(Context context, SettingsElement element) {
        // Only BUTTON, ACTIVITY_TAGGING and LAP_COUNTING get Phase-specific text; any other
        // element, including null, fails all three comparisons and falls through to the base class
        // summary.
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
        // Types 1, 2, 3, 5, 6 and 7 are accepted regardless of firmware; 4, 0 and any other value
        // fall out of the switch and return false.
        switch (type) {
            case 1:
            case 6:
            case 2:
            case 7:
            case 3:
            case 5:
                return true;
        }
        return false;
    }

    @Override
    public int getDeviceText() {
        return R.string.phase;
    }

    @NonNull
    @Override
    public SkinConfig getSkinConfig() {
        // Zero means no appearance skin; it stays zero for a null or empty serial and for every
        // sixth character other than '5' or '6'.
        int appearanceSkin = 0;
        String serial = getSerialNumber();
        if (!TextUtils.isEmpty(serial)) {
            // A non-empty serial must have at least six characters, or charAt throws
            // StringIndexOutOfBoundsException.
            char appearanceChar = serial.charAt(5);
            switch (appearanceChar) {
                case '5':
                case '6':
                    appearanceSkin = 11;
                    break;

            }
        }
        // The lap counting skin comes first once its license is applied
        if (getFirmwareVersion().supportLicensedLapCounting() && LapCountingManager.getInstance().isLicenseStateApplied(getSerialNumber())) {
            // Worked example: a '5' at index 5 with the license applied gives entries {14, 11, 0}
            // and 14; without the license it gives {11, 0} and 0. A serial with no appearance skin
            // gives {14, 0} or {0}, and every array ends in 0.
            if (appearanceSkin != 0) {
                return new SkinConfig(new int[]{14, appearanceSkin, 0}, 14);
            } else {
                return new SkinConfig(new int[]{14, 0}, 14);
            }
        } else {
            // Unlicensed, the second argument is always 0, whereas both licensed branches pass 14.
            if (appearanceSkin != 0) {
                return new SkinConfig(new int[]{appearanceSkin, 0}, 0);
            } else {
                return new SkinConfig(new int[]{0}, 0);
            }
        }
    }

    @Override
    public int getImage() {
        // The paired device image and the scan-result image both go through
        // getImageBySerialNumber, so the same serial always yields the same picture in both
        // places.
        return getImageBySerialNumber(getSerialNumber());
    }

    @Override
    public int getBigImage() {
        return R.drawable.ic_device_phase_choose_mode;
    }

    @Override
    public int getScannedDeviceImage(String serialNumber) {
        return getImageBySerialNumber(serialNumber);
    }

    private int getImageBySerialNumber(String serialNumber) {
        // Carbon black is the fallback for a null or empty serial and for any sixth character
        // outside '1' to '9' and 'A', including a lowercase 'a'.
        int deviceImageResId = R.drawable.ic_device_phase_carbon_black;
        if (!TextUtils.isEmpty(serialNumber)) {
            // The sixth serial character encodes the device colour
            char c = serialNumber.charAt(5);
            // As in getSkinConfig, a non-empty serial shorter than six characters makes charAt
            // throw before this switch is reached.
            switch (c) {
                case '1':
                    deviceImageResId = R.drawable.ic_device_phase_carbon_black;
                    break;
                case '2':
                    deviceImageResId = R.drawable.ic_device_phase_carbon_black_rose_gold;
                    break;
                case '3':
                    deviceImageResId = R.drawable.ic_device_phase_rose_gold_clear;
                    break;
                case '4':
                    deviceImageResId = R.drawable.ic_device_phase_clear;
                    break;
                // '5' and '6' are the same characters that getSkinConfig maps to skin 11, so these
                // two colours are the only ones with an extra skin.
                case '5':
                    deviceImageResId = R.drawable.ic_device_phase_navy_polished_gold;
                    break;
                case '6':
                    deviceImageResId = R.drawable.ic_device_phase_space_gray_navy;
                    break;
                case '7':
                    deviceImageResId = R.drawable.ic_device_phase_graphite_silver;
                    break;
                case '8':
                    deviceImageResId = R.drawable.ic_device_phase_black_silver;
                    break;
                case '9':
                    deviceImageResId = R.drawable.ic_device_phase_apple_gold_gold;
                    break;
                case 'A':
                    deviceImageResId = R.drawable.ic_device_phase_aluminum_black;
                    break;
                default:
                    break;
            }
        }
        return deviceImageResId;
    }

    @Override
    public int getShowDeviceDescription() {
        return R.string.show_my_phase;
    }

    @Override
    public String getShowDeviceAlertMessage(Context context) {
        return context.getString(R.string.show_my_device_alert_phase);
    }

    @Override
    public int getSelectDeviceIcon() {
        return R.drawable.ic_select_device_phase;
    }

    @Override
    public LinkingUiConfiguration getLinkingUiConfiguration() {
        return new PhaseLinkingUiConfiguration();
    }

    @Override
    public boolean isValidSerialNumber(String serialNumber) {
        return DeviceIdentifyUtils.isPhase(serialNumber);
    }

    @Override
    public ConnectionParams getConnectionParams() {
        return ConnectionParams.defaultPhaseParams();
    }

    @Override
    public String getDeviceTypeName() {
        return "Phase";
    }

    @Override
    public int[] getCalibrationImgs() {
        // The three images pair index by index with the three description strings from
        // getCalibrationDes: minute, hour, then rotate.
        return new int[]{R.drawable.yosemite_calibretion_1, R.drawable.yosemite_calibretion_2, R.drawable.yosemite_calibretion_3};
    }

    @Override
    public int[] getCalibrationDes() {
        return new int[]{R.string.phase_calibration_minute, R.string.phase_calibration_hour, R.string.phase_calibration_rotate};
    }

    @Override
    public int getStringResEnterCalibrationContent() {
        return R.string.phase_calibration_enter_content;
    }

    @Override
    public int getStringResCalibrationEnd() {
        return R.string.phase_calibration_end;
    }


    @Override
    @NonNull
    public NotificationConfig getNotificationConfig() {
        return new PhaseNotificationConfig();
    }

    @Override
    public int[] getTimerAnimationDrawables() {
        // Two entries in a fixed order: the short-vibrate animation first, then the long-vibrate
        // one.
        return new int[] { R.drawable.anim_phase_timer_short_vibrate, R.drawable.anim_phase_timer_long_vibrate };
    }

    @Override
    @NonNull
    public ButtonConfig getButtonConfig() {
        // The layout resource follows the same firmware threshold that enables activity tagging,
        // so older firmware gets the layout without the activity mode.
        return ButtonConfig.from(getFirmwareVersion().supportActivityTagging() ? R.xml.button_phase_with_activity_mode
                : R.xml.button_phase_without_activity_mode);
    }

    @Override
    public int getButtonGestureIcon(int buttonGesture) {
        // Gestures 1 to 4 each have an icon; any other value throws IllegalArgumentException, so
        // callers must pass only those four.
        switch (buttonGesture) {
            case 1:
                return R.drawable.ic_button_gesture_phase_single_press;
            case 2:
                return R.drawable.ic_button_gesture_phase_double_press;
            case 3:
                return R.drawable.ic_button_gesture_phase_triple_press;
            case 4:
                return R.drawable.ic_button_gesture_phase_long_press;
        }
        throw new IllegalArgumentException("Unsupported gesture: " + buttonGesture);
    }

    @Override
    public boolean isButtonGestureIconSupportAnim() {
        return false;
    }

    @Override
    public CustomModeEnum.UserEventNumber getOverrideSdkEventNumber(int buttonGesture) {
        // Delegates to the Phase mapping in ButtonGesture to turn the gesture code into an SDK
        // user event number.
        return ButtonGesture.getPhaseSdkEventNumber(buttonGesture);
    }

    @Override
    public boolean isStreamingSupported() {
        return true;
    }

    @NonNull
    @Override
    protected FirmwareVersion getFirmwareVersion(@NonNull String versionStr) {
        // Wraps the raw version string so the feature checks in PhaseFirmwareVersion decide what
        // this device supports.
        return new PhaseFirmwareVersion(versionStr);
    }

    @Override
    public boolean needTagOutWhenTagging() {
        // Whether a tag-out is needed is decided by DeviceUtils for this device rather than by a
        // fixed value.
        return DeviceUtils.supportActivityTagging(this);
    }

    @Override
    public boolean disableVibrateWhenBatteryVeryLow() {
        return true;
    }

    @Override
    public boolean isButtonFeatureSupportedInApp() {
        return true;
    }

    @NonNull
    @Override
    public ImmutableConfig getImmutableConfig() {
        return new PhaseImmutableConfig();
    }

    /**
     * Supplies the lap counting instruction string array and a video-based tagging animation for
     * Phase.
     */
    private static class PhaseImmutableConfig extends ImmutableConfig {
        @NonNull
        @Override
        public int getLapCountingInstructions() {
            return R.array.phase_lcp_instructions;
        }

        @Override
        public LapCountingTaggingAnimationConfig getLapCountingTaggingAnimationConfig() {
            return new PhaseLapCountingTaggingAnimationConfig();
        }

        /**
         * Because isVideoAnimation returns true, the start and end raw video resources carry the
         * animation, with a matching start and end text for each.
         */
        private static class PhaseLapCountingTaggingAnimationConfig extends LapCountingTaggingAnimationConfig {
            PhaseLapCountingTaggingAnimationConfig() {}

            @Override
            public boolean isVideoAnimation() {
                return true;
            }

            @Override
            public int getTaggingStartAnimationVideo() {
                return R.raw.phase_tagging_animation_start;
            }

            @Override
            public int getTaggingEndAnimationVideo() {
                return R.raw.phase_tagging_animation_end;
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
     * Three feature checks compare against one threshold string, so licensed lap counting,
     * activity tagging and the tagging-gesture conflict flag switch on together; app notifications
     * are always on and the countdown timer always off.
     */
    private static class PhaseFirmwareVersion extends FirmwareVersion {

        private PhaseFirmwareVersion(String versionStr) {
            super(versionStr);
        }

        @Override
        public boolean supportAppNotifications() {
            return true;
        }

        @Override
        public boolean supportLicensedLapCounting() {
            // Also gates the lap counting skin in getSkinConfig, which further requires the
            // license state for this serial to be applied.
            return VersionComparator.getInstance().notOlderThan(getVersionString(), "HW0.0.0.10r.yosemite.v2");
        }

        @Override
        public boolean supportCountdownTimer() {
            return false;
        }

        @Override
        public boolean supportActivityTagging() {
            return VersionComparator.getInstance().notOlderThan(getVersionString(), "HW0.0.0.10r.yosemite.v2");
        }

        @Override
        public boolean isTaggingGestureConflicting() {
            return VersionComparator.getInstance().notOlderThan(getVersionString(), "HW0.0.0.10r.yosemite.v2");
        }
    }

    /**
     * Maps contact indicators to hand angles and app-notification colour codes to editor overlay
     * drawables and ARGB values for Phase.
     */
    private static class PhaseNotificationConfig extends NotificationConfig {
        @Override
        public int contactIndicator2HandDegree(int contactIndicator) {
            // Indicators 1..12 point the hand at the matching clock hour
            switch (contactIndicator) {
                case 1:
                    return 30;
                case 2:
                    return 60;
                case 3:
                    return 90;
                case 4:
                    return 120;
                case 5:
                    return 150;
                case 6:
                    return 180;
                case 7:
                    return 210;
                case 8:
                    return 240;
                case 9:
                    return 270;
                case 10:
                    return 300;
                case 11:
                    return 330;
                case 12:
                    return 360;

                // Zero, negatives and anything above 12 return -1; indicator 12 maps to 360 rather
                // than 0.
                default:
                    return -1;
            }
        }

        @Override
        public boolean useHand() {
            return true;
        }

        @Override
        public int getAppNotificationBatteryReminder() {
            return R.string.add_notification_reminder;
        }

        @Override
        public int getAppNotificationEditorHeaderIcon() {
            return R.drawable.ic_app_noti_device_phase;
        }

        @Override
        public boolean supportAppNotificationCustomSequence() {
            return false;
        }

        @Override
        public List<Integer> getAllAppNotificationAssignableColors() {
            // These are the same six codes that getAppNotificationEditorOverlayColor and
            // getNotificationArgbColor handle, listed in this order; Arrays.asList gives a
            // fixed-size list, so callers cannot add or remove entries.
            return Arrays.asList(7, 3, 2, 4, 5, 1);
        }

        @Override
        public int getAppNotificationEditorOverlayColor(int color) {
            switch (color) {
                case 7:
                    return R.drawable.ic_app_noti_color_phase_red;
                case 3:
                    return R.drawable.ic_app_noti_color_phase_orange;
                case 2:
                    return R.drawable.ic_app_noti_color_phase_yellow;
                case 4:
                    return R.drawable.ic_app_noti_color_phase_purple;
                case 5:
                    return R.drawable.ic_app_noti_color_phase_green;
                case 1:
                    return R.drawable.ic_app_noti_color_phase_blue;
            }
            // An unknown colour returns 0 here instead of throwing, unlike
            // getNotificationArgbColor.
            return 0;
        }

        @Override
        public int getNotificationArgbColor(int ledColor) {
            switch (ledColor) {
                case 7:
                    return 0xffd51a34;
                case 3:
                    return 0xfff18c00;
                case 2:
                    return 0xfff0e717;
                case 4:
                    return 0xffad50a1;
                case 5:
                    return 0xff84e41b;
                case 1:
                    return 0xff3398d6;
                // Codes 100 and 101 are not in the assignable list but reuse the ARGB values of
                // codes 5 and 1 respectively.
                case 100:
                    return 0xff84e41b;
                case 101:
                    return 0xff3398d6;
                default:
                    // Any code outside the eight handled ones throws, so callers must pass a code
                    // from the assignable list or 100 or 101.
                    throw new IllegalArgumentException("Invalid LED color: " + ledColor);
            }
        }

        @Override
        public boolean supportContactFilter() {
            return true;
        }

        @Override
        public String getContactIndicatorEditor() {
            // Returns the fully qualified name of PhaseIndicatorEditor as a string, not an
            // instance of the editor.
            return PhaseIndicatorEditor.class.getName();
        }

    }

}
