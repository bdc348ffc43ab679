/*
 * Describes a variant of the first-generation tracker with a smaller feature set. It replaces the
 * parent's settings list instead of extending it, rejects every tagging type, uses a fixed skin
 * and image, and offers button actions for gesture modes 1 and 2 only. SUPPORT_NEW_FEATURE gates
 * the button and clock settings together with isButtonFeatureSupportedInApp, so setting it to
 * false turns off all three at once.
 */
package com.obladex.prometheus.device;

import android.support.annotation.NonNull;

import com.obladex.prometheus.R;
import com.obladex.prometheus.device.config.button.ButtonConfig;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.skin.SkinConfig;
import com.obladex.prometheus.ui.onboarding.linking.LinkingUiConfiguration;
import com.obladex.prometheus.ui.onboarding.linking.SwarovskiLinkingUiConfiguration;

public class SwarovskiShineDevice extends ShineDevice {

    private static final boolean SUPPORT_NEW_FEATURE = true;

    public SwarovskiShineDevice() {
    }

    public SwarovskiShineDevice(Pedometer pedometer) {
        super(pedometer);
    }

    @Override
    public boolean supportSettingsElement(SettingsElement element){
        // super is not called, so the parent's activity tagging, sleep tagging and swimming
        // settings are not offered.
        return (element==SettingsElement.BATTERY)
            || (element==SettingsElement.WEARING_POSITION)
            || (element==SettingsElement.NOTIFICATION)
            || (SUPPORT_NEW_FEATURE && element == SettingsElement.BUTTON)
            || (SUPPORT_NEW_FEATURE && element == SettingsElement.CLOCK)
            || (element==SettingsElement.SERIAL_NUMBER)
            || (element==SettingsElement.SHOW_DEVICE);
    }

    @Override
    public boolean supportTaggingType(int activityType) {
        // Swarovski support tagging type: None
        return false;
    }

    @NonNull
    @Override
    public SkinConfig getSkinConfig() {
        // Skin 1 is listed first and also passed as the second constructor argument; the serial
        // letter is ignored.
        return new SkinConfig(new int[]{1, 0}, 1);
    }

    @Override
    public int getDeviceText() {
        return R.string.swarovski;
    }

    @Override
    public int getImage() {
        return R.drawable.ic_device_swarovski;
    }

    @Override
    public int getScannedDeviceImage(String sn) {
        return getImage();
    }


    @Override
    public int getShowDeviceDescription() {
        return R.string.show_my_swarovski;
    }

    @Override
    public int getSelectDeviceIcon() {
        return R.drawable.ic_select_device_swarovski;
    }

    @Override
    public LinkingUiConfiguration getLinkingUiConfiguration() {
        return new SwarovskiLinkingUiConfiguration();
    }

    @Override
    public boolean isValidSerialNumber(String sn) {
        return DeviceIdentifyUtils.isSwarovskiShine(sn);
    }

    @Override
    public boolean isButtonFeatureSupportedInApp() {
        return SUPPORT_NEW_FEATURE;
    }

    @Override
    public String getDeviceTypeName() {
        return "Swarovski";
    }

    /**
     * Returns an empty array, so no service actions are offered for any gesture index.
     */
    @NonNull @Override public int[] getServicesCategorisedActions(int gestureIndex) {
        return new int[0];
    }

    @NonNull @Override public ButtonConfig getButtonConfig() {
        return ButtonConfig.from(R.xml.button_swarovski);
    }

    @NonNull
    @Override
    public int[] getCategorisedActions(int gestureMode, int gestureIndex) {
        // Only modes 1 and 2 have actions, and gestureIndex is ignored. Any other mode throws
        // IllegalArgumentException.
        switch(gestureMode) {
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
            default:
                throw new IllegalArgumentException("No actions for mode: " + gestureMode);
        }
    }

}
