/*
 * VaporDevice overrides the base Device hooks, mostly with constant answers. The only settings
 * element it supports is the serial number, and it reports no tagging types, no direct sync, no
 * streaming and no in-app button features. Both image lookups go through one helper that returns a
 * single drawable for any serial. Each firmware version string is wrapped in a private subclass
 * whose feature flags are constants, so version checks give the same answers for every version.
 */
package com.obladex.prometheus.device;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evlaria.ble.setting.flashlink.CustomModeEnum;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.DeviceUtils;
import com.obladex.prometheus.link.enums.ButtonGesture;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.ui.onboarding.linking.LinkingUiConfiguration;
import com.obladex.prometheus.ui.onboarding.linking.VaporLinkingUiConfiguration;
import com.obladex.prometheus.ui.signinsignup.VaporSyncTutorialActivity;

public class VaporDevice extends Device {

    public VaporDevice() {
        super();
    }

    public VaporDevice(Pedometer pedometer) {
        super(pedometer);
    }

    @Override
    public boolean supportSettingsElement(SettingsElement element) {
        // Only SERIAL_NUMBER yields true; every other element, including null, yields false.
        return element == SettingsElement.SERIAL_NUMBER;
    }

    @Nullable
    @Override
    public Intent getSyncTutorialIntent(Context context) {
        return new Intent(context, VaporSyncTutorialActivity.class);
    }

    @Override
    @Nullable
    public String getSettingsCardCustomSummary(Context context, SettingsElement element) {
        // Delegates unchanged to the base class and adds no Vapor-specific summary.
        return super.getSettingsCardCustomSummary(context, element);
    }

    @Override
    public boolean supportTaggingType(int activityType) {
        // Every activity type is rejected, whatever its value.
        return false;
    }

    @Override
    public boolean needTagOutWhenTagging() {
        // Not a constant: the answer comes from DeviceUtils.supportActivityTagging evaluated on
        // this instance.
        return DeviceUtils.supportActivityTagging(this);
    }

    @Override
    public boolean canSyncDirectly() {
        return false;
    }

    @Override
    public int getDeviceText() {
        return R.string.vapor;
    }

    @Override
    public int getImage() {
        // Shares getImageBySerialNumber with getScannedDeviceImage, so the stored serial and a
        // scanned serial resolve to the same drawable.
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
        // The serial number is ignored, so any input, including null, returns the same drawable.
        return R.drawable.ic_deacon;
    }

    @Override
    public int getSelectDeviceIcon() {
        return R.drawable.ic_select_device_deacon;
    }

    @Override
    public LinkingUiConfiguration getLinkingUiConfiguration() {
        return new VaporLinkingUiConfiguration();
    }

    @Override
    public boolean isValidSerialNumber(String serialNumber) {
        // Accepts every string, including empty and null, because no check is made.
        return true;
    }

    @Override
    public String getDeviceTypeName() {
        // A fixed literal rather than a string resource, unlike getDeviceText.
        return "Vapor";
    }

    @Override
    public int[] getTimerAnimationDrawables() {
        // Order matters to callers indexing it: the short-vibrate animation is at index 0 and the
        // long-vibrate one at index 1. A new array is built on each call.
        return new int[]{R.drawable.anim_phase_timer_short_vibrate, R.drawable.anim_phase_timer_long_vibrate};
    }

    @Override
    public boolean isButtonGestureIconSupportAnim() {
        return false;
    }

    @Override
    public CustomModeEnum.UserEventNumber getOverrideSdkEventNumber(int buttonGesture) {
        // The gesture-to-event mapping is delegated entirely to
        // ButtonGesture.getPhaseSdkEventNumber.
        return ButtonGesture.getPhaseSdkEventNumber(buttonGesture);
    }

    @Override
    public boolean isStreamingSupported() {
        return false;
    }

    @Override
    public int getShowDeviceDescription() {
        return R.string.find_my_device;
    }

    @Override
    @NonNull
    protected FirmwareVersion getFirmwareVersion(@NonNull String versionString) {
        // The version string is only stored through the superclass constructor. The feature flags
        // below never consult it, so they hold for every version.
        return new VaporFirmwareVersion(versionString);
    }

    @Override
    public boolean disableVibrateWhenBatteryVeryLow() {
        return true;
    }

    @Override
    @NonNull
    public String getLapCountingUpgradeSummary(Context context) {
        // Context must be non-null because getString is called on it directly.
        return context.getString(R.string.lap_counting_purchase_tips_phase);
    }

    @Override
    public boolean isButtonFeatureSupportedInApp() {
        return false;
    }

    /**
     * Of the feature queries overridden here, only supportAppNotifications returns true. Each
     * answer is a constant independent of versionString.
     */
    private static class VaporFirmwareVersion extends FirmwareVersion {

        private VaporFirmwareVersion(String versionString) {
            super(versionString);
        }

        @Override
        public boolean supportLicensedLapCounting() {
            return false;
        }

        @Override
        public boolean supportCountdownTimer() {
            return false;
        }

        @Override
        public boolean supportActivityTagging() {
            return false;
        }

        @Override
        public boolean supportAppNotifications() {
            return true;
        }

        @Override
        public boolean isTaggingGestureConflicting() {
            return false;
        }
    }
}
