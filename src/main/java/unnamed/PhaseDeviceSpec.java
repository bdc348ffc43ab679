/*
 * Describes one device model for the app: the features it has, its resource ids for strings,
 * images and animations, its commands and its connection parameters. Several answers depend on
 * data outside the class. PhaseFirmwareCheck enables heart rate, firmware update and sync only
 * when the firmware string matches, and the button layout and the sync mode follow from that. The
 * character at index 5 of the serial number selects the device image and can add an extra mode.
 * PhaseNotificationSettings maps color ids to drawables and LED values, and interval indexes to
 * minutes.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.obladex.prometheus.R;
import com.obladex.prometheus.device.config.button.ButtonConfig;
import com.obladex.prometheus.model.ConnectionParams;
import com.obladex.prometheus.model.Pedometer;

import java.util.Arrays;
import java.util.List;

public class PhaseDeviceSpec extends DeviceProfile {
    public PhaseDeviceSpec() {
    }

    public PhaseDeviceSpec(Pedometer pedometer) {
        super(pedometer);
    }

    @Override
    public String getFeatureSummary(Context context, DeviceFeature deviceFeature) {
        // Three features get model-specific text; every other feature uses the parent's summary.
        if (deviceFeature == DeviceFeature.BUTTON) {
            return context.getString(R.string.settings_card_summary_link_phase);
        }
        if (deviceFeature == DeviceFeature.ACTIVITY_TAGGING) {
            return context.getString(R.string.settings_card_activity_tagging_summary_phase);
        }
        if (deviceFeature == DeviceFeature.LAP_COUNTING) {
            return context.getString(R.string.pool_length_swimming_tagging_info_phase);
        }
        return super.getFeatureSummary(context, deviceFeature);
    }

    @Override
    public boolean supportsFeature(DeviceFeature deviceFeature) {
        // A fixed set of features that does not depend on firmware or serial number.
        return deviceFeature == DeviceFeature.BATTERY || deviceFeature == DeviceFeature.ACTIVITY_TAGGING
                || deviceFeature == DeviceFeature.MOVE || deviceFeature == DeviceFeature.ALARM
                || deviceFeature == DeviceFeature.NOTIFICATION || deviceFeature == DeviceFeature.APP_NOTIFICATIONS
                || deviceFeature == DeviceFeature.BUTTON || deviceFeature == DeviceFeature.CALIBRATION
                || deviceFeature == DeviceFeature.SHOW_DEVICE || deviceFeature == DeviceFeature.SERIAL_NUMBER;
    }

    /**
     * The title comes from an array resource; the single step has start and end texts and
     * animations, and enables tagging.
     */
    public static class PhaseInstructions extends HowToInstructions {
        @Override
        public int getTitleRes() {
            return R.array.phase_lcp_instructions;
        }

        @Override
        public HowToInstructionsItem getSteps() {
            return new PhaseInstructionsStep();
        }

        public static class PhaseInstructionsStep extends HowToInstructions.HowToInstructionsItem {
            @Override
            public int getStartText() {
                return R.string.phase_lpc_tagging_start;
            }

            @Override
            public int getEndText() {
                return R.string.phase_lpc_tagging_end;
            }

            @Override
            public int getStartAnimation() {
                return R.raw.phase_tagging_animation_start;
            }

            @Override
            public int getEndAnimation() {
                return R.raw.phase_tagging_animation_end;
            }

            @Override
            public boolean isTaggingEnabled() {
                return true;
            }
        }
    }

    /**
     * Capabilities come from the firmware string given to the constructor: GPS is never supported
     * and the timer always is. Heart rate, firmware update and sync each need the same registry
     * match.
     */
    public static class PhaseFirmwareCheck extends ModelFeatures {
        public PhaseFirmwareCheck(String str) {
            super(str);
        }

        @Override
        public boolean supportsGps() {
            return false;
        }

        @Override
        public boolean supportsHeartRate() {
            return FirmwareRegistry.getInstance().matchesVersion(getValue(), "HW0.0.0.10r.yosemite.v2");
        }

        @Override
        public boolean supportsTimer() {
            return true;
        }

        @Override
        public boolean supportsFirmwareUpdate() {
            return FirmwareRegistry.getInstance().matchesVersion(getValue(), "HW0.0.0.10r.yosemite.v2");
        }

        @Override
        public boolean supportsSync() {
            return FirmwareRegistry.getInstance().matchesVersion(getValue(), "HW0.0.0.10r.yosemite.v2");
        }
    }

    @Override
    public ModelFeatures createModelFeatures(String str) {
        return new PhaseFirmwareCheck(str);
    }

    @Override
    public String getAlertAnimationText(Context context) {
        return context.getString(R.string.show_my_device_alert_phase);
    }

    @Override
    public DataHandler getRecordingState() {
        return new WakeUpOnboarding();
    }

    @Override
    public NotificationConfig createSyncState() {
        return new PhaseNotificationSettings();
    }

    @Override
    public HowToInstructions createHowToInstructions() {
        return new PhaseInstructions();
    }

    @Override
    public ModeOptions getModeOptions() {
        String serialNumber = getSerialNumber();
        int extraMode = 0;
        // A non-empty serial must have at least six characters, since charAt(5) throws otherwise.
        if (!TextUtils.isEmpty(serialNumber)) {
            char colorCode = serialNumber.charAt(5);
            if (colorCode == '5' || colorCode == '6') {
                extraMode = 11;
            }
        }
        // Sync support plus a registry hit on the serial puts mode 14 first and passes 14 as the
        // second argument; 0 is always last. Example: a '5' at index 5 with sync gives {14, 11, 0}
        // and 14, and the same serial without sync gives {11, 0} and 0.
        if (getModelFeatures().supportsSync() && SerialNumberRegistry.getInstance().contains(getSerialNumber())) {
            if (extraMode != 0) {
                return new ModeOptions(new int[]{14, extraMode, 0}, 14);
            }
            return new ModeOptions(new int[]{14, 0}, 14);
        }
        if (extraMode != 0) {
            return new ModeOptions(new int[]{extraMode, 0}, 0);
        }
        return new ModeOptions(new int[]{0}, 0);
    }

    @Override
    public ButtonConfig getButtonConfig() {
        // The layout depends on supportsFirmwareUpdate, which is the firmware match.
        return ButtonConfig.from(getModelFeatures().supportsFirmwareUpdate()
                ? R.xml.button_phase_with_activity_mode : R.xml.button_phase_without_activity_mode);
    }

    @Override
    public int[] getTimerVibrateAnimations() {
        // Short vibration animation first, then long.
        return new int[]{R.drawable.anim_phase_timer_short_vibrate, R.drawable.anim_phase_timer_long_vibrate};
    }

    @Override
    public boolean isCompatible() {
        return DeviceCompatibility.isCompatible(this);
    }

    @Override
    public boolean isSupportedSerial(String str) {
        return DeviceSerials.isSupportedSerial(str);
    }

    @Override
    public ConnectionParams getConnectionParams() {
        return ConnectionParams.defaultPhaseParams();
    }

    @Override
    public DeviceCommand createCommand(int i) {
        return PhaseCommands.create(i);
    }

    @Override
    public int getGestureIcon(int gesture) {
        // Gestures 1 to 4 map to press icons; any other value throws.
        switch (gesture) {
            case 1:
                return R.drawable.ic_button_gesture_phase_single_press;
            case 2:
                return R.drawable.ic_button_gesture_phase_double_press;
            case 3:
                return R.drawable.ic_button_gesture_phase_triple_press;
            case 4:
                return R.drawable.ic_button_gesture_phase_long_press;
            default:
                throw new IllegalArgumentException("Unsupported gesture: " + gesture);
        }
    }

    @Override
    public int getIconRes(String str) {
        return getColorDrawable(str);
    }

    @Override
    public String getName() {
        return "Phase";
    }

    @Override
    public int getDisplayNameRes() {
        return R.drawable.ic_device_phase_choose_mode;
    }

    @Override
    public int getTypeId() {
        return R.drawable.ic_select_device_phase;
    }

    @Override
    public int getExtraCount() {
        return R.string.phase_calibration_enter_content;
    }

    @Override
    public int getOptionalCount() {
        return R.string.phase_calibration_end;
    }

    /**
     * Three calibration texts, in the same order as the three images of getEmptyIds.
     */
    @Override
    public int[] getEmptyArray() {
        return new int[]{R.string.phase_calibration_minute, R.string.phase_calibration_hour, R.string.phase_calibration_rotate};
    }

    @Override
    public int[] getEmptyIds() {
        return new int[]{R.drawable.yosemite_calibretion_1, R.drawable.yosemite_calibretion_2, R.drawable.yosemite_calibretion_3};
    }

    @Override
    public int getNameRes() {
        return R.string.phase;
    }

    @Override
    public String getPurchaseTips(Context context) {
        return context.getString(R.string.lap_counting_purchase_tips_phase);
    }

    @Override
    public int getDefaultNameRes() {
        // Uses this device's own serial to pick the color drawable.
        return getColorDrawable(getSerialNumber());
    }

    @Override
    public int getShowDeviceTitleRes() {
        return R.string.show_my_phase;
    }

    @Override
    public boolean hasVibration() {
        return true;
    }

    @Override
    public boolean hasDisplay() {
        return false;
    }

    @Override
    public boolean hasWatchHands() {
        return true;
    }

    @Override
    public boolean hasButton() {
        return true;
    }

    @Override
    public boolean supportsMode(int i) {
        // Modes 4 and 0, and any value not listed, are unsupported.
        if (i == 1 || i == 6 || i == 2 || i == 7 || i == 3 || i == 5) {
            return true;
        }
        return false;
    }

    /**
     * Picks the device image from the color code at index 5 of the serial number.
     */
    public final int getColorDrawable(String str) {
        // A null or empty serial, or a code not listed (including lowercase 'a'), falls back to
        // the carbon black image; '7' gives graphite silver.
        if (!TextUtils.isEmpty(str)) {
            switch (str.charAt(5)) {
                case '2':
                    return R.drawable.ic_device_phase_carbon_black_rose_gold;
                case '3':
                    return R.drawable.ic_device_phase_rose_gold_clear;
                case '4':
                    return R.drawable.ic_device_phase_clear;
                case '5':
                    return R.drawable.ic_device_phase_navy_polished_gold;
                case '6':
                    return R.drawable.ic_device_phase_space_gray_navy;
                case '7':
                    return R.drawable.ic_device_phase_graphite_silver;
                case '8':
                    return R.drawable.ic_device_phase_black_silver;
                case '9':
                    return R.drawable.ic_device_phase_apple_gold_gold;
                case 'A':
                    return R.drawable.ic_device_phase_aluminum_black;
            }
        }
        return R.drawable.ic_device_phase_carbon_black;
    }

    /**
     * No LED, an indicator and multiple selection; maps color ids to drawables and LED values, and
     * interval indexes to minutes.
     */
    public static class PhaseNotificationSettings extends NotificationConfig {
        @Override
        public boolean supportsLed() {
            return false;
        }

        @Override
        public boolean hasIndicator() {
            return true;
        }

        @Override
        public int getTitleResId() {
            return R.string.add_notification_reminder;
        }

        @Override
        public boolean isMultiSelect() {
            return true;
        }

        @Override
        public int getDefaultValue(int i) {
            // Ids 1, 2, 3, 4, 5 and 7 have drawables; 6 and any other id give 0.
            if (i == 1) {
                return R.drawable.ic_app_noti_color_phase_blue;
            }
            if (i == 2) {
                return R.drawable.ic_app_noti_color_phase_yellow;
            }
            if (i == 3) {
                return R.drawable.ic_app_noti_color_phase_orange;
            }
            if (i == 4) {
                return R.drawable.ic_app_noti_color_phase_purple;
            }
            if (i != 5) {
                return i != 7 ? 0 : R.drawable.ic_app_noti_color_phase_red;
            }
            return R.drawable.ic_app_noti_color_phase_green;
        }

        @Override
        public List<Integer> getColorIds() {
            // Lists the same six ids that getDefaultValue maps, in display order.
            return Arrays.asList(new Integer[]{7, 3, 2, 4, 5, 1});
        }

        @Override
        public int getIntervalMinutes(int i) {
            // Index i from 1 to 12 gives 30*i minutes (4 gives 120); any other index gives -1.
            if (i == 1) {
                return 30;
            }
            if (i == 2) {
                return 60;
            }
            if (i == 3) {
                return 90;
            }
            if (i == 4) {
                return 120;
            }
            if (i == 5) {
                return 150;
            }
            if (i == 6) {
                return 180;
            }
            if (i == 7) {
                return 210;
            }
            if (i == 8) {
                return 240;
            }
            if (i == 9) {
                return 270;
            }
            if (i == 10) {
                return 300;
            }
            if (i == 11) {
                return 330;
            }
            return i == 12 ? 360 : -1;
        }

        @Override
        public int getLedColor(int i) {
            // Ids 1 and 101 share one value, as do 5 and 100; 2, 3, 4 and 7 each have their own
            // value, and any other id, 6 included, throws.
            if (i != 1) {
                if (i == 2) {
                    return -989417;
                }
                if (i == 3) {
                    return -947200;
                }
                if (i == 4) {
                    return -5418847;
                }
                if (i == 5 || i == 100) {
                    return -8068069;
                }
                if (i == 7) {
                    return -2811340;
                }
                if (i != 101) {
                    throw new IllegalArgumentException("Invalid LED color: " + i);
                }
            }
            return -13395754;
        }

        @Override
        public int getDefaultInt() {
            return R.drawable.ic_app_noti_device_phase;
        }

        @Override
        public String getEditorClass() {
            // Returns the class name as a string, not an instance.
            return LedNotificationHandler.class.getName();
        }
    }
}
