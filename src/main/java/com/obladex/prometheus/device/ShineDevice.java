/*
 * Describes the first-generation tracker to the app: a fixed set of settings screens, a fixed set
 * of tagging types, and a skin and product image both chosen from the fourth character of the
 * serial number. getImage and getScannedDeviceImage share one static lookup, so a stored serial
 * number and a freshly scanned one map to pictures the same way. Nothing here reads the firmware
 * version or the lap-counting license state.
 */
package com.obladex.prometheus.device;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.obladex.prometheus.R;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.skin.SkinConfig;
import com.obladex.prometheus.ui.onboarding.linking.LinkingUiConfiguration;
import com.obladex.prometheus.ui.onboarding.linking.ShineLinkingUiConfiguration;

public class ShineDevice extends Device {

    public ShineDevice(){
    }

    public ShineDevice(Pedometer pedometer){
        super(pedometer);
    }

    @Override
    public boolean supportSettingsElement(SettingsElement element){
        // Move, alarm, notification and button settings are left out of this list. Subclasses in
        // this package either add to it through super or replace it entirely.
        return element==SettingsElement.BATTERY
                || element==SettingsElement.WEARING_POSITION
                || element==SettingsElement.ACTIVITY_TAGGING
                || element==SettingsElement.SLEEP_TAGGING
                || element==SettingsElement.SWIMMING
                || element==SettingsElement.CLOCK
                || element==SettingsElement.SERIAL_NUMBER
                || element==SettingsElement.SHOW_DEVICE;
    }

    @Override
    public boolean supportTaggingType(int type) {
        // Type 100 is accepted on top of types 1, 2, 3, 5, 6 and 7, and no firmware check gates
        // any of them.
        return type == 1 || type == 6 || type == 2 ||type == 7 || type == 3 || type == 5 || type == 100;
    }

    @NonNull
    @Override
    public SkinConfig getSkinConfig() {
        int skinId= 0;
        String sn = getSerialNumber();
        // A non-empty serial number needs at least four characters, since charAt(3) is read
        // without a length check. Letters B, F, G, H, J, K, L and M each give their own non-zero
        // skin, while 'A' and every other letter keep 0.
        if (!TextUtils.isEmpty(sn)) {
            // The fourth character of the serial number encodes the device color
            switch (sn.charAt(3)) {
                case 'B':
                    skinId = 2;
                    break;
                case 'F':
                    skinId = 7;
                    break;
                case 'G':
                    skinId = 12;
                    break;
                case 'H':
                    skinId = 8;
                    break;
                case 'J':
                    skinId = 11;
                    break;
                case 'K':
                    skinId = 9;
                    break;
                case 'L':
                    skinId = 10;
                    break;
                case 'M':
                    skinId = 13;
                    break;
            }
        }

        // A matched letter puts its skin ahead of the fallback 0. Example: 'F' gives skin 7, so
        // the result is {7, 0} with 0, while 'A' gives {0} with 0.
        if (skinId != 0) {
            return new SkinConfig(new int[]{skinId, 0}, 0);
        } else {
            return new SkinConfig(new int[]{0}, 0);
        }
    }

    @Override
    public int getDeviceText() {
        return R.string.shine;
    }

    @Override
    public int getImage() {
        String sn = getSerialNumber();
        return ShineDevice.getImageBySerialNumber(sn);
    }

    @Override
    public int getScannedDeviceImage(String sn) {
        return ShineDevice.getImageBySerialNumber(sn);
    }

    /**
     * Shares the letter set of getSkinConfig, so each letter with a non-zero skin also has its own
     * image. 'A', unlisted letters and empty serials get the gray image. Keep the two switches in
     * step when a colour letter is added.
     */
    private static int getImageBySerialNumber(String sn) {
        int imageRes = R.drawable.ic_device_shine_gray;
        if (!TextUtils.isEmpty(sn)) {
            switch (sn.charAt(3)) {
                case 'A':
                    imageRes = R.drawable.ic_device_shine_gray;
                    break;
                case 'B':
                    imageRes = R.drawable.ic_device_shine_jet;
                    break;
                case 'F':
                    imageRes = R.drawable.ic_device_shine_red;
                    break;
                case 'G':
                    imageRes = R.drawable.ic_device_shine_topaz;
                    break;
                case 'H':
                    imageRes = R.drawable.ic_device_shine_champange;
                    break;
                case 'J':
                    imageRes = R.drawable.ic_device_shine_storm;
                    break;
                case 'K':
                    imageRes = R.drawable.ic_device_shine_coral;
                    break;
                case 'L':
                    imageRes = R.drawable.ic_device_shine_glass;
                    break;
                case 'M':
                    imageRes = R.drawable.ic_device_shine_wine;
                    break;
            }
        }
        return imageRes;
    }

    @Override
    public int getShowDeviceDescription() {
        return R.string.show_my_shine;
    }

    @Override
    public int getSelectDeviceIcon() {
        return R.drawable.ic_select_device_shine;
    }

    @Override
    public LinkingUiConfiguration getLinkingUiConfiguration() {
        return new ShineLinkingUiConfiguration();
    }

    @Override
    public boolean isValidSerialNumber(String sn) {
        return DeviceIdentifyUtils.isShine(sn);
    }

    @Override
    public String getDeviceTypeName() {
        return "Shine";
    }
}
