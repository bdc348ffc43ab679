/*
 * FlareDevice adapts the base model to one tracker family. It narrows the action lists, the
 * settings elements and the tagging types, and it turns on streaming and in-app button features.
 * Its image comes from the serial number. Its connection parameters and button config are fixed,
 * not taken from preferences or the base cache. Its firmware subclass enables licensed lap
 * counting from a version threshold, and getSkinConfig combines that with the license state for
 * the stored serial. The immutable config adds a frame-based tagging animation.
 */
package com.obladex.prometheus.device;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.FrameAnimationUtil;
import com.obladex.prometheus.common.utils.VersionComparator;
import com.obladex.prometheus.device.config.button.ButtonConfig;
import com.obladex.prometheus.model.ConnectionParams;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.service.LapCountingManager;
import com.obladex.prometheus.skin.SkinConfig;
import com.obladex.prometheus.ui.onboarding.linking.FlareLinkingUiConfiguration;
import com.obladex.prometheus.ui.onboarding.linking.LinkingUiConfiguration;

public class FlareDevice extends Device {

    public FlareDevice() {
    }

    public FlareDevice(final @NonNull Pedometer pedometer) {
        super(pedometer);
    }

    @Override
    @NonNull
    public int[] getCategorisedActions(int mode, int type) {
        switch (mode) {
            case 1:
                return new int[]{201};
            case 2:
                return new int[]{101, 102, 103};
            case 3:
                return new int[]{301, 302};
            case 5: // FALLTHROUGH
            case 50: // FALLTHROUGH
            case 51: // FALLTHROUGH
            case 52: // FALLTHROUGH
            case 53:
                return new int[] {402};
            default:
                throw new IllegalArgumentException("No actions for mode: " + mode);
        }
    }

    @Override
    public boolean supportSettingsElement(final SettingsElement element) {
        // NOTIFICATION is not among these five elements, so shouldEnableNotificationByDefault
        // returns false for this model.
        return element == SettingsElement.BATTERY
                || element == SettingsElement.ACTIVITY_TAGGING
                || element == SettingsElement.BUTTON
                || element == SettingsElement.SERIAL_NUMBER
                || element == SettingsElement.SHOW_DEVICE;
    }

    @Override
    public String getSettingsCardCustomSummary(final Context context, final SettingsElement element) {
        // Only BUTTON gets its own summary; every other element, tagging included, falls through
        // to the base texts.
        if (element == SettingsElement.BUTTON) {
            return context.getString(R.string.settings_card_summary_link_flare);
        }
        return super.getSettingsCardCustomSummary(context, element);
    }

    @Override
    public boolean supportTaggingType(final int activityType) {
        // Six types are accepted: 1, 2, 3, 5, 6 and 7; 4 and every other value give false.
        return activityType == 1 || activityType == 6 ||
                activityType == 2 || activityType == 7 ||
                activityType == 3 || activityType == 5;
    }

    @Override
    public boolean isStreamingSupported() {
        return true;
    }

    @Override
    @NonNull
    public SkinConfig getSkinConfig() {
        // With skin fixed at 0, the result is {14, 0} with default 14 when both conditions hold,
        // and {0} with default 0 otherwise.
        final int skin = 0;
        // Both the firmware threshold and an applied license for the stored serial are needed;
        // either one alone gives the plain skin.
        return getFirmwareVersion().supportLicensedLapCounting() &&
                LapCountingManager.getInstance().isLicenseStateApplied(getSerialNumber())
                ? skin != 0 ? new SkinConfig(new int[] {14, skin, 0}, 14) : new SkinConfig(new int[] {14, 0}, 14)
                : skin != 0 ? new SkinConfig(new int[] {skin, 0}, 0) : new SkinConfig(new int[] {0}, 0);
    }

    @Override
    public int getDeviceText() {
        return R.string.flare;
    }

    @Override
    public int getImage() {
        // Uses the stored serial, while getScannedDeviceImage uses the serial it is given.
        return getImageBySerialNumber(getSerialNumber());
    }

    @Override
    public int getScannedDeviceImage(@NonNull final String serialNumber) {
        return getImageBySerialNumber(serialNumber);
    }

    @Override
    public int getShowDeviceDescription() {
        return R.string.show_my_flare;
    }

    private int getImageBySerialNumber(final String serialNumber) {
        int imageResId = R.drawable.ic_device_flare_black;
        // The empty check covers null and "", but a serial of one to three characters makes
        // charAt(3) throw StringIndexOutOfBoundsException.
        if (!TextUtils.isEmpty(serialNumber)) {
            // The character at index 3 encodes the device color
            switch (serialNumber.charAt(3)) {
                case '1':
                    imageResId = R.drawable.ic_device_flare_black;
                    break;
                case '2':
                    imageResId = R.drawable.ic_device_flare_white;
                    break;
                default:
                    break;
            }
        }
        return imageResId;
    }

    @Override
    public ConnectionParams getConnectionParams() {
        // Fixed defaults for this model instead of the preferences the base reads.
        return ConnectionParams.defaultFlareParams();
    }

    @Override
    public int getSelectDeviceIcon() {
        return R.drawable.ic_select_device_flare;
    }

    @Override
    public LinkingUiConfiguration getLinkingUiConfiguration() {
        return new FlareLinkingUiConfiguration();
    }

    @Override
    public boolean isValidSerialNumber(final String serialNumber) {
        // Valid means the case-insensitive "C0W" prefix, so "c0w123" is accepted.
        return DeviceIdentifyUtils.isFlare(serialNumber);
    }

    @Override
    public String getDeviceTypeName() {
        return "Flare";
    }

    @Override
    @NonNull
    public ButtonConfig getButtonConfig() {
        // Loads the config from the model's XML with ButtonConfig.from on each call, bypassing the
        // base class's cached instance.
        return ButtonConfig.from(R.xml.button_flare);
    }

    @Override
    @NonNull
    protected FirmwareVersion getFirmwareVersion(@NonNull String firmWareVersionString) {
        // getFirmwareVersion() therefore returns this model's subclass for the stored revision
        // string.
        return new FlareFirmwareVersion(firmWareVersionString);
    }

    @Override
    public boolean isButtonFeatureSupportedInApp() {
        return true;
    }

    private static class FlareFirmwareVersion extends FirmwareVersion {

        public FlareFirmwareVersion(final String versionString) {
            super(versionString);
        }

        @Override
        public boolean supportLicensedLapCounting() {
            // True when the version equals or is newer than the threshold; how the strings are
            // ordered is up to VersionComparator.
            return VersionComparator.getInstance().notOlderThan(getVersionString(), "C11.1.0.36r");
        }

        @Override
        public boolean isTaggingGestureConflicting() {
            // True for every firmware version of this model.
            return true;
        }
    }

    @Override
    @NonNull
    public ImmutableConfig getImmutableConfig() {
        return new FlareImmutableConfig();
    }

    private static class FlareImmutableConfig extends ImmutableConfig {

        @Override
        public LapCountingTaggingAnimationConfig getLapCountingTaggingAnimationConfig() {
            return new FlareLapCountingTaggingAnimationConfig();
        }

        private static class FlareLapCountingTaggingAnimationConfig extends
                LapCountingTaggingAnimationConfig {

            FlareLapCountingTaggingAnimationConfig() {
            }

            @Override
            public int getTaggingAnimationBackground() {
                return R.drawable.ic_tutorial_animation_background;
            }

            @Override
            @Nullable
            public String[] getTaggingAnimationFrames() {
                // Asks FrameAnimationUtil for 105 asset names under "sequence/flash_tagging/";
                // isVideoAnimation stays false, so these frames are used.
                return FrameAnimationUtil.getAssetNames("sequence/flash_tagging/", 105);
            }
        }
    }
}
