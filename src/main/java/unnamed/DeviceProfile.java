/*
 * Base device model for paired trackers that wraps a Pedometer record. Most getters and setters
 * read or write the current pedometer, while capability checks default to fixed answers that
 * subclasses can override. Text helpers format localized strings around the subclass's display
 * name resource, and action ids come from fixed tables chosen by mode. setPedometer can swap the
 * pedometer, after which all delegating calls act on the new instance. Settings are created lazily
 * and cached, and the ready flag is held on the profile rather than on the pedometer.
 */
package unnamed;

import android.content.Context;

import com.obladex.prometheus.R;
import com.obladex.prometheus.communite.ble.BleAdapter;
import com.obladex.prometheus.model.ConnectionParams;
import com.obladex.prometheus.model.Pedometer;

import java.util.List;

public abstract class DeviceProfile {
    /**
     * One static instance shared by every profile through getDefaultRange.
     */
    public static final DeviceSkinInfo DEFAULT_RANGE = new DeviceSkinInfo(new int[]{0}, 0);
    /**
     * Filled on the first getSettings call and reused afterwards; null until then.
     */
    public ButtonData cachedSettings;
    public Pedometer pedometer;
    /**
     * Returned by isReady and changed by setReady; false until set.
     */
    public boolean ready;

    /**
     * Starts with a pedometer from Pedometer.createUnlinkedPedometer, so delegating calls have an
     * object to use.
     */
    public DeviceProfile() {
        this.pedometer = Pedometer.createUnlinkedPedometer();
    }

    public DeviceProfile(Pedometer pedometer) {
        this.pedometer = pedometer;
    }

    /**
     * True for a non-null model number that starts with SH or equals one fixed literal; null gives
     * false, so setDeviceModel leaves a null model as is.
     */
    public static boolean isShineModelNumber(String modelNumber) {
        boolean isShine;
        if(modelNumber != null && (modelNumber.startsWith("SH") || modelNumber.equals("evlaria model num"))) {
            isShine = true;
        } else {
            isShine = false;
        }

        return isShine;
    }

    public NotificationConfig createSyncState() {
        return new NotificationConfig();
    }

    /**
     * Inserts the display name from the subclass's resource into the alert animation string.
     */
    public String getAlertAnimationText(Context context) {
        return String.format(context.getString(R.string.alert_gonna_play_animation), new Object[]{context.getString(this.getDisplayNameRes())});
    }

    /**
     * Maps modes to fixed id tables: 1 gives 201 and 202, 2 gives 101 to 105, 3 gives 301 and 302,
     * and 5 or 50 to 53 give 402 alone. Any other mode throws IllegalArgumentException. Each call
     * builds a new array.
     */
    public int[] getActionIds(int mode, int variant) {
        int[] actionIds;
        if(mode != 1) {
            if(mode != 2) {
                if(mode != 3) {
                    switch (mode) {
                        case 50:
                        case 51:
                        case 52:
                        case 53:
                            break;
                        // Modes other than 5 throw here; 5 falls out of the switch to the 402
                        // table, as 50 to 53 do.
                        default:
                            if(mode != 5) {
                                throw new IllegalArgumentException("No actions for mode: " + mode);
                            }
                    }

                    actionIds = new int[]{402};
                } else {
                    actionIds = new int[]{301, 302};
                }
            } else {
                actionIds = new int[]{101, 102, 103, 104, 105};
            }
        } else {
            actionIds = new int[]{201, 202};
        }

        return actionIds;
    }

    public boolean isAvailable() {
        return true;
    }

    /**
     * Reads the flag field directly on the current pedometer, as isInactiveAlertEnabled and
     * getGapSecs also do.
     */
    public boolean isCallAlert() {
        return this.pedometer.callAlert;
    }

    public void setCallAlert(boolean callAlert) {
        this.pedometer.callAlert = callAlert;
    }

    public boolean isConnectable() {
        return true;
    }

    public boolean isCountDownEnabled() {
        return this.pedometer.isEnableCountDown();
    }

    public boolean isCurrent() {
        return this.pedometer.isCurrent();
    }

    public boolean isDefaultEnabled() {
        return true;
    }

    public boolean isEnabled() {
        return true;
    }

    public boolean isEditable() {
        return false;
    }

    public boolean isInactiveAlertEnabled() {
        return this.pedometer.inactiveAlert;
    }

    public boolean isLocked() {
        return false;
    }

    public boolean isPairable() {
        return false;
    }

    public boolean isPending() {
        return false;
    }

    public boolean isRestricted() {
        return false;
    }

    public boolean isSecure() {
        return false;
    }

    public boolean isSupportedFeature() {
        return false;
    }

    public boolean isSyncing() {
        return false;
    }

    public boolean isUpdating() {
        return false;
    }

    public boolean isValid() {
        return this.pedometer.isValid();
    }

    public boolean isVisible() {
        return false;
    }

    /**
     * Base profiles support no features, so hasNotificationSupport is false unless a subclass
     * overrides this.
     */
    public boolean supportsFeature(DeviceFeature feature) {
        return false;
    }

    public boolean hasNotificationSupport() {
        boolean supported;
        if(this.supportsFeature(DeviceFeature.NOTIFICATION)) {
            supported = true;
        } else {
            supported = false;
        }

        return supported;
    }

    /**
     * Returns the same three ids for every mode.
     */
    public int[] getSupportedActions(int mode) {
        return new int[]{502, 504, 505};
    }

    public boolean supportsSetting(BleAdapter manager, int setting) {
        return false;
    }

    public String getDeviceAlias() {
        return this.pedometer.getDeviceAlias();
    }

    public int getBatteryLevel() {
        return this.pedometer.getBatteryLevel();
    }

    public void setCountDownSecs(int countDownSecs) {
        this.pedometer.setCountDownSecs(countDownSecs);
    }

    /**
     * No press type is known at this level; callers get null.
     */
    public PressType getPressType(int button) {
        return null;
    }

    public int getBookmarkState() {
        return this.pedometer.getBookmarkState();
    }

    public void setServerId(String serverId) {
        this.pedometer.setServerId(serverId);
    }

    public int getClockState() {
        return this.pedometer.getClockState();
    }

    /**
     * Connection parameters come from a static provider, not from the pedometer.
     */
    public ConnectionParams getConnectionParams() {
        return TimeProvider.getConnectionParams();
    }

    public abstract String getName();

    public int getCountDownSecs() {
        return this.pedometer.getCountDownSecs();
    }

    public DeviceSkinInfo getDefaultRange() {
        return DEFAULT_RANGE;
    }

    public abstract int getDefaultNameRes();

    public abstract int getDisplayNameRes();

    public String getFirmwareRevision() {
        return this.pedometer.getFirmwareRevisionString();
    }

    /**
     * Final entry point that passes the pedometer's firmware string to createFirmwareInfo, which
     * subclasses can override to return a richer feature set.
     */
    public final ModelFeatures getFirmwareInfo() {
        return this.createFirmwareInfo(this.pedometer.getFirmwareRevisionString());
    }

    public ModelFeatures createFirmwareInfo(String firmwareRevision) {
        return new ModelFeatures(firmwareRevision);
    }

    public HowToInstructions createHowToInstructions() {
        return new HowToInstructions();
    }

    /**
     * Same drawable for every model in the base profile.
     */
    public int getIconRes(String deviceModel) {
        return R.drawable.ic_device_shine2_black;
    }

    /**
     * Defaults to the subclass's default name resource.
     */
    public int getNameRes() {
        return this.getDefaultNameRes();
    }

    public boolean isReady() {
        return this.ready;
    }

    public long getLastSuccessfulSyncTime() {
        return this.pedometer.getLastSuccessfulSyncedTime();
    }

    public long getLastSyncedTime() {
        return this.pedometer.getLastSyncedTime();
    }

    public abstract int getTypeId();

    /**
     * Throws IllegalArgumentException unless a subclass overrides it.
     */
    public DataHandler getRecordingState() {
        throw new IllegalArgumentException("Not supported.");
    }

    public boolean isAlias(String alias) {
        return false;
    }

    public String getDeviceModel() {
        return this.pedometer.getDeviceModel();
    }

    /**
     * Any Shine model number is stored as the literal shine; other values, including null, are
     * passed through unchanged.
     */
    public void setDeviceModel(String deviceModel) {
        if(isShineModelNumber(deviceModel)) {
            deviceModel = "shine";
        }

        this.pedometer.setDeviceModel(deviceModel);
    }

    public int getShowDeviceTitleRes() {
        return R.string.show_my_device;
    }

    public Pedometer getPedometer() {
        return this.pedometer;
    }

    /**
     * Replaces the wrapped pedometer; every delegating getter and setter afterwards uses the new
     * one.
     */
    public void setPedometer(Pedometer pedometer) {
        this.pedometer = pedometer;
    }

    public int getGapSecs() {
        return this.pedometer.gapSecs;
    }

    public void setItems(List<FlashEventList> items) {
    }

    /**
     * Returns a new empty array, unlike getExtraIds, which returns null.
     */
    public int[] getEmptyArray() {
        return new int[0];
    }

    public int[] getEmptyIds() {
        return new int[0];
    }

    public int getExtraCount() {
        return 0;
    }

    /**
     * Null rather than an empty array, so callers must check before iterating.
     */
    public int[] getExtraIds() {
        return null;
    }

    public int getOptionalCount() {
        return 0;
    }

    public boolean supportsMode(int mode) {
        return false;
    }

    public int getModeFlags(int mode) {
        return 0;
    }

    public String getServerId() {
        return this.pedometer.getServerId();
    }

    public long getUpdatedAt() {
        return this.pedometer.getUpdatedAt();
    }

    public void setClockState(int clockState) {
        this.pedometer.setClockState(clockState);
    }

    public void setCountDownEnabled(boolean enabled) {
        this.pedometer.setEnableCountDown(enabled);
    }

    public void setDeviceAlias(String alias) {
        this.pedometer.setDeviceAlias(alias);
    }

    public void setFirmwareRevision(String firmwareRevision) {
        this.pedometer.setFirmwareRevisionString(firmwareRevision);
    }

    public void setSerialNumber(String serialNumber) {
        this.pedometer.setSerialNumberString(serialNumber);
    }

    public String getSerialNumber() {
        return this.pedometer.getSerialNumberString();
    }

    public void setBookmarkState(int bookmarkState) {
        this.pedometer.setBookmarkState(bookmarkState);
    }

    /**
     * Readiness is kept on the profile, so it is not carried over when setPedometer swaps the
     * pedometer.
     */
    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Only activity tagging and lap counting have summaries, each formatted with the display name;
     * other features give null.
     */
    public String getFeatureSummary(Context context, DeviceFeature feature) {
        String summary;
        if(feature == DeviceFeature.ACTIVITY_TAGGING) {
            summary = context.getString(R.string.settings_card_activity_tagging_summary_triple_tap, new Object[]{context.getString(this.getDisplayNameRes())});
        } else if(feature == DeviceFeature.LAP_COUNTING) {
            summary = context.getString(R.string.pool_length_swimming_tagging_info, new Object[]{context.getString(this.getDisplayNameRes())});
        } else {
            summary = null;
        }

        return summary;
    }

    public String getPurchaseTips(Context context) {
        return context.getString(R.string.lap_counting_purchase_tips, new Object[]{context.getString(this.getDisplayNameRes())});
    }

    public void setUpdatedAt(long updatedAt) {
        this.pedometer.setUpdatedAt(updatedAt);
    }

    /**
     * Creates the settings object on the first call and returns the same instance afterwards,
     * until cachedSettings is reassigned.
     */
    public ButtonData getSettings() {
        if (cachedSettings == null) {
            cachedSettings = new ButtonData();
        }

        return cachedSettings;
    }

    /**
     * Default instruction content with fixed title and description array resources and no steps.
     */
    public static class HowToInstructions {
        public int getTitleRes() {
            return R.array.lcp_instructions;
        }

        public int getDescriptionRes() {
            return R.array.timer_instructions;
        }

        public HowToInstructionsItem getSteps() {
            return null;
        }

        /**
         * Default step with index 0, fixed text resources, no highlight, no duration and no image.
         */
        public static class HowToInstructionsItem {
            public int getIndex() {
                return 0;
            }

            public int getSubtitleRes() {
                return R.string.speedo_how_to_tag_desc_1;
            }

            public int getTextRes() {
                return R.string.speedo_how_to_tag_desc_4;
            }

            public String[] getSkipEnabled() {
                return null;
            }

            public boolean isHighlighted() {
                return false;
            }

            public int getDuration() {
                return 0;
            }

            public int hasImage() {
                return 0;
            }
        }
    }

    /**
     * Holds the firmware revision string; every capability check returns false in this class.
     */
    public static class ModelFeatures {
        public String value;

        public ModelFeatures(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        public boolean supportsFirmwareUpdate() {
            return false;
        }

        public boolean supportsGps() {
            return false;
        }

        public boolean supportsHeartRate() {
            return false;
        }

        public boolean supportsSleep() {
            return false;
        }

        public boolean supportsSync() {
            return false;
        }

        public boolean supportsTimer() {
            return false;
        }
    }
}
