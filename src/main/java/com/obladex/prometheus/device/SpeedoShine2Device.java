/*
 * Describes a variant of its parent device class that counts laps without a license. It keeps the
 * parent's settings list and adds swimming and countdown timer, and it uses a fixed skin and image
 * that ignore the serial number. Its own firmware class makes lap counting, countdown timer,
 * activity tagging and the gesture conflict true on every firmware, while app notifications and
 * tap-to-show-laps still depend on the version string.
 */
package com.obladex.prometheus.device;

import android.support.annotation.NonNull;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.VersionComparator;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.skin.SkinConfig;

public class SpeedoShine2Device extends Shine2Device {

    public SpeedoShine2Device(){
    }

    public SpeedoShine2Device(Pedometer pedometer){
        super(pedometer);
    }

    @Override
    public boolean supportSettingsElement(SettingsElement element){
        // Apart from swimming and countdown timer, every element named here is also in the parent
        // list, so the super call decides all other elements.
        return element==SettingsElement.SWIMMING
                || element==SettingsElement.COUNTDOWN_TIMER || element==SettingsElement.ACTIVITY_TAGGING
                || element==SettingsElement.NOTIFICATION  || element == SettingsElement.APP_NOTIFICATIONS
                || super.supportSettingsElement(element);
    }

    @Override
    public boolean supportTaggingType(int type) {
        // Unlike the parent, no firmware check gates tagging: types 1, 2, 3, 5, 6 and 7 are always
        // accepted.
        return type == 1 || type == 6 || type == 2 ||type == 7 || type == 3 || type == 5;
    }

    @Override
    public boolean isLapCountingLicenseFree() {
        return true;
    }

    @Override
    public int getDeviceText() {
        return R.string.device_name_speedo_shine2;
    }

    @NonNull
    @Override
    public SkinConfig getSkinConfig() {
        // Skin 14 always comes first, whatever the serial number or license state, because this
        // override never reaches the parent's license lookup.
        return new SkinConfig(new int[]{14, 0}, 0);
    }

    @Override
    public int getShowDeviceDescription() {
        return R.string.show_my_speedo_shine2;
    }

    @Override
    public boolean isValidSerialNumber(String sn) {
        return DeviceIdentifyUtils.isSpeedoShine2(sn);
    }

    @NonNull
    @Override
    protected FirmwareVersion getFirmwareVersion(@NonNull String firmwareVersionString) {
        return new SpeedoShine2FirmwareVersion(firmwareVersionString);
    }

    @Override
    public int getImage() {
        return R.drawable.ic_speedo_shine2;
    }

    @Override
    public int getScannedDeviceImage(String sn) {
        return getImage();
    }

    @Override
    public String getDeviceTypeName() {
        return "SpeedoShine2";
    }

    /**
     * supportCountdownTimer returns supportLicensedLapCounting, which is always true, so the
     * countdown timer is on for every version. Only the 15r and 16r thresholds still compare the
     * version string.
     */
    public static class SpeedoShine2FirmwareVersion extends FirmwareVersion {

        public SpeedoShine2FirmwareVersion(@NonNull String firmwareVersion) {
            super(firmwareVersion);
        }

        @Override
        public boolean supportLicensedLapCounting() {
            return true;
        }

        @Override
        public boolean supportCountdownTimer() {
            return supportLicensedLapCounting();
        }

        @Override
        public boolean supportTapToShowLaps() {
            return VersionComparator.getInstance().notOlderThan(getVersionString(), "S21.1.16r");
        }

        @Override
        public boolean supportAppNotifications() {
            return VersionComparator.getInstance().notOlderThan(getVersionString(), "S21.1.15r");
        }

        @Override
        public boolean supportActivityTagging() {
            return true;
        }

        @Override
        public boolean isTaggingGestureConflicting() {
            return true;
        }
    }
}
