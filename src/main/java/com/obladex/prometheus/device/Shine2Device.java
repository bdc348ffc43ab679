/*
 * Describes one kind of tracker to the rest of the app: which settings screens and tagging types
 * it offers, how its skin and product image are picked from the fourth serial-number character,
 * and which features its firmware string unlocks. Several answers chain through the nested
 * firmware class: getFirmwareVersion() feeds supportTaggingType and getSkinConfig, and the
 * countdown timer follows the lap-counting check. getSkinConfig also asks LapCountingManager about
 * the serial number, so the skin list changes once a license is applied. The linking UI,
 * notification and immutable configs are built fresh on each call.
 */
package com.obladex.prometheus.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.DeviceUtils;
import com.obladex.prometheus.common.utils.FrameAnimationUtil;
import com.obladex.prometheus.common.utils.VersionComparator;
import com.obladex.prometheus.device.config.appnotification.NotificationConfig;
import com.obladex.prometheus.device.config.button.ButtonConfig;
import com.obladex.prometheus.model.ConnectionParams;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.service.LapCountingManager;
import com.obladex.prometheus.skin.SkinConfig;
import com.obladex.prometheus.ui.onboarding.linking.LinkingUiConfiguration;
import com.obladex.prometheus.ui.onboarding.linking.Shine2LinkingUiConfiguration;

public class Shine2Device extends Device {

    public Shine2Device() {
    }

    public Shine2Device(Pedometer pedometer) {
        super(pedometer);
    }

    @Override
    public boolean supportSettingsElement(SettingsElement element) {
        // A fixed allow-list: any element not named here, including swimming and countdown timer,
        // is reported as unsupported. The subclass in this package adds to it by OR-ing with this
        // result through super.
        return element == SettingsElement.BATTERY || element == SettingsElement.WEARING_POSITION
                || element == SettingsElement.MOVE || element == SettingsElement.ALARM
                || element == SettingsElement.NOTIFICATION
                || element == SettingsElement.APP_NOTIFICATIONS
                || element == SettingsElement.ACTIVITY_TAGGING || element == SettingsElement.BUTTON
                || element == SettingsElement.CLOCK
                || element == SettingsElement.SERIAL_NUMBER || element == SettingsElement.SHOW_DEVICE;
    }

    @Override
    public boolean supportTaggingType(int type) {
        // Both conditions must hold. Firmware below the activity-tagging threshold rejects every
        // type, and newer firmware still accepts only types 1, 2, 3, 5, 6 and 7.
        return getFirmwareVersion().supportActivityTagging() && (type == 1 || type == 6
                || type == 2 || type == 7 || type == 3 || type == 5);
    }

    @NonNull
    @Override
    public SkinConfig getSkinConfig() {
        // Zero is the fallback skin for an empty serial number and for any letter not matched
        // below.
        int skinId = 0;
        String sn = getSerialNumber();
        // A non-empty serial number must have at least four characters, because charAt(3) is read
        // without a length check. Only 'G' (skin 2) and 'R' (skin 8) change the result; the other
        // listed letters set the same 0 as the default.
        if (!TextUtils.isEmpty(sn)) {
            // The fourth character of the serial number encodes the device color
            switch (sn.charAt(3)) {
                case 'A': skinId = 0; break;
                case 'C': skinId = 0; break;
                case 'D': skinId = 0; break;
                case 'E': skinId = 0; break;
                case 'F': skinId = 0; break;
                case 'G': skinId = 2; break;
                case 'N': skinId = 0; break;
                case 'P': skinId = 0; break;
                case 'R': skinId = 8; break;
                case 'U': skinId = 0; break;
                case 'V': skinId = 0; break;
            }
        }

        FirmwareVersion fwVersion = getFirmwareVersion();
        // The license lookup runs only when the firmware passes supportLicensedLapCounting,
        // because && stops at the first false. When all three checks hold, skin 14 goes first and
        // is also the second constructor argument. Example: an 'R' serial with licensed, new
        // enough firmware gives {14, 8, 0} with 14; the same serial without the license gives {8,
        // 0} with 0.
        if (fwVersion != null && getFirmwareVersion().supportLicensedLapCounting() && LapCountingManager.getInstance().isLicenseStateApplied(getSerialNumber())) {
            if (skinId != 0) {
                return new SkinConfig(new int[]{14, skinId, 0}, 14);
            } else {
                return new SkinConfig(new int[]{14, 0}, 14);
            }
        } else if (skinId != 0) {
            return new SkinConfig(new int[]{skinId, 0}, 0);
        } else {
            // Unmatched letters and empty serial numbers end here with only skin 0.
            return new SkinConfig(new int[]{0}, 0);
        }
    }

    @Override
    public int getDeviceText() {
        return R.string.shine_2;
    }

    @Override
    public int getImage() {
        String sn = getSerialNumber();
        return Shine2Device.getImageBySerialNumber(sn);
    }

    @Override
    public int getScannedDeviceImage(String sn) {
        return Shine2Device.getImageBySerialNumber(sn);
    }

    /**
     * Picks the product image from the same fourth character that getSkinConfig reads. 'G' gives
     * the black image, 'R' the rose-gold one, and every other letter or an empty serial gives the
     * default, so both switches must change together when a colour letter is added. It also serves
     * scanned devices, which pass a serial number not stored on this instance.
     */
    private static int getImageBySerialNumber(String sn) {
        int imageRes = R.drawable.ic_device_shine2_default;
        if (!TextUtils.isEmpty(sn)) {
            switch (sn.charAt(3)) {
                case 'A': imageRes = R.drawable.ic_device_shine2_default; break;
                case 'C': imageRes = R.drawable.ic_device_shine2_default; break;
                case 'D': imageRes = R.drawable.ic_device_shine2_default; break;
                case 'E': imageRes = R.drawable.ic_device_shine2_default; break;
                case 'F': imageRes = R.drawable.ic_device_shine2_default; break;
                case 'G': imageRes = R.drawable.ic_device_shine2_black; break;
                case 'N': imageRes = R.drawable.ic_device_shine2_default; break;
                case 'P': imageRes = R.drawable.ic_device_shine2_default; break;
                case 'R': imageRes = R.drawable.ic_device_shine2_rosegold; break;
                case 'U': imageRes = R.drawable.ic_device_shine2_default; break;
                case 'V': imageRes = R.drawable.ic_device_shine2_default; break;
            }
        }
        return imageRes;
    }

    @Override
    public int getShowDeviceDescription() {
        return R.string.show_my_shine2;
    }

    @Override
    public int getSelectDeviceIcon() {
        return R.drawable.ic_select_device_shine2;
    }

    @Override
    public LinkingUiConfiguration getLinkingUiConfiguration() {
        return new Shine2LinkingUiConfiguration();
    }

    @NonNull
    @Override
    public NotificationConfig getNotificationConfig() {
        return new Shine2NotificationConfig();
    }

    @Override
    public int[] getTimerAnimationDrawables() {
        return new int[] {
                R.drawable.anim_speedo_shine_timer_short_vibrate,
                R.drawable.anim_speedo_shine_timer_long_vibrate
        };
    }

    @Override
    public boolean isValidSerialNumber(String sn) {
        return DeviceIdentifyUtils.isShine2(sn);
    }

	@Override
	public boolean isButtonFeatureSupportedInApp() {
		return true;
	}

    @Override
    public ConnectionParams getConnectionParams() {
        return ConnectionParams.defaultShine2Params();
    }

    @Override
    public String getDeviceTypeName() {
        return "Shine2";
    }

    @Override
    public boolean canAnimationAutoStop() {
        return false;
    }

    @NonNull
    @Override
    public ImmutableConfig getImmutableConfig() {
        return new Shine2ImmutableConfig();
    }

    @NonNull
    @Override
    protected FirmwareVersion getFirmwareVersion(@NonNull String firmwareVersionString) {
        // Makes every version-gated check on this device use the thresholds of the nested firmware
        // class.
        return new Shine2FirmwareVersion(firmwareVersionString);
    }

    @Override
    public boolean needTagOutWhenTagging() {
        // The answer follows the device's activity-tagging support as judged by DeviceUtils, so it
        // can differ between firmware versions.
        return DeviceUtils.supportActivityTagging(this);
    }

    @Override public boolean isStreamingSupported() {
        return true;
    }

    @NonNull @Override public ButtonConfig getButtonConfig() {
        return ButtonConfig.from(R.xml.button_shine2);
    }

    @NonNull
    @Override
    public int[] getCategorisedActions(int gestureMode, int gestureIndex) {
        // Only gesture modes 1, 2, 3, 5 and 50 to 53 have actions; 5 and 50 to 53 share one list,
        // and gestureIndex does not affect the result. Any other mode throws
        // IllegalArgumentException, so callers must pass one of these modes.
        switch (gestureMode) {
            case 1:
                return new int[] {
                        201
                };
            case 2:
                return new int[] {
                        101,
                        102,
                        103
                };
            case 3:
                return new int[] {
                        301
                };
            case 5:
            case 50:
            case 51:
            case 52:
            case 53:
                return new int[] {
                        402
                };
            default:
                throw new IllegalArgumentException("No actions for mode: " + gestureMode);
        }
    }

    /**
     * Turns the firmware version string into feature flags by comparing it with fixed release
     * strings through VersionComparator.notOlderThan. The 14r release gates licensed lap counting,
     * activity tagging and the tagging-gesture conflict, 15r gates app notifications, and 16r
     * gates tap-to-show-laps. Example: firmware S21.1.15r reports app notifications but not
     * tap-to-show-laps.
     */
    public static class Shine2FirmwareVersion extends FirmwareVersion {
        public Shine2FirmwareVersion(@NonNull String firmwareVersion) {
            super(firmwareVersion);
        }

        @Override
        public boolean supportLicensedLapCounting() {
            return VersionComparator.getInstance().notOlderThan(
                    getVersionString(), "S21.1.14r");
        }

        @Override
        public boolean supportCountdownTimer() {
            // Tied to lap counting, so both flags switch on at the same firmware release.
            return supportLicensedLapCounting();
        }

        @Override
        public boolean supportTapToShowLaps() {
            return VersionComparator.getInstance().notOlderThan(getVersionString(), "S21.1.16r");
        }

        @Override
        public boolean supportActivityTagging() {
            return VersionComparator.getInstance().notOlderThan(getVersionString(), "S21.1.14r");
        }

        @Override
        public boolean supportAppNotifications() {
            return VersionComparator.getInstance().notOlderThan(getVersionString(), "S21.1.15r");
        }

        @Override
        public boolean isTaggingGestureConflicting() {
            return VersionComparator.getInstance().notOlderThan(getVersionString(), "S21.1.14r");
        }
    }

    /**
     * Supplies the lap-counting tagging animation: the shared tutorial background plus frame names
     * built by FrameAnimationUtil from the flash_tagging asset folder. A new animation config
     * object is created on each call.
     */
    private static class Shine2ImmutableConfig extends Device.ImmutableConfig {

        @Override
        public LapCountingTaggingAnimationConfig getLapCountingTaggingAnimationConfig() {
            return new Shine2LapCountingAnimationConfigs();
        }

        private class Shine2LapCountingAnimationConfigs extends LapCountingTaggingAnimationConfig {
            @Override
            public int getTaggingAnimationBackground() {
                return R.drawable.ic_tutorial_animation_background;
            }

            @Nullable
            @Override
            public String[] getTaggingAnimationFrames() {
                return FrameAnimationUtil.getAssetNames("sequence/flash_tagging/", 105);
            }
        }

    }

    /**
     * Overrides only the header icon of the app-notification editor; everything else comes from
     * NotificationConfig.
     */
    private static class Shine2NotificationConfig extends NotificationConfig {

        @Override
        public int getAppNotificationEditorHeaderIcon() {
            return R.drawable.ic_app_noti_device_shine2;
        }

    }

}
