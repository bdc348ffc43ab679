/*
 * Describes one device model to the DeviceProfile hierarchy: which button modes and gestures it
 * accepts, which features it supports, and which drawables, strings, raw sounds and XML settings
 * stand for it. It also sets which helper objects the base class gets for instructions, reminders
 * and per-model capabilities. Most methods return fixed values. getDefaultRange, getIconForName
 * and their callers read the character at index 5 of a serial or model string. getDefaultRange
 * also checks the firmware info and LapCounter's completion record for the serial.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.obladex.prometheus.R;
import com.obladex.prometheus.model.ConnectionParams;
import com.obladex.prometheus.model.Pedometer;

public class CommandPhaseDefinition extends DeviceProfile {
    public CommandPhaseDefinition() {
    }

    public CommandPhaseDefinition(Pedometer pedometer){
        super(pedometer);
    }

    @Override
    public String getName() {
        return "Command";
    }

    @Override
    public boolean isSupportedFeature() {
        return true;
    }

    @Override
    public boolean supportsMode(int mode) {
        // Accepts modes 1, 2, 3, 5, 6 and 7 and rejects the rest, including 4; getModeFlags and
        // getActionIds keep their own case lists, so a mode accepted here can still throw there.
        return mode == 1 || mode == 6 || mode == 2 || mode == 7 || mode == 3 || mode == 5;
    }

    @Override
    public int getModeFlags(int mode) {
        // Only modes 1 to 4 have a gesture drawable; any other value, such as 5, 6 or 7, raises
        // IllegalArgumentException naming the mode.
        switch(mode) {
            case 1:
                return R.drawable.ic_button_gesture_command_single_press;
            case 2:
                return R.drawable.ic_button_gesture_command_double_press;
            case 3:
                return R.drawable.ic_button_gesture_command_triple_press;
            case 4:
                return R.drawable.ic_button_gesture_command_long_press;
            default:
                throw new IllegalArgumentException("Unsupported gesture: " + mode);
        }
    }

    @Override
    public int[] getActionIds(int mode, int buttonIndex) {
        // buttonIndex is not used, so every button of a mode gets the same ids, and each call
        // allocates a new array; e.g. mode 2 returns the five ids 101 to 105.
        switch(mode) {
            case 1:
                return new int[]{201, 202};
            case 2:
                return new int[]{101, 102, 103, 104, 105};
            case 3:
                return new int[]{301, 302};
            case 4:
            case 6:
            case 7:
            // Java matches case labels wherever default sits, so 5 and 50 to 53 below still reach
            // their branch; 4, 6, 7 and any unlisted mode throw.
            default:
                throw new IllegalArgumentException("No actions for mode: " + mode);
            // Mode 5 and the four codes 50 to 53 share the single action id 402.
            case 5:
            case 50:
            case 51:
            case 52:
            case 53:
                return new int[]{402};
        }
    }

    @Override
    public ButtonData getSettings() {
        return ButtonData.fromXml(R.xml.button_command_mode);
    }

    @Override
    public DataHandler getRecordingState() {
        // Builds a new OtaDeviceSession on every call rather than returning a shared one.
        return new OtaDeviceSession();
    }

    @Override
    public PressType getInstructionsForMode(int mod) {
        return GestureMapper.getGestureTypeFromButton(mod);
    }

    @Override
    public boolean isPending() {
        return true;
    }

    @Override
    public boolean isSyncing() {
        return true;
    }

    /**
     * Capability flags for one serial, which is passed straight to the superclass; every
     * capability here is reported as supported except GPS.
     */
    public static class PhaseItem extends DeviceProfile.ModelFeatures {
        public PhaseItem(String serial) {
            super(serial);
        }

        @Override
        public boolean supportsTimer() {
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
        public boolean supportsHeartRate() {
            return true;
        }

        @Override
        public boolean supportsGps() {
            return false;
        }
    }

    public static class ReminderOptions extends NotificationConfig {
        @Override
        public int getIntervalMinutes(int interval) {
            switch(interval) {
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
        public boolean isMultiSelect() {
            return true;
        }

        @Override
        public int getTitleResId() {
            return R.string.add_notification_reminder;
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
        public String getEditorClass() {
            // Returns the fully qualified name of CommandIndicatorEditor, so moving or renaming
            // that class changes this string.
            return CommandIndicatorEditor.class.getName();
        }
    }

    public static class PhaseOptions extends DeviceProfile.HowToInstructions {
        public static class TaggingOptions extends DeviceProfile.HowToInstructions.HowToInstructionsItem {
            @Override
            public boolean isTaggingEnabled() {
                return true;
            }

            @Override
            public int getStartRawRes() {
                return R.raw.command_activitytagging_start;
            }

            @Override
            public int getEndRawRes() {
                return R.raw.command_activitytagging_end;
            }

            @Override
            public int getStartLabelRes() {
                return R.string.phase_lpc_tagging_start;
            }

            @Override
            public int getEndLabelRes() {
                return R.string.phase_lpc_tagging_end;
            }
        }

        @Override
        public int getTitleRes() {
            // Returns an array resource id, not a single string resource.
            return R.array.phase_lcp_instructions;
        }

        @Override
        public DeviceProfile.HowToInstructions.HowToInstructionsItem getSteps() {
            // Returns a new TaggingOptions on each call; its start and end sounds and labels are
            // fixed resources.
            return new TaggingOptions();
        }
    }

    @Override
    public DeviceSkinInfo getDefaultRange() {
        int skinRes;
        String serialNumber = getSerialNumber();
        // Serial numbers with '5' or '6' at index 5 get the extra skin 11
        if (!TextUtils.isEmpty(serialNumber)) {
            // A non-empty serial must have at least six characters, since charAt(5) throws
            // StringIndexOutOfBoundsException on shorter ones; null and empty serials skip this
            // and get 0.
            switch (serialNumber.charAt(5)) {
                case '5':
                case '6':
                    skinRes = 11;
                    break;
                default:
                    skinRes = 0;
                    break;
            }
        } else {
            skinRes = 0;
        }
        // Only when the firmware info reports support and LapCounter marks this serial completed
        // does the array start with 14, with 14 also as the second constructor argument; e.g. '5'
        // at index 5 gives {14, 11, 0} with 14, and '2' gives {14, 0} with 14.
        if (getFirmwareInfo().isSupported() && LapCounter.getInstance().isCompleted(getSerialNumber())) {
            if (skinRes != 0) {
                return new DeviceSkinInfo(new int[]{14, skinRes, 0}, 14);
            } else {
                return new DeviceSkinInfo(new int[]{14, 0}, 14);
            }
        }
        // Otherwise the second argument is 0: '6' at index 5 gives {11, 0}, and any other serial
        // gives {0}; every result ends with 0.
        if (skinRes != 0) {
            return new DeviceSkinInfo(new int[]{skinRes, 0}, 0);
        }
        return new DeviceSkinInfo(new int[]{0}, 0);
    }

    @Override
    public int getDefaultNameRes() {
        return getIconForName(getSerialNumber());
    }

    /**
     * Uses the same index-5 rule as getDefaultRange: '2', '3' and '4' each pick their own
     * drawable, while other characters and null or empty names fall back to the jet icon;
     * non-empty names under six characters throw.
     */
    public final int getIconForName(String name) {
        if (!TextUtils.isEmpty(name)) {
            switch(name.charAt(5)) {
                case '2':
                    return R.drawable.ic_command_stain;
                case '3':
                    return R.drawable.ic_command_copper;
                case '4':
                    return R.drawable.ic_command_rose;
                default:
                    return R.drawable.ic_command_jet;
            }
        } else {
            return R.drawable.ic_command_jet;
        }
    }

    @Override
    public int[] getEmptyArray() {
        // The three entries line up by position with getEmptyIds: minute, hour, then sub eye.
        return new int[]{R.string.phase_calibration_minute, R.string.phase_calibration_hour, R.string.command_calibration_sub_eye};
    }

    @Override
    public int[] getEmptyIds() {
        return new int[]{R.drawable.command_minute_hand, R.drawable.command_hour_hand, R.drawable.command_sub_eye};
    }

    @Override
    public int getTypeId() {
        return R.drawable.icon_select_command;
    }

    @Override
    public int getExtraCount() {
        // Returns a string resource id, not a number of items; the same holds for
        // getOptionalCount.
        return R.string.command_calibration_enter_content;
    }

    @Override
    public int getOptionalCount() {
        return R.string.command_calibration_end;
    }

    @Override
    public int[] getExtraIds() {
        return new int[]{R.drawable.anim_phase_timer_short_vibrate, R.drawable.anim_phase_timer_long_vibrate};
    }

    @Override
    public ConnectionParams getConnectionParams() {
        return ConnectionParams.defaultPhaseParams();
    }

    @Override
    public boolean isDefaultEnabled() {
        return false;
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public String getPurchaseTips(Context context) {
        return context.getString(R.string.lap_counting_purchase_tips_phase);
    }

    @Override
    public String getFeatureSummary(Context context, DeviceFeature feature) {
        // Only BUTTON, ACTIVITY_TAGGING and LAP_COUNTING get model-specific text; every other
        // feature falls through to the superclass summary.
        if (feature == DeviceFeature.BUTTON) {
            return context.getString(R.string.settings_card_summary_link_phase);
        }
        if (feature == DeviceFeature.ACTIVITY_TAGGING) {
            return context.getString(R.string.settings_card_activity_tagging_summary_phase);
        }
        if (feature == DeviceFeature.LAP_COUNTING) {
            return context.getString(R.string.pool_length_swimming_tagging_info_phase);
        }
        return super.getFeatureSummary(context, feature);
    }

    @Override
    public String getAlertAnimationText(Context context) {
        return context.getString(R.string.show_my_device_alert_command);
    }

    @Override
    public int getDisplayNameRes() {
        return R.drawable.ic_device_command_choose_mode;
    }

    @Override
    public int getNameRes() {
        return R.string.command;
    }

    @Override
    public int getShowDeviceTitleRes() {
        return R.string.show_my_mammoth;
    }

    @Override
    public boolean isAlias(String serial) {
        return DeviceModelChecks.isW0W1(serial);
    }

    @Override
    public boolean isLocked() {
        return DeviceAliasUtils.canTagActivity(this);
    }

    @Override
    public boolean supportsFeature(DeviceFeature feature) {
        // Exactly ten features return true; any other DeviceFeature, LAP_COUNTING included,
        // returns false.
        return feature == DeviceFeature.BATTERY || feature == DeviceFeature.ACTIVITY_TAGGING || feature == DeviceFeature.MOVE || feature == DeviceFeature.ALARM || feature == DeviceFeature.NOTIFICATION || feature == DeviceFeature.APP_NOTIFICATIONS || feature == DeviceFeature.BUTTON || feature == DeviceFeature.CALIBRATION || feature == DeviceFeature.SHOW_DEVICE || feature == DeviceFeature.SERIAL_NUMBER;
    }

    @Override
    public int getIconRes(String model) {
        // The model string goes through the same index-5 lookup as the serial in
        // getDefaultNameRes, so the six-character rule applies here too.
        return getIconForName(model);
    }

    @Override
    public DeviceProfile.HowToInstructions createHowToInstructions() {
        return new PhaseOptions();
    }

    @Override
    public NotificationConfig createSyncState() {
        return new ReminderOptions();
    }

    @Override
    public DeviceProfile.ModelFeatures createFirmwareInfo(String model) {
        // The model string becomes the serial of a new PhaseItem on each call.
        return new PhaseItem(model);
    }
}
