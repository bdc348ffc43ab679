/*
 * Describes one device model to the rest of the app: which button modes and features it supports,
 * which string, drawable and raw resources to show, and which helper objects to create. Most
 * answers are constants. The icon depends on the serial number through getDrawableForSerial, and
 * getDefaultRange also consults the firmware info and LapCounter for this serial. The nested
 * classes supply the model's firmware capabilities, lap-counting instructions and reminder
 * intervals, and the create methods return a new one on each call.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.obladex.prometheus.R;
import com.obladex.prometheus.model.ConnectionParams;
import com.obladex.prometheus.model.Pedometer;

public class PhaseDevice extends DeviceProfile {

    public PhaseDevice() {
    }

    public PhaseDevice(Pedometer pedometer) {
        super(pedometer);
    }

    @Override
    public NotificationConfig createNotificationConfig() {
        // A new ReminderSettings on every call, so callers never share one.
        return new ReminderSettings();
    }

    @Override
    public boolean supportsMode(int mode) {
        // Accepted modes are 1, 2, 3, 5, 6 and 7; mode 4 and anything else is rejected.
        switch (mode) {
            case 1:
            case 6:
            case 2:
            case 7:
            case 3:
            case 5:
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean isDefaultEnabled() {
        return false;
    }

    @Override
    public int getDisplayNameRes() {
        return R.drawable.ic_device_mini_choose_mode;
    }

    @Override
    public int getTypeId() {
        return R.drawable.icon_select_path;
    }

    @Override
    public String getName() {
        return "Path";
    }

    @Override
    public ConnectionParams getConnectionParams() {
        return ConnectionParams.defaultPhaseParams();
    }

    @Override
    public int getNameRes() {
        return R.string.mini;
    }

    @Override
    public int getDefaultNameRes() {
        // Same serial-based choice as getIconRes, applied to this device's own serial.
        return getDrawableForSerial(this.getSerialNumber());
    }

    @Override
    public boolean isAlias(String serial) {
        // The alias check is delegated entirely to DeviceModelChecks.isM0W on the given serial.
        return DeviceModelChecks.isM0W(serial);
    }

    @Override
    public PressType getInstructionsForMode(int mode) {
        // Instructions for a mode come straight from GestureMapper's button mapping.
        return GestureMapper.getGestureTypeFromButton(mode);
    }

    @Override
    public boolean supportsFeature(DeviceFeature deviceFeature) {
        // Exactly ten features answer true; any other DeviceFeature, including LAP_COUNTING,
        // returns false.
        return deviceFeature == DeviceFeature.BATTERY || deviceFeature == DeviceFeature.ACTIVITY_TAGGING
                || deviceFeature == DeviceFeature.MOVE || deviceFeature == DeviceFeature.ALARM
                || deviceFeature == DeviceFeature.NOTIFICATION || deviceFeature == DeviceFeature.APP_NOTIFICATIONS
                || deviceFeature == DeviceFeature.BUTTON || deviceFeature == DeviceFeature.CALIBRATION
                || deviceFeature == DeviceFeature.SHOW_DEVICE || deviceFeature == DeviceFeature.SERIAL_NUMBER;
    }

    @Override
    public HowToInstructions createHowToInstructions() {

        return new LapCountingConfig();
    }

    @Override
    public int getExtraCount() {
        return R.string.mini_calibration_enter_content;
    }

    @Override
    public int getShowDeviceTitleRes() {
        return R.string.show_my_mini;
    }

    @Override
    public DataHandler getRecordingState() {
        // Each call returns a fresh OtaIdleSession.
        return new OtaIdleSession();
    }

    @Override
    public boolean isSyncing() {
        return true;
    }

    @Override
    public DeviceSkinInfo getDefaultRange() {
        // The 14-based range is returned only when the firmware is supported and LapCounter also
        // reports this serial completed. For example, supported firmware with an incomplete serial
        // falls through to the {0}, 0 range.
        if (getFirmwareInfo().isSupported()) {
            LapCounter counter = LapCounter.getInstance();

            if (counter.isCompleted(getSerialNumber())) {
                return new DeviceSkinInfo(new int[]{14, 0}, 14);
            }
        }
        return new DeviceSkinInfo(new int[]{0}, 0);
    }

    @Override
    public int getOptionalCount() {
        return R.string.mini_calibration_end;
    }

    @Override
    public ModelFeatures createFirmwareInfo(String s) {
        // Capabilities for the given serial come from SerialSettings, whose queries all answer
        // true.
        return new SerialSettings(s);
    }

    @Override
    public int[] getActionIds(int mode, int type) {
        int[] actionIds;
        // Mode 5 and modes 50 to 53 share the single action 402. Modes 6 and 7 pass supportsMode
        // but have no case here, so they throw like any unlisted mode.
        switch (mode) {
            case 1: {
                actionIds = new int[]{201, 202};
                break;
            }

            case 2: {
                actionIds = new int[]{101, 102, 103, 104, 105};
                break;
            }

            case 3: {
                actionIds = new int[]{301, 302};
                break;
            }

            case 5:
            case 50:
            case 51:
            case 52:
            case 53: {
                actionIds = new int[]{402};
                break;
            }

            default:
                throw new IllegalArgumentException("No actions for mode: " + mode);
        }
        return actionIds;
    }

    @Override
    public int[] getEmptyArray() {
        // Each of these three array getters builds a new two-element array per call, so a caller
        // may change its copy freely.
        return new int[]{R.string.phase_calibration_minute, R.string.phase_calibration_hour};
    }

    @Override
    public int[] getExtraIds() {
        return new int[]{R.drawable.anim_phase_timer_short_vibrate, R.drawable.anim_phase_timer_long_vibrate};
    }

    @Override
    public int[] getPurchaseTipsIds() {
        return new int[]{R.drawable.path_minute_hand, R.drawable.path_hour_hand};
    }

    @Override
    public String getPurchaseTips(Context context) {
        return context.getString(R.string.lap_counting_purchase_tips_phase);

    }

    @Override
    public String getFeatureSummary(Context context, DeviceFeature f) {
        // Only BUTTON, ACTIVITY_TAGGING and LAP_COUNTING get model-specific text; every other
        // feature uses the superclass summary.
        if (f == DeviceFeature.BUTTON) {
            return context.getString(R.string.settings_card_summary_link_phase);
        } else if (f == DeviceFeature.ACTIVITY_TAGGING) {
            return context.getString(R.string.settings_card_activity_tagging_summary_phase);
        } else if (f == DeviceFeature.LAP_COUNTING) {
            return context.getString(R.string.pool_length_swimming_tagging_info_phase);
        } else {
            return super.getFeatureSummary(context, f);
        }
    }

    @Override
    public String getAlertAnimationText(Context context) {
        return context.getString(R.string.show_my_device_alert_mini);
    }

    @Override
    public int getIconRes(String deviceSerial) {
        return getDrawableForSerial(deviceSerial);
    }

    @Override
    public boolean isLocked() {
        // The lock state is whatever DeviceAliasUtils.canTagActivity reports for this profile.
        return DeviceAliasUtils.canTagActivity(this);
    }

    @Override
    public boolean isSupportedFeature() {
        return true;
    }

    @Override
    public boolean isPending() {
        return true;
    }

    // The sixth character of the serial number selects the color variant
    public final int getDrawableForSerial(String serialNumber) {
        // Default icon, kept for a null or empty serial and for any sixth character other than 1,
        // 2 or 3.
        int drawableRes = R.drawable.ic_path_mis5025;
        if (!TextUtils.isEmpty(serialNumber)) {
            // Needs at least six characters; a non-empty shorter serial throws
            // StringIndexOutOfBoundsException. For example, serial ABCDE2X gives '2' and so
            // ic_path_mis5023.
            char modelNumber = serialNumber.charAt(5);

            switch (modelNumber) {
                case '1': {
                    drawableRes = R.drawable.ic_path_mis5022;
                    break;
                }
                case '2': {
                    drawableRes = R.drawable.ic_path_mis5023;
                    break;
                }
                case '3': {
                    drawableRes = R.drawable.ic_path_mis5024;
                    break;
                }
            }
        }
        return drawableRes;
    }

    @Override
    public int getModeFlags(int type) {
        int modeRes;
        // Gesture types 1 to 4 map to the single, double, triple and long press icons. For
        // example, 3 gives the triple-press drawable, while 0 or 5 throw.
        switch (type) {
            case 1: {
                modeRes = R.drawable.ic_button_gesture_phase_single_press;
                break;
            }
            case 2: {
                modeRes = R.drawable.ic_button_gesture_phase_double_press;
                break;
            }
            case 3: {
                modeRes = R.drawable.ic_button_gesture_phase_triple_press;
                break;
            }
            case 4: {
                modeRes = R.drawable.ic_button_gesture_phase_long_press;
                break;
            }
            default: {
                throw new IllegalArgumentException("Unsupported gesture: " + type);
            }
        }
        return modeRes;
    }

    @Override
    public ButtonData getSettings() {
        // The button configuration is parsed from the button_mini XML resource by
        // ButtonData.fromResource.
        return ButtonData.fromResource(R.xml.button_mini);
    }


    /**
     * Firmware capability set for one serial. Heart rate, firmware update, sync and timer are all
     * reported as supported, whatever the serial.
     */
    public static class SerialSettings extends ModelFeatures {

        public SerialSettings(String serialNumber) {
            super(serialNumber);
        }

        @Override
        public boolean supportsHeartRate() {
            return true;
        }

        @Override
        public boolean supportsFirmwareUpdate() {
            return true;
        }

        @Override
        public boolean supportsSync() {
            return true;
        }

        @Override
        public boolean supportsTimer() {
            return true;
        }
    }

    /**
     * Lap-counting instructions whose single step is a new LapCountingDetails on each getSteps
     * call.
     */
    public static class LapCountingConfig extends HowToInstructions {
        @Override
        public int getTitleRes() {
            return R.array.phase_lcp_instructions;
        }

        @Override
        public HowToInstructions.HowToInstructionsItem getSteps() {
            return new LapCountingDetails();
        }

        /**
         * getSubtitleRes and getDuration name the start string and raw resource, and getTextRes
         * and hasImage name the end ones. isHighlighted is always true.
         */
        public static class LapCountingDetails extends HowToInstructions.HowToInstructionsItem {
            @Override
            public int getTextRes() {
                return R.string.phase_lpc_tagging_end;
            }

            @Override
            public int hasImage() {
                return R.raw.mini_lap_end;
            }

            @Override
            public int getDuration() {
                return R.raw.mini_lap_start;
            }

            @Override
            public int getSubtitleRes() {
                return R.string.phase_lpc_tagging_start;
            }

            @Override
            public boolean isHighlighted() {
                return true;
            }
        }
    }

    /**
     * Reminder configuration: multi-select, with an indicator and no LED, and edited by the class
     * whose name getEditorClass returns.
     */
    public static class ReminderSettings extends NotificationConfig {
        // Maps a reminder option index to its interval in minutes
        @Override
        public int getIntervalMinutes(int option) {
            // The interval is 30 times the option for options 1 to 12, so option 4 gives 120.
            // Zero, negative options and options of 13 or more give -1, which callers must check
            // for.
            switch(option) {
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
                default:
                    return -1;
            }
        }

        @Override
        public int getTitleResId() {
            return R.string.add_notification_reminder;
        }

        @Override
        public String getEditorClass() {
            return ReminderEditor.class.getName();
        }

        @Override
        public boolean supportsLed() {
            return false;
        }

        @Override
        public boolean hasIndicator() {
            return true;
        }

        @Override
        public boolean isMultiSelect() {
            return true;
        }
    }

}
