/*
 * Describes the Flash pedometer model to the rest of the app: its name and image resources, which
 * modes, features and button actions it supports, and its connection, sync and button-settings
 * objects. The colour-dependent results, the skin info and the device drawable, come from the
 * fourth character of a serial number, so getDefaultRange, getDefaultNameRes and getIconRes all
 * depend on that character. Most other members return fixed values.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.obladex.prometheus.R;
import com.obladex.prometheus.model.ConnectionParams;
import com.obladex.prometheus.model.Pedometer;

public class FlashDeviceProfile extends DeviceProfile {
    public FlashDeviceProfile() {
    }

    public FlashDeviceProfile(Pedometer device) {
        super(device);
    }

    @Override
    public int getTypeId() {
        return R.drawable.ic_select_device_flash;
    }

    @Override
    public int getNameRes() {
        return R.string.flash;
    }

    @Override
    public String getName() {
        return "Flash";
    }

    /**
     * The serial must be null, empty or at least four characters long, since charAt(3) throws on a
     * shorter string.
     */
    @Override
    public DeviceSkinInfo getDefaultRange() {
        String serialNumber = getSerialNumber();
        int skin = 0;
        if (!TextUtils.isEmpty(serialNumber)) {
            // The fourth character of the serial number encodes the colour
            switch (serialNumber.charAt(3)) {
                case 'A':
                    skin = 2;
                    break;
                case 'C':
                    skin = 7;
                    break;
                case 'D':
                    skin = 5;
                    break;
                case 'E':
                    skin = 6;
                    break;
                case 'F':
                    skin = 3;
                    break;
                case 'G':
                    skin = 4;
                    break;
                default:
                    break;
            }
        }
        // A recognised letter yields a two-entry array with the skin first, e.g. 'C' gives skin 7
        // and {7, 0}. Any other letter, 'B' included, or an empty serial leaves skin at 0 and
        // yields just {0}.
        if (skin != 0)
            return new DeviceSkinInfo(new int[]{skin, 0}, 0);
        return new DeviceSkinInfo(new int[]{0}, 0);
    }

    @Override
    public int getShowDeviceTitleRes() {
        return R.string.show_my_flash;
    }

    /**
     * A null or empty serial, or a letter with no case such as 'A', keeps the onyx default, while
     * 'C' gives red. A serial shorter than four characters throws from charAt.
     */
    public final int getFlashDrawableRes(String aSn) {
        int ret = R.drawable.ic_device_flash_onyx;
        char skuChar;
        if (!TextUtils.isEmpty(aSn)) {
            skuChar = aSn.charAt(3);
        } else {
            return ret;
        }

        switch (skuChar) {
            case 'C':
                ret = R.drawable.ic_device_flash_red;
                break;
            case 'B':
                ret = R.drawable.ic_device_flash_frost;
                break;
            case 'D':
                ret = R.drawable.ic_device_flash_reef;
                break;
            case 'E':
                ret = R.drawable.ic_device_flash_fuchsia;
                break;
            case 'F':
                ret = R.drawable.ic_device_flash_zest;
                break;
            case 'G':
                ret = R.drawable.ic_device_flash_wave;
                break;
        }
        return ret;
    }

    @Override
    public boolean supportsMode(int mode) {
        // Accepts exactly modes 1, 2, 5, 6 and 7.
        return mode == 1 || mode == 6
                || mode == 2
                || mode == 7 || mode == 5;
    }

    @Override
    public boolean supportsFeature(DeviceFeature feature) {
        // Anything outside these seven features, null included, gives false.
        return feature == DeviceFeature.BATTERY || feature == DeviceFeature.WEARING_POSITION
                || feature == DeviceFeature.ACTIVITY_TAGGING || feature == DeviceFeature.BUTTON
                || feature == DeviceFeature.CLOCK || feature == DeviceFeature.SERIAL_NUMBER
                || feature == DeviceFeature.SHOW_DEVICE;
    }

    @Override
    public boolean isConnectable() {
        return false;
    }

    @Override
    public boolean isLocked() {
        return true;
    }

    @Override
    public int[] getActionIds(int trigger, int numberOfTaps) {
        // For triggers 1 and 2 the tap count picks the list: one to three taps give the short one,
        // any other count, zero included, the long one. So trigger 2 with four taps gives 101 to
        // 105.
        switch (trigger) {
            case 1:
                if (numberOfTaps == 1 || numberOfTaps == 2 || numberOfTaps == 3) {
                    return new int[]{201};
                } else {
                    return new int[]{201, 202};
                }
            case 2:
                if (numberOfTaps == 1 || numberOfTaps == 2 || numberOfTaps == 3) {
                    return new int[]{101, 102, 103};
                } else {
                    return new int[]{101, 102, 103, 104, 105};
                }
            case 3:
                return new int[]{301, 302};
            case 5:
            case 50:
            case 51:
            case 52:
            case 53:
                return new int[]{402};
            default:
                // An unlisted trigger throws rather than returning an empty array.
                throw new IllegalArgumentException("No actions for mode: " + trigger);
        }
    }

    @Override
    public String getFeatureSummary(Context context, DeviceFeature feature) {
        // Only activity tagging gets Flash-specific wording; every other feature falls back to the
        // base summary.
        if (feature == DeviceFeature.ACTIVITY_TAGGING) {
            return context.getString(R.string.settings_card_activity_tagging_summary_flash);
        }
        return super.getFeatureSummary(context, feature);
    }

    @Override
    public boolean isUpdating() {
        return true;
    }

    @Override
    public boolean isSyncing() {
        return true;
    }

    @Override
    public int[] getSupportedActions(int mode) {
        // Mode 1 puts action 401 ahead of the three ids every mode shares.
        if (mode == 1) {
            return new int[]{401, 502, 504, 505};
        } else {
            return new int[]{502, 504, 505};
        }
    }

    @Override
    public boolean isSupportedFeature() {
        return true;
    }

    @Override
    public int getDefaultNameRes() {
        // Returns the same drawable getIconRes would give for this profile's own serial number.
        return getFlashDrawableRes(getSerialNumber());
    }

    @Override
    public int getIconRes(String serialNumber) {
        return getFlashDrawableRes(serialNumber);
    }

    @Override
    public ButtonData getSettings() {
        return ButtonData.of(R.xml.button_flash);
    }

    public ButtonData getNoActivityXml() {
        return ButtonData.of(R.xml.button_flash_without_activity);
    }

    @Override
    public boolean isAlias(String serialNumber) {
        return DeviceModelChecks.isF(serialNumber);
    }

    @Override
    public DataHandler getRecordingState() {
        // Builds a new DefaultSyncHandler on every call.
        return new DefaultSyncHandler();
    }

    @Override
    public ConnectionParams getConnectionParams() {
        return ConnectionParams.defaultFlashParams();
    }
}
