/*
 * Describes the Ray model through the same Device overrides, but reads its appearance from the
 * fourth serial character instead of the sixth. RayFirmwareVersion compares against two threshold
 * strings: one for app notifications, another for licensed lap counting, activity tagging, the
 * tagging-gesture conflict and, through lap counting, the countdown timer. Those checks decide
 * which tagging types are allowed and whether the lap counting skin is placed first. Button
 * actions are grouped per device mode, and nested classes supply notification and lap counting
 * animation settings.
 */
package com.obladex.prometheus.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.DeviceUtils;
import com.obladex.prometheus.common.utils.VersionComparator;
import com.obladex.prometheus.device.config.appnotification.NotificationConfig;
import com.obladex.prometheus.device.config.button.ButtonConfig;
import com.obladex.prometheus.model.ConnectionParams;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.service.LapCountingManager;
import com.obladex.prometheus.skin.SkinConfig;
import com.obladex.prometheus.ui.onboarding.linking.LinkingUiConfiguration;
import com.obladex.prometheus.ui.onboarding.linking.RayLinkingUiConfiguration;

public class RayDevice extends Device {
    public RayDevice() {
        super();
    }

    public RayDevice(Pedometer device) {
        super(device);
    }

    @Override
    public boolean supportSettingsElement(SettingsElement element) {
        // Ten elements are enabled; unlike Phase, WEARING_POSITION is listed and CALIBRATION is
        // not.
        return element == SettingsElement.BATTERY || element == SettingsElement.WEARING_POSITION
                || element == SettingsElement.MOVE || element == SettingsElement.ALARM
                || element == SettingsElement.NOTIFICATION || element == SettingsElement.ACTIVITY_TAGGING
                || element == SettingsElement.APP_NOTIFICATIONS || element == SettingsElement.BUTTON
                || element == SettingsElement.SERIAL_NUMBER || element == SettingsElement.SHOW_DEVICE;
    }

    @Override
    public boolean supportTaggingType(int type) {
        switch (type) {
            case 1:
            case 6:
            case 2:
            case 7:
            case 3:
            case 5:
                // The six accepted types are enabled only when the firmware passes the activity
                // tagging check; every other type is false on any firmware.
                return getFirmwareVersion().supportActivityTagging();
        }
        return false;
    }

    @NonNull
    @Override
    public SkinConfig getSkinConfig() {
        // Letters 'A' and 'S' have images but no skin, so they keep 0 just as a null or empty
        // serial does.
        int appearanceSkin = 0;
        String serial = getSerialNumber();
        if (!TextUtils.isEmpty(serial)) {
            // A non-empty serial must have at least four characters here, or charAt throws
            // StringIndexOutOfBoundsException.
            char appearanceChar = serial.charAt(3);
            switch (appearanceChar) {
                case 'F':
                    appearanceSkin = 16;
                    break;

                case 'G':
                    appearanceSkin = 2;
                    break;

                case 'N':
                    appearanceSkin = 11;
                    break;

                // 'R' and 'Y' share skin 8 even though they map to different images.
                case 'R':
                case 'Y':
                    appearanceSkin = 8;
                    break;
            }
        }
        // The lap counting skin comes first once its license is applied
        if (getFirmwareVersion().supportLicensedLapCounting() && LapCountingManager.getInstance().isLicenseStateApplied(getSerialNumber())) {
            if (appearanceSkin != 0) {
                // Worked example: 'N' at index 3 gives {14, 11, 0} and 14 when licensed, and {11,
                // 0} and 0 when not.
                return new SkinConfig(new int[]{14, appearanceSkin, 0}, 14);
            } else {
                return new SkinConfig(new int[]{14, 0}, 14);
            }
        } else {
            if (appearanceSkin != 0) {
                return new SkinConfig(new int[]{appearanceSkin, 0}, 0);
            } else {
                return new SkinConfig(new int[]{0}, 0);
            }
        }
    }

    @Override
    public int getDeviceText() {
        return R.string.ray;
    }

    @Override
    public int getImage() {
        return getImageBySerialNumber(getSerialNumber());
    }


    @Override
    public int getScannedDeviceImage(String serialNumber) {
        return getImageBySerialNumber(serialNumber);
    }

    private int getImageBySerialNumber(String serialNumber) {
        // Rose gold is both the 'R' case and the fallback for a null or empty serial or an
        // unlisted character.
        int deviceImageResId = R.drawable.ic_device_ray_rosegold;
        if (!TextUtils.isEmpty(serialNumber)) {
            // The fourth serial character encodes the device colour
            char c = serialNumber.charAt(3);
            switch (c) {
                case 'A': // space-gray appearance
                    deviceImageResId = R.drawable.ic_device_ray_spacegray;
                    break;
                case 'F': // forest appearance
                    deviceImageResId = R.drawable.ic_device_ray_forest;
                    break;
                case 'G': // carbonblack appearance
                    deviceImageResId = R.drawable.ic_device_ray_carbonblack;
                    break;
                case 'N': // navy appearance
                    deviceImageResId = R.drawable.ic_device_ray_navy;
                    break;
                case 'R':
                    deviceImageResId = R.drawable.ic_device_ray_rosegold;
                    break;
                case 'S':
                    deviceImageResId = R.drawable.ic_device_ray_silver;
                    break;
                case 'Y':
                    deviceImageResId = R.drawable.ic_device_ray_gold;
                    break;
                default:
                    break;
            }
        }
        return deviceImageResId;
    }

    @Override
    public int getShowDeviceDescription() {
        return R.string.show_my_ray;
    }

    @Override
    public int getSelectDeviceIcon() {
        return R.drawable.ic_select_device_ray;
    }

    @Override
    public LinkingUiConfiguration getLinkingUiConfiguration() {
        return new RayLinkingUiConfiguration();
    }

    @Override
    @NonNull
    public NotificationConfig getNotificationConfig() {
        return new RayNotificationConfig();
    }

    @Override
    public boolean isValidSerialNumber(String serialNumber) {
        return DeviceIdentifyUtils.isRay(serialNumber);
    }

    @Override
    public ConnectionParams getConnectionParams() {
        return ConnectionParams.defaultRayParams();
    }

    @Override
    public String getDeviceTypeName() {
        return "Ray";
    }

    @NonNull
    @Override
    protected FirmwareVersion getFirmwareVersion(@NonNull String version) {
        return new RayFirmwareVersion(version);
    }

    @NonNull
    @Override
    public ImmutableConfig getImmutableConfig() {
        return new RayImmutableConfig();
    }


    @Override
    public boolean needTagOutWhenTagging() {
        return DeviceUtils.supportActivityTagging(this);
    }

    @Override
    public boolean isStreamingSupported() {
        return true;
    }

    @Override
    @NonNull
    public ButtonConfig getButtonConfig() {
        return ButtonConfig.from(R.xml.button_ray);
    }
    @Override
    @NonNull
    public int[] getCategorisedActions(int deviceMode, int buttonGesture) {

        // Actions depend only on deviceMode; buttonGesture is not read.
        switch (deviceMode) {
            case 1:
                return new int[] { 201 };
            case 2:
                return new int[] { 101, 102, 103 };
            case 3:
                return new int[] { 301 };
            case 5:
            case 50:
            case 51:
            case 52:
            case 53:
                // Modes 5 and 50 to 53 all share the single action 402.
                return new int[] { 402 };
        }

        // Mode 4, mode 0 and any other unlisted mode throw IllegalArgumentException.
        throw new IllegalArgumentException("No actions for mode: " + deviceMode);
    }

    /**
     * App notifications use the first threshold string and the other three checks use the second,
     * so firmware can pass one check without passing the others.
     */
    private static class RayFirmwareVersion extends FirmwareVersion {
        public RayFirmwareVersion(String versionStr) {
            super(versionStr);
        }

        @Override
        public boolean supportAppNotifications() {
            return VersionComparator.getInstance().notOlderThan(getVersionString(), "B00.0.40r");
        }

        @Override
        public boolean supportLicensedLapCounting() {
            return VersionComparator.getInstance().notOlderThan(getVersionString(), "B00.0.41r");
        }

        @Override
        public boolean supportCountdownTimer() {
            // Delegates instead of repeating the threshold string, so the timer stays tied to
            // licensed lap counting.
            return supportLicensedLapCounting();
        }

        @Override
        public boolean supportActivityTagging() {
            return VersionComparator.getInstance().notOlderThan(getVersionString(), "B00.0.41r");
        }

        @Override
        public boolean isTaggingGestureConflicting() {
            return VersionComparator.getInstance().notOlderThan(getVersionString(), "B00.0.41r");
        }
    }

    /**
     * Overrides only the editor header icon; contact, colour and hand behaviour come from
     * NotificationConfig.
     */
    private static class RayNotificationConfig extends NotificationConfig {
        @Override
        public int getAppNotificationEditorHeaderIcon() {
            return R.drawable.ic_app_noti_device_ray;
        }
    }

    private static class RayImmutableConfig extends ImmutableConfig {

        @Override
        public LapCountingTaggingAnimationConfig getLapCountingTaggingAnimationConfig() {
            return new RayLapCountingAnimationConfig();
        }

        private static class RayLapCountingAnimationConfig extends LapCountingTaggingAnimationConfig {
            RayLapCountingAnimationConfig() {}

            @Nullable
            @Override
            public String[] getTaggingAnimationFrames() {
                // Null is a declared result here, marked @Nullable; this config supplies only a
                // background drawable.
                return null;
            }

            @Override
            public int getTaggingAnimationBackground() {
                return R.drawable.ic_tutorial_anim_bg_ray;
            }
        }
    }

    @Override
    public int[] getTimerAnimationDrawables() {
        // Short-vibrate animation first, then long-vibrate, in the same order Phase uses.
        return new int[] { R.drawable.anim_ray_timer_short_vibrate, R.drawable.anim_ray_timer_long_vibrate };
    }

    @Override
    public boolean isButtonFeatureSupportedInApp() {
        return true;
    }
}
