/*
 * Device profile for the Ray model: it supplies name, image and animation resource ids, the
 * feature and mode tables, action ids per mode, and factories for version checks, notification,
 * tutorial and how-to objects. The colour-dependent choices read the fourth character of the
 * serial number. Version-dependent answers go through RayVersionChecker, which asks
 * FirmwareRegistry whether the serial value is supported for one of two fixed version strings.
 */
package unnamed;

import android.text.TextUtils;

import com.obladex.prometheus.R;
import com.obladex.prometheus.model.ConnectionParams;
import com.obladex.prometheus.model.Pedometer;

public class RayDevice extends DeviceProfile {

    public RayDevice() {
    }

    public RayDevice(final Pedometer pedometer) {
        super(pedometer);
    }

    @Override
    public String getName() {
        return "Ray";
    }

    @Override
    public int getNameRes() {
        return R.string.ray;
    }

    @Override
    public int getShowDeviceTitleRes() {
        return R.string.show_my_ray;
    }

    @Override
    public int getTypeId() {
        return R.drawable.ic_select_device_ray;
    }

    @Override
    public ModelFeatures createFirmwareInfo(String serialNumber) {
        return new RayVersionChecker(serialNumber);
    }

    @Override
    public int[] getExtraIds() {
        int[] ids = new int[]{
                R.drawable.anim_ray_timer_short_vibrate, R.drawable.anim_ray_timer_long_vibrate
        };
        return ids;
    }

    /**
     * Locking is decided by DeviceAliasUtils.canTagActivity for this profile.
     */
    @Override
    public boolean isLocked() {
        return DeviceAliasUtils.canTagActivity(this);
    }

    /**
     * Maps a mode to its action ids, so mode 2 gives {101, 102, 103}. Modes 5 and 50 to 53 share
     * {402}. Any other mode, including 4, throws IllegalArgumentException, and finger is ignored.
     */
    @Override
    public int[] getActionIds(int mode, int finger) {
        int[] ids;
        switch (mode) {
            case 1:
                ids = new int[]{
                        201
                };
                break;
            case 2:
                ids = new int[]{
                        101,
                        102,
                        103
                };
                break;
            case 3:
                ids = new int[]{
                        301
                };
                break;
            case 5:
            case 50:
            case 51:
            case 52:
            case 53:
                ids = new int[]{
                        402
                };
                break;
            default:
                throw new IllegalArgumentException("No actions for mode: " + mode);
        }
        return ids;
    }

    @Override
    public boolean isSyncing() {
        return true;
    }

    @Override
    public DataHandler getRecordingState() {
        return new RayTutorialConfig();
    }

    @Override
    public NotificationConfig createSyncState() {
        return new NotificationSettings();
    }

    @Override
    public int getIconRes(String serialnumber) {
        return getColorImageRes(serialnumber);
    }

    @Override
    public boolean isSupportedFeature() {
        return true;
    }

    /**
     * The first array element doubles as the second constructor argument. Recognised colour
     * letters insert their index, and 0 always comes last. Example: 'N' with heart-rate support
     * and a completed LapCounter entry gives {14, 11, 0} with 14, and without them {11, 0} with 0.
     * A non-empty serial must have at least four characters, or charAt(3) throws.
     */
    @Override
    public DeviceSkinInfo getDefaultRange() {
        // the fourth character of the serial number encodes the device colour
        int deviceColorIndexFromSerial = 0;
        String serialNumber = getSerialNumber();
        if (!TextUtils.isEmpty(serialNumber)) {
            char colorCode = serialNumber.charAt(3);
            // 'Y' and 'R' share index 8. Any other letter leaves 0, which the branches below treat
            // as no colour and omit.
            switch (colorCode) {
                case 'Y':
                case 'R':
                    deviceColorIndexFromSerial = 8;
                    break;
                case 'N':
                    deviceColorIndexFromSerial = 11;
                    break;
                case 'F':
                    deviceColorIndexFromSerial = 16;
                    break;
                case 'G':
                    deviceColorIndexFromSerial = 2;
                    break;
            }
        }
        if (getFirmwareInfo().supportsHeartRate() && LapCounter.getInstance().isCompleted(getSerialNumber())) {
            if (deviceColorIndexFromSerial != 0) {
                return new DeviceSkinInfo(new int[]{14, deviceColorIndexFromSerial, 0}, 14);
            } else {
                return new DeviceSkinInfo(new int[]{14, 0}, 14);
            }
        } else {
            if (deviceColorIndexFromSerial != 0) {
                return new DeviceSkinInfo(new int[]{deviceColorIndexFromSerial, 0}, 0);
            } else {
                return new DeviceSkinInfo(new int[]{0}, 0);
            }
        }
    }

    /**
     * Null gives false. Only the ten features listed below are supported, with no firmware check.
     */
    @Override
    public boolean supportsFeature(DeviceFeature feature) {
        if (feature == null) {
            return false;
        }
        switch (feature) {
            case ALARM:
            case BATTERY:
            case WEARING_POSITION:
            case MOVE:
            case NOTIFICATION:
            case ACTIVITY_TAGGING:
            case SHOW_DEVICE:
            case BUTTON:
            case SERIAL_NUMBER:
            case APP_NOTIFICATIONS:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns the colour image for this device's own serial, the same value getIconRes would give
     * for that serial.
     */
    @Override
    public int getDefaultNameRes() {
        return getColorImageRes(getSerialNumber());
    }

    @Override
    public HowToInstructions createHowToInstructions() {
        return new AppearanceInfo();
    }

    /**
     * Firmware-update support gates every mode. When it holds, only modes 1, 2, 3, 5, 6 and 7 are
     * accepted.
     */
    @Override
    public boolean supportsMode(int mode) {
        return (getFirmwareInfo().supportsFirmwareUpdate() && (mode == 1 || mode == 6
                || mode == 2
                || mode == 7
                || mode == 3
                || mode == 5));
    }

    /**
     * The rose gold image is the fallback for an empty serial and for any letter not listed, 'R'
     * included. For example, a serial whose fourth character is 'S' gives the silver image.
     */
    public final int getColorImageRes(String serialNumber) {
        int image = R.drawable.ic_device_ray_rosegold;
        if (!TextUtils.isEmpty(serialNumber)) {
            char colorCode = serialNumber.charAt(3);
            switch (colorCode) {
                case 'A':
                    image = R.drawable.ic_device_ray_spacegray;
                    break;
                case 'S':
                    image = R.drawable.ic_device_ray_silver;
                    break;
                case 'N':
                    image = R.drawable.ic_device_ray_navy;
                    break;
                case 'Y':
                    image = R.drawable.ic_device_ray_gold;
                    break;
                case 'F':
                    image = R.drawable.ic_device_ray_forest;
                    break;
                case 'G':
                    image = R.drawable.ic_device_ray_carbonblack;
                    break;
            }
        }
        return image;
    }

    @Override
    public ConnectionParams getConnectionParams() {
        return ConnectionParams.defaultRayParams();
    }

    /**
     * A serial counts as an alias of this model when DeviceModelChecks.isB0 accepts it.
     */
    @Override
    public boolean isAlias(String serialNumber) {
        return DeviceModelChecks.isB0(serialNumber);
    }

    @Override
    public ButtonData getSettings() {
        return ButtonData.fromXml(R.xml.button_ray);
    }

    /**
     * Sync, firmware update and heart rate all test the serial value against the same version
     * string; the timer uses a different one. GPS support simply follows heart-rate support.
     */
    public static class RayVersionChecker extends ModelFeatures {

        public RayVersionChecker(String value) {
            super(value);
        }

        @Override
        public boolean supportsSync() {
            return FirmwareRegistry.getInstance().isSupported(getValue(), "B00.0.41r");
        }

        @Override
        public boolean supportsFirmwareUpdate() {
            return FirmwareRegistry.getInstance().isSupported(getValue(), "B00.0.41r");
        }

        @Override
        public boolean supportsGps() {
            return supportsHeartRate();
        }

        @Override
        public boolean supportsHeartRate() {
            return FirmwareRegistry.getInstance().isSupported(getValue(), "B00.0.41r");
        }

        @Override
        public boolean supportsTimer() {
            return FirmwareRegistry.getInstance().isSupported(getValue(), "B00.0.40r");
        }
    }

    public static class NotificationSettings extends NotificationConfig {

        @Override
        public int getDefaultInt() {
            return R.drawable.ic_app_noti_device_ray;
        }

    }

    /**
     * The how-to instructions consist of one animated step with a Ray tutorial background, and
     * that step returns null for its skip list.
     */
    public static class AppearanceInfo extends HowToInstructions {
        @Override
        public HowToInstructionsItem getSteps() {
            return new AnimationInfo();
        }

        public static class AnimationInfo extends HowToInstructionsItem {
            @Override
            public int getIndex() {
                return R.drawable.ic_tutorial_anim_bg_ray;
            }

            @Override
            public String[] getSkipEnabled() {
                return null;
            }
        }

    }
}
