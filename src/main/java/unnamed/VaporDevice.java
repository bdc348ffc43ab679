/*
 * Device profile for the Vapor model that reports itself as unavailable, pending, not syncing and
 * not enabled by default, with serial number as its only supported feature. Its model features
 * enable the timer and nothing else. Icons, titles and names resolve to fixed resources, and the
 * serial or firmware arguments passed to the icon lookups have no effect.
 */
package unnamed;

import android.content.Context;

import com.obladex.prometheus.R;
import com.obladex.prometheus.model.Pedometer;

public class VaporDevice extends DeviceProfile {
    public VaporDevice() {
    }

    public VaporDevice(Pedometer pedometer) {
        super(pedometer);
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public boolean isPending() {
        return true;
    }

    @Override
    public int getShowDeviceTitleRes() {
        return R.string.find_my_device;
    }

    @Override
    public boolean isSupportedFeature() {
        return false;
    }

    /**
     * Any model string yields VaporDeviceSettings, where the timer is the only supported
     * capability.
     */
    @Override
    public ModelFeatures createFirmwareInfo(String model) {
        return new VaporDeviceSettings(model);
    }

    /**
     * Returns a drawable resource id, not a numeric type code.
     */
    @Override
    public int getTypeId() {
        return R.drawable.ic_select_device_deacon;
    }

    /**
     * The serial argument is unused, so every Vapor gets the same icon.
     */
    public final int getDeaconIcon(final String serial) {
        return R.drawable.ic_deacon;
    }

    @Override
    public DataHandler getRecordingState() {
        return new DefaultDataHandler();
    }

    /**
     * Two drawable ids, returned in the order listed; a new array is built on each call.
     */
    @Override
    public int[] getExtraIds() {
        return new int[]{R.drawable.anim_phase_timer_short_vibrate, R.drawable.anim_phase_timer_long_vibrate};
    }

    @Override
    public boolean supportsMode(int mode) {
        return false;
    }

    /**
     * Returns a drawable resource id even though the name refers to a display name.
     */
    @Override
    public int getDisplayNameRes(){
        return R.drawable.ic_device_phase_choose_mode;
    }

    @Override
    public String getName() {
        return "Vapor";
    }

    @Override
    public int getNameRes() {
        return R.string.vapor;
    }

    /**
     * Returns the drawable from getDeaconIcon, not a string resource.
     */
    @Override
    public int getDefaultNameRes(){
        return getDeaconIcon(getSerialNumber());
    }

    /**
     * Every name is accepted as an alias.
     */
    @Override
    public boolean isAlias(String name) {
        return true;
    }

    @Override
    public boolean isDefaultEnabled() {
        return false;
    }

    /**
     * Only DeviceFeature.SERIAL_NUMBER is supported, while supportsMode rejects every mode.
     */
    @Override
    public boolean supportsFeature(DeviceFeature feature) {
        return feature == DeviceFeature.SERIAL_NUMBER;
    }

    @Override
    public boolean isSyncing() {
        return false;
    }

    @Override
    public String getPurchaseTips(Context context) {
        return context.getString(R.string.lap_counting_purchase_tips_phase);
    }

    @Override
    public int getIconRes(String firmwareRevision) {
        return getDeaconIcon(firmwareRevision);
    }

    /**
     * The locked state is delegated entirely to DeviceAliasUtils.canTagActivity.
     */
    @Override
    public boolean isLocked() {
        return DeviceAliasUtils.canTagActivity(this);
    }

    @Override
    public String getFeatureSummary(Context context, DeviceFeature feature) {
        return super.getFeatureSummary(context, feature);
    }

    public static class VaporDeviceSettings extends  ModelFeatures {

        public VaporDeviceSettings(String model) {
            super(model);
        }

        @Override
        public boolean supportsHeartRate() {
            return false;
        }

        @Override
        public boolean supportsSync() {
            return false;
        }

        @Override
        public boolean supportsTimer() {
            return true;
        }

        @Override
        public boolean supportsFirmwareUpdate() {
            return false;
        }

        @Override
        public boolean supportsGps() {
            return false;
        }
    }
}
