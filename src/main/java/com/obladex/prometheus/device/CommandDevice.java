/*
 * Describes the Command device for the rest of the app by overriding Device: which settings cards
 * and tagging types it supports, which button actions each mode offers, and which images, strings,
 * skins and calibration steps the UI shows. Several answers depend on the device's serial number,
 * whose sixth character picks the product image and part of the skin. Private nested classes
 * supply fixed notification, firmware-feature and lap-counting animation behaviour, and the
 * matching getters hand out a new instance on each call.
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
import com.obladex.prometheus.ui.device.appnotifications.contact.CommandIndicatorEditor;
import com.obladex.prometheus.ui.onboarding.linking.CommandLinkingUiConfiguration;
import com.obladex.prometheus.ui.onboarding.linking.LinkingUiConfiguration;

public class CommandDevice extends Device {

    private static final String BASE_FW = "HW0.0.0.14r.command.v1";

    /**
     * The no-argument constructor leaves the device without a pedometer, unlike the constructor
     * below.
     */
    public CommandDevice() {
    }

    public CommandDevice(Pedometer pedometer) {
        super(pedometer);
    }

    /**
     * Only the ten elements listed here report as supported; every other element, LAP_COUNTING
     * included, returns false.
     */
    @Override
    public boolean supportSettingsElement(SettingsElement element) {
        return element == SettingsElement.BATTERY ||
                element == SettingsElement.ACTIVITY_TAGGING ||
                element == SettingsElement.MOVE ||
                element == SettingsElement.ALARM ||
                element == SettingsElement.NOTIFICATION ||
                element == SettingsElement.APP_NOTIFICATIONS ||
                element == SettingsElement.BUTTON ||
                element == SettingsElement.CALIBRATION ||
                element == SettingsElement.SHOW_DEVICE ||
                element == SettingsElement.SERIAL_NUMBER;
    }

    @NonNull
    @Override
    public String getLapCountingUpgradeSummary(Context context) {
        return context.getString(R.string.lap_counting_purchase_tips_phase);
    }

    @Override
    @Nullable
    public String getSettingsCardCustomSummary(Context context, SettingsElement element) {
        // BUTTON, ACTIVITY_TAGGING and LAP_COUNTING get Command-specific summaries; every other
        // element falls back to the base class.
        if (element == SettingsElement.BUTTON) {
            return context.getString(R.string.settings_card_summary_link_phase);
        } else if (element == SettingsElement.ACTIVITY_TAGGING) {
            return context.getString(R.string.settings_card_activity_tagging_summary_phase);
        } else if (element == SettingsElement.LAP_COUNTING) {
            return context.getString(R.string.pool_length_swimming_tagging_info_phase);
        } else {
            return super.getSettingsCardCustomSummary(context, element);
        }
    }

    @Override
    public boolean supportTaggingType(int activityType) {
        // Six activity types are accepted for tagging: 1, 2, 3, 5, 6 and 7; any other value, 4
        // included, returns false.
        return activityType == 1
                || activityType == 6
                || activityType == 2
                || activityType == 7
                || activityType == 3
                || activityType == 5;
    }

    @Override
    public boolean supportSecondTimezone() {
        return true;
    }


    @NonNull
    @Override
    public int[] getCategorisedActions(int mode, int gestureType) {
        switch (mode) {
            case 1:
                return new int[]{
                        201,
                        202
                };
            case 2:
                return new int[]{
                        101,
                        102,
                        103,
                        104,
                        105
                };
            case 3:
                return new int[]{
                        301,
                        302
                };
            case 5:
            case 50:
            case 51:
            case 52:
            case 53:
                return new int[]{402};
            default:
                // A mode with no entry throws, so callers should only pass modes 1, 2, 3, 5 or 50
                // to 53.
                throw new IllegalArgumentException("No actions for mode: " + mode);
        }
    }

    @Override
    public int getDeviceText() {
        return R.string.command;
    }

    @NonNull
    @Override
    public SkinConfig getSkinConfig() {
        // The skin array lists the applicable skin ids followed by a trailing 0, and the second
        // constructor argument is the default id. Example: a serial whose sixth character is '5',
        // with the lap counting license applied, gives {14, 11, 0} and default 14; the same serial
        // without the license gives {11, 0} and default 0.
        String serialNumber = getSerialNumber();
        int skin = 0;
        // A non-empty serial number must have at least six characters, or charAt(5) throws.
        if (!TextUtils.isEmpty(serialNumber)) {
            // The sixth character of the serial number encodes the device color
            char deviceColor = serialNumber.charAt(5);
            switch (deviceColor) {
                case '5':
                case '6':
                    skin = 11;
                    break;
            }
        }
        // The licensed skin 14 is added, and made the default, only when the firmware supports
        // licensed lap counting and LapCountingManager reports the license as applied for this
        // serial.
        if (getFirmwareVersion().supportLicensedLapCounting()
                && LapCountingManager.getInstance().isLicenseStateApplied(getSerialNumber())) {
            if (skin != 0) {
                return new SkinConfig(new int[]{14, skin, 0}, 14);
            } else {
                return new SkinConfig(new int[]{14, 0}, 14);
            }
        } else {
            if (skin != 0) {
                return new SkinConfig(new int[]{skin, 0}, 0);
            } else {
                return new SkinConfig(new int[]{0}, 0);
            }
        }
    }

    @Override
    public int getImage() {
        // The image follows the serial number, so a device without one shows the default jet
        // image.
        return getImageBySerialNumber(getSerialNumber());
    }

    @Override
    public int getBigImage() {
        return R.drawable.ic_device_command_choose_mode;
    }

    @Override
    public int getScannedDeviceImage(String serialNumber) {
        return getImageBySerialNumber(serialNumber);
    }

    /**
     * Shared by the linked-device and scanned-device images so both pick the same colour. Example:
     * a serial whose sixth character is '3' gives the copper image; '2' gives stain, '4' gives
     * rose, and any other character, including '5' and '6', keeps jet.
     */
    private int getImageBySerialNumber(String serialNumber) {
        int resource = R.drawable.ic_command_jet;
        if (!TextUtils.isEmpty(serialNumber)) {
            char deviceColor = serialNumber.charAt(5);
            switch (deviceColor) {
                case '2':
                    resource = R.drawable.ic_command_stain;
                    break;
                case '3':
                    resource = R.drawable.ic_command_copper;
                    break;
                case '4':
                    resource = R.drawable.ic_command_rose;
                    break;
            }
        }
        return resource;
    }

    @Override
    public int getShowDeviceDescription() {
        return R.string.show_my_mammoth;
    }

    @Override
    public String getShowDeviceAlertMessage(Context context) {
        return context.getString(R.string.show_my_device_alert_command);
    }

    @Override
    public int getSelectDeviceIcon() {
        return R.drawable.icon_select_command;
    }

    @Override
    public LinkingUiConfiguration getLinkingUiConfiguration() {
        return new CommandLinkingUiConfiguration();
    }

    @Override
    public boolean isValidSerialNumber(String serialNumber) {
        // Delegates to DeviceIdentifyUtils.isCommand.
        return DeviceIdentifyUtils.isCommand(serialNumber);
    }

    @Override
    public ConnectionParams getConnectionParams() {
        return ConnectionParams.defaultPhaseParams();
    }

    @Override
    public String getDeviceTypeName() {
        return "Command";
    }

    @NonNull
    @Override
    public NotificationConfig getNotificationConfig() {
        return new CommandNotificationConfig();
    }

    @Override
    public int[] getTimerAnimationDrawables() {
        // Two timer animations, short vibrate first and long vibrate second.
        return new int[] {
                R.drawable.anim_phase_timer_short_vibrate,
                R.drawable.anim_phase_timer_long_vibrate
        };
    }

    @NonNull
    @Override
    public ButtonConfig getButtonConfig() {
        // The button modes come from the XML resource button_command_mode.
        return ButtonConfig.from(R.xml.button_command_mode);
    }

    @Override
    public int getButtonGestureIcon(int gesture) {
        // Only gestures 1 to 4 have icons, for single, double, triple and long press; any other
        // value throws.
        switch (gesture) {
            case 1:
                return R.drawable.ic_button_gesture_command_single_press;
            case 2:
                return R.drawable.ic_button_gesture_command_double_press;
            case 3:
                return R.drawable.ic_button_gesture_command_triple_press;
            case 4:
                return R.drawable.ic_button_gesture_command_long_press;
            default:
                throw new IllegalArgumentException("Unsupported gesture: " + gesture);
        }
    }

    @Override
    public boolean isButtonGestureIconSupportAnim() {
        return false;
    }

    @Override
    public CustomModeEnum.UserEventNumber getOverrideSdkEventNumber(int gesture) {
        // The SDK event number for a gesture comes from ButtonGesture.getPhaseSdkEventNumber.
        return ButtonGesture.getPhaseSdkEventNumber(gesture);
    }

    @Override
    public boolean isStreamingSupported() {
        return true;
    }

    @Override
    @NonNull
    protected FirmwareVersion getFirmwareVersion(@NonNull String firmwareVersion) {
        // Any firmware string is wrapped in CommandFirmwareVersion, so the fixed feature answers
        // below apply.
        return new CommandFirmwareVersion(firmwareVersion);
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
        // Parallel to getCalibrationDes: the image at each index goes with the description at the
        // same index, so both arrays must keep the same length and order.
        return new int[] {
                R.drawable.command_minute_hand,
                R.drawable.command_hour_hand,
                R.drawable.command_sub_eye,
        };
    }

    @Override
    public int[] getCalibrationDes() {
        // Descriptions for the minute hand, hour hand and sub-eye steps, in the same order as the
        // images.
        return new int[] {
                R.string.phase_calibration_minute,
                R.string.phase_calibration_hour,
                R.string.command_calibration_sub_eye
        };
    }

    @Override
    public int getStringResEnterCalibrationContent() {
        return R.string.command_calibration_enter_content;
    }

    @Override
    public int getStringResCalibrationEnd() {
        return R.string.command_calibration_end;
    }

    @Override
    public boolean isButtonFeatureSupportedInApp() {
        return true;
    }

    @NonNull
    @Override
    public ImmutableConfig getImmutableConfig() {
        return new CommandImmutableConfig();
    }

    /**
     * Notification settings for this device: contacts are shown with the watch hands, contact
     * filtering is on, and a custom app notification sequence is off.
     */
    private static class CommandNotificationConfig extends NotificationConfig {

        @Override
        public boolean useHand() {
            return true;
        }

        @Override
        public boolean supportAppNotificationCustomSequence() {
            return false;
        }

        @Override
        public int getAppNotificationBatteryReminder() {
            return R.string.add_notification_reminder;
        }

        @Override
        public boolean supportContactFilter() {
            return true;
        }

        @Override
        public String getContactIndicatorEditor() {
            // Returns the editor's class name, not an instance.
            return CommandIndicatorEditor.class.getName();
        }

        @Override
        public int contactIndicator2HandDegree(int selectedIndicator) {
            // Indicators 1 to 12 map to 30 degrees each, like hours on a dial: 3 gives 90 and 12
            // gives 360 rather than 0. Any other value, 0 included, returns -1.
            int degree = -1;
            switch (selectedIndicator) {
                case 1:
                    degree = 30;
                    break;
                case 2:
                    degree = 60;
                    break;
                case 3:
                    degree = 90;
                    break;
                case 4:
                    degree = 120;
                    break;
                case 5:
                    degree = 150;
                    break;
                case 6:
                    degree = 180;
                    break;
                case 7:
                    degree = 210;
                    break;
                case 8:
                    degree = 240;
                    break;
                case 9:
                    degree = 270;
                    break;
                case 10:
                    degree = 300;
                    break;
                case 11:
                    degree = 330;
                    break;
                case 12:
                    degree = 360;
                    break;
                default:
                    break;
            }
            return degree;
        }
    }

    /**
     * The answers here are fixed and do not read the version string passed to the constructor.
     */
    private static class CommandFirmwareVersion extends FirmwareVersion {

        private CommandFirmwareVersion(String firmwareVersion) {
            super(firmwareVersion);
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
        public boolean supportCountdownTimer() {
            return false;
        }

        @Override
        public boolean supportActivityTagging() {
            return true;
        }

        /**
         * Reports that tagging and button gestures conflict on this firmware.
         */
        @Override
        public boolean isTaggingGestureConflicting() {
            return true;
        }
    }

    /**
     * Provides the lap counting instructions array and a new tagging animation config on each
     * call.
     */
    private static class CommandImmutableConfig extends ImmutableConfig {

        @Override
        public LapCountingTaggingAnimationConfig getLapCountingTaggingAnimationConfig() {
            return new CommandLapCountingTaggingAnimationConfig();
        }

        @NonNull
        @Override
        public int getLapCountingInstructions() {
            return R.array.phase_lcp_instructions;
        }

        /**
         * Tagging is animated with start and end videos from raw resources, each with its own
         * text.
         */
        private static class CommandLapCountingTaggingAnimationConfig extends LapCountingTaggingAnimationConfig {

            @Override
            public boolean isVideoAnimation() {
                return true;
            }

            @Override
            public int getTaggingStartAnimationVideo() {
                return R.raw.command_activitytagging_start;
            }

            @Override
            public int getTaggingEndAnimationVideo() {
                return R.raw.command_activitytagging_end;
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
}
