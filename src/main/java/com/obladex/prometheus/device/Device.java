/*
 * Device is the base model of a tracker, built around a Pedometer record. Most getters and setters
 * read or write that record, so swapping it with updatePedometer changes what they return. The
 * object's own fields hold what a scan or connection reported, plus the active flag, the starting
 * firmware string and a lazily built button config. All other members are defaults that model
 * subclasses override: capabilities off, empty or zero resources, no streaming. Firmware-dependent
 * checks go through the final getFirmwareVersion(), which hands the stored revision string to an
 * overridable factory.
 */
package com.obladex.prometheus.device;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.ArrayRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;
import android.support.annotation.StringRes;

import com.evlaria.ble.setting.flashlink.CustomModeEnum;
import com.evlaria.ble.shine.result.TapEventSummary;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.FactorManager;
import com.obladex.prometheus.communite.ble.BleAdapter;
import com.obladex.prometheus.device.config.appnotification.NotificationConfig;
import com.obladex.prometheus.device.config.button.ButtonConfig;
import com.obladex.prometheus.model.ConnectionParams;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.skin.SkinConfig;
import com.obladex.prometheus.ui.onboarding.linking.LinkingUiConfiguration;

import java.util.List;

/**
 * Subclasses must supply the select icon, image, device text resource and type name; every other
 * member has a default here.
 */
public abstract class Device {
    private boolean duplicated;

    /**
     * One shared instance, built from the array {0} and 0, that getSkinConfig returns for every
     * model that does not override it.
     */
    private static final SkinConfig DEFAULT_SKIN_CONFIG = new SkinConfig(new int[]{0}, 0);
    public static final String SHINE_MODEL_NUMBER = "shine";
    /**
     * setModelNumber stores "shine" in place of any model number starting with this prefix or
     * equal to the constant below.
     */
    private static final String EARLY_SHINE_MODEL_PREFIX = "SH";
    private static final String UNNORMAL_SHINE_MODEL = "evlaria model num";
    /**
     * Both constructors set this, and updatePedometer replaces it; every delegating getter and
     * setter reads it, so a null here makes them throw NullPointerException.
     */
    private Pedometer mPedometer;
    /**
     * Kept on this object rather than in the pedometer, so it is separate from isCurrent, which
     * the pedometer stores.
     */
    private boolean mIsActiveDevice;
    /**
     * Created on the first getButtonConfig call and reused after that; updatePedometer does not
     * reset it.
     */
    private ButtonConfig mCachedButtonConfig;
    /**
     * What a scan or a connection learnt of the tracker: the SDK's device and its signal strength,
     * whether and how it is linked, and the firmware it had when the sync began.
     */
    private com.evlaria.ble.shine.ShineDevice mShine;
    /**
     * Written only together with mShine in setShine; refreshWithConnectedBleDevice can replace
     * mShine and leave this value unchanged.
     */
    private int mRssi;
    private int mLinkingStatus;
    /**
     * Null until copyFirmwareRevisionToInitialRevision runs; only that method writes it.
     */
    private String mInitialFirmwareRevisionString;

    public Device() {
        // A device built without a record starts from an unlinked pedometer, so the delegating
        // methods have something to read.
        mPedometer = Pedometer.createUnlinkedPedometer();
    }

    public Device(final @NonNull Pedometer pedometer) {
        mPedometer = pedometer;
    }

    /**
     * Maps a mode to a fixed list of action codes and ignores type. Modes 5 and 50 to 53 all yield
     * {402}; any other unlisted mode throws. For example, mode 2 gives the five codes 101 to 105.
     * A new array is built on each call, so callers may change it.
     */
    @NonNull
    public int[] getCategorisedActions(int mode, int type) {
        switch (mode) {
            case 1:
                return new int[]{201, 202};
            case 2:
                return new int[]{101, 102, 103, 104, 105};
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

    /**
     * Ignores type and returns the same three codes for every model that does not override it.
     */
    @NonNull
    public int[] getServicesCategorisedActions(int type) {
        return new int[]{502, 504, 505};
    }

    @NonNull
    public Pedometer getPedometer() {
        return mPedometer;
    }

    /**
     * Replaces the whole backing record, so every later delegating call sees the new one; mShine,
     * mRssi, the linking status and the cached button config stay as they were.
     */
    public void updatePedometer(final Pedometer pedometer) {
        mPedometer = pedometer;
    }

    public boolean isCurrent() {
        return mPedometer.isCurrent();
    }

    public void setCurrent(final boolean isCurrent) {
        mPedometer.setCurrent(isCurrent);
    }

    public void setDuplicated(final boolean duplicated) {
        this.duplicated = duplicated;
    }

    public boolean isValid() {
        return mPedometer.isValid();
    }

    public String getAlias() {
        return mPedometer.getDeviceAlias();
    }

    public void setActiveDevice(boolean isActiveDevice) {
        mIsActiveDevice = isActiveDevice;
    }

    public boolean getIsActiveDevice() {
        return mIsActiveDevice;
    }

    public void setAlias(String alias) {
        mPedometer.setDeviceAlias(alias);
    }

    public int getBatteryLevel() {
        return mPedometer.getBatteryLevel();
    }

    public void setBatteryLevel(final int batteryLevel) {
        mPedometer.setBatteryLevel(batteryLevel);
    }

    public int getBookmarkState() {
        return mPedometer.getBookmarkState();
    }

    public void setBookmarkState(final int bookmarkState) {
        mPedometer.setBookmarkState(bookmarkState);
    }

    public long getLastSyncedTime() {
        return mPedometer.getLastSyncedTime();
    }

    public void setLastSyncedTime(final long lastSyncedTime) {
        mPedometer.setLastSyncedTime(lastSyncedTime);
    }

    public long getLastSuccessfulSyncedTime() {
        return mPedometer.getLastSuccessfulSyncedTime();
    }

    public void setLastSuccessfulSyncedTime(final long lastSuccessfulSyncedTime) {
        mPedometer.setLastSuccessfulSyncedTime(lastSuccessfulSyncedTime);
    }

    public int getClockState() {
        return mPedometer.getClockState();
    }

    public void setClockState(final int clockState) {
        mPedometer.setClockState(clockState);
    }

    public String getSerialNumber() {
        return mPedometer.getSerialNumberString();
    }

    public void setSerialNumber(final String serialNumberString) {
        mPedometer.setSerialNumberString(serialNumberString);
    }

    /**
     * Reads the pedometer's inactiveAlert field directly instead of going through an accessor.
     */
    public boolean isMoveEnabled() {
        return mPedometer.inactiveAlert;
    }

    /**
     * Returns the pedometer's gapSecs value as stored, with no unit conversion.
     */
    public int getMoveWindowDuration() {
        return mPedometer.gapSecs;
    }

    public boolean getCallNotificationsEnabled() {
        return mPedometer.callAlert;
    }

    public void setCallNotificationsEnabled(final boolean isCallNotificationsEnabled) {
        mPedometer.callAlert = isCallNotificationsEnabled;
    }

    public boolean isEnableCountDown() {
        return mPedometer.isEnableCountDown();
    }

    public void setEnableCountDown(final boolean enableCountDown) {
        mPedometer.setEnableCountDown(enableCountDown);
    }

    public int getCountDownSecs() {
        return mPedometer.getCountDownSecs();
    }

    public void setCountDownSecs(final int countDownSecs) {
        mPedometer.setCountDownSecs(countDownSecs);
    }

    public String getServerId() {
        return mPedometer.getServerId();
    }

    public void setServerId(String serverId) {
        mPedometer.setServerId(serverId);
    }

    public long getUpdatedAt() {
        return mPedometer.getUpdatedAt();
    }

    public void setUpdatedAt(long updatedAt) {
        mPedometer.setUpdatedAt(updatedAt);
    }

    public String getFirmwareRevisionString() {
        return mPedometer.getFirmwareRevisionString();
    }

    public void setFirmwareRevisionString(String firmwareRevisionString) {
        mPedometer.setFirmwareRevisionString(firmwareRevisionString);
    }

    public String getModelNumber() {
        return mPedometer.getDeviceModel();
    }

    public void setModelNumber(final String modelNumber) {
        // Model numbers that start with "SH" or equal "evlaria model num" are stored as "shine", so
        // getModelNumber never returns those forms. A null model number is stored unchanged.
        String transModelNumber = isModelNumberNeedConversion(modelNumber) ? Device.SHINE_MODEL_NUMBER : modelNumber;
        mPedometer.setDeviceModel(transModelNumber);
    }

    public com.evlaria.ble.shine.ShineDevice getShine() {
        return mShine;
    }

    /**
     * Sets the SDK device and its signal strength together, so getRssi matches the device from the
     * same scan.
     */
    public void setShine(com.evlaria.ble.shine.ShineDevice shine, int rssi) {
        mShine = shine;
        mRssi = rssi;
    }

    public int getRssi() {
        return mRssi;
    }

    /**
     * The serial number the scan read, or the stored one when no scan found this device.
     */
    public String getScannedSerialNumber() {
        return mShine != null ? mShine.getScannedSerialNumber() : getSerialNumber();
    }

    public int getLinkingStatus() {
        return mLinkingStatus;
    }

    public void setLinkingStatus(int linkingStatus) {
        mLinkingStatus = linkingStatus;
    }

    public int getDeviceType() {
        return mPedometer.getDeviceType();
    }

    public String getInitialFirmwareRevisionString() {
        return mInitialFirmwareRevisionString;
    }

    /**
     * To keep the earlier value, call this before the firmware string is replaced, for example
     * before refreshWithConnectedBleDevice writes the connected tracker's version.
     */
    public void copyFirmwareRevisionToInitialRevision() {
        mInitialFirmwareRevisionString = getFirmwareRevisionString();
    }

    /**
     * Takes the firmware, the model number and the SDK device from the tracker just connected.
     */
    public void refreshWithConnectedBleDevice(com.obladex.prometheus.ble.AbstractShineProvider provider) {
        setFirmwareRevisionString(provider.getFirmwareVersion());
        // Goes through setModelNumber, so a connected model number such as one starting with "SH"
        // is stored as "shine".
        setModelNumber(provider.getModelNumber());
        // A null provider device keeps the device from the earlier scan instead of clearing it.
        if (provider.getDevice() != null) {
            mShine = provider.getDevice();
        }
    }

    private static boolean isModelNumberNeedConversion(final String modelNumber) {
        // Null gives false. The prefix test is case-sensitive: "SH10" matches, "sh10" does not.
        return !(modelNumber == null) && (modelNumber.startsWith(EARLY_SHINE_MODEL_PREFIX) || modelNumber.equals(UNNORMAL_SHINE_MODEL));
    }

    /**
     * The base supports no settings element; shouldEnableNotificationByDefault depends on this
     * answer.
     */
    public boolean supportSettingsElement(final SettingsElement element) {
        return false;
    }

    @Nullable
    public String getSettingsCardCustomSummary(final Context context, final SettingsElement element) {
        // Both summaries take the model's display name, read from getDeviceText, as their format
        // argument; other elements get null.
        if (element == SettingsElement.ACTIVITY_TAGGING) {
            return context.getString(R.string.settings_card_activity_tagging_summary_triple_tap,
                    context.getString(getDeviceText()));
        } else if (element == SettingsElement.LAP_COUNTING){
            return context.getString(R.string.pool_length_swimming_tagging_info, context.getString(getDeviceText()));
        }
        return null;
    }

    @NonNull
    public String getLapCountingUpgradeSummary(final Context context) {
        return context.getString(R.string.lap_counting_purchase_tips, context.getString(getDeviceText()));
    }

    public boolean supportTaggingType(final int activityType) {
        return false;
    }

    public boolean supportSecondTimezone() {
        return false;
    }

    public boolean canSyncDirectly() {
        return true;
    }

    public Intent getSyncTutorialIntent(Context context) {
        return null;
    }

    @NonNull
    public SkinConfig getSkinConfig() {
        return DEFAULT_SKIN_CONFIG;
    }

    /**
     * The abstract members below have no default, so each concrete model must implement them.
     */
    public abstract int getSelectDeviceIcon();

    @DrawableRes
    public abstract int getImage();

    /**
     * Models without a larger picture reuse getImage.
     */
    @DrawableRes
    public int getBigImage() {
        return getImage();
    }

    public int getShowDeviceDescription() {
        return R.string.show_my_device;
    }

    public String getShowDeviceAlertMessage(final Context context) {
        // Puts the model's display name into the alert text with String.format.
        return String.format(context.getString(R.string.alert_gonna_play_animation), context.getString(getDeviceText()));
    }

    public abstract int getDeviceText();

    public abstract String getDeviceTypeName();

    /**
     * The serial number is ignored here; models whose image depends on it override this.
     */
    public int getScannedDeviceImage(final String serialNumber) {
        return R.drawable.ic_device_shine2_black;
    }

    /**
     * Any model that does not override this throws IllegalArgumentException.
     */
    public LinkingUiConfiguration getLinkingUiConfiguration() {
        throw new IllegalArgumentException("Not supported.");
    }

    /**
     * The base accepts no serial number, so only subclasses that override this can match one.
     */
    public boolean isValidSerialNumber(final String serialNumber) {
        return false;
    }

    @NonNull
    public NotificationConfig getNotificationConfig() {
        // A new default config on each call.
        return new NotificationConfig();
    }

    @NonNull
    public ButtonConfig getButtonConfig() {
        if (mCachedButtonConfig == null) {
            mCachedButtonConfig = new ButtonConfig();
        }
        return mCachedButtonConfig;
    }

    @DrawableRes
    public int getButtonGestureIcon(final int gestureType) {
        // 0 is never a valid Android resource id, so it means no icon.
        return 0;
    }

    public boolean isButtonGestureIconSupportAnim() {
        return true;
    }

    /**
     * Null means the SDK's own event number is used unchanged.
     */
    public CustomModeEnum.UserEventNumber getOverrideSdkEventNumber(int gestureType) {
        return null;
    }

    /**
     * Fixed per-model resources; getImmutableConfig builds a new instance on each call, and
     * subclasses override single getters.
     */
    public static class ImmutableConfig {

        @ArrayRes
        @NonNull
        public int getTimerInstructions() {
            return R.array.timer_instructions;
        }

        @ArrayRes
        @NonNull
        public int getLapCountingInstructions() {
            return R.array.lcp_instructions;
        }

        /**
         * Null means the model has no lap counting tagging animation.
         */
        public LapCountingTaggingAnimationConfig getLapCountingTaggingAnimationConfig() {
            return null;
        }

        /**
         * The protected constructor limits creation to subclasses and this package. The defaults
         * describe a frame animation (isVideoAnimation is false) with no frames and 0 for the
         * resources.
         */
        public static class LapCountingTaggingAnimationConfig {
            protected LapCountingTaggingAnimationConfig() {
            }

            public boolean isVideoAnimation() {
                return false;
            }

            @Nullable
            public String[] getTaggingAnimationFrames() {
                return null;
            }

            @DrawableRes
            public int getTaggingAnimationBackground() {
                return 0;
            }

            @RawRes
            public int getTaggingStartAnimationVideo() {
                return 0;
            }

            @RawRes
            public int getTaggingEndAnimationVideo() {
                return 0;
            }

            @StringRes
            public int getTaggingStartText() {
                return R.string.speedo_how_to_tag_desc_1;
            }

            @StringRes
            public int getTaggingEndText() {
                return R.string.speedo_how_to_tag_desc_4;
            }
        }
    }

    @NonNull
    public ImmutableConfig getImmutableConfig() {
        return new ImmutableConfig();
    }

    public int[] getTimerAnimationDrawables() {
        return null;
    }

    public ConnectionParams getConnectionParams() {
        // Read from the preferences on every call; models with fixed parameters override this.
        return FactorManager.readConnectionParamsFromPreferences();
    }

    public boolean isStreamingSupported() {
        return false;
    }

    public boolean shouldKeepStreaming() {
        return false;
    }

    /**
     * Returning false means the event was not handled.
     */
    public boolean handleStreamingUserEvent(@NonNull BleAdapter bleAdapter, final int userEvent) {
        return false;
    }

    public void handleSyncedTapEvents(@NonNull final List<TapEventSummary> tapEventSummaries) {

    }

    public boolean isStandalone(){
        return false;
    }

    /**
     * A model no longer served keeps the app's notification service stopped. None is marked so
     * here; a model that is overrides this.
     */
    public boolean isDeprecated() {
        return false;
    }

    /**
     * Holds the firmware version string; every capability check returns false unless a model's
     * subclass overrides it against that string.
     */
    public static class FirmwareVersion {

        private String mVersionString;

        public FirmwareVersion(final String versionString) {
            mVersionString = versionString;
        }

        public String getVersionString() {
            return mVersionString;
        }

        public boolean supportAppNotifications() {
            return false;
        }

        public boolean supportLicensedLapCounting() {
            return false;
        }

        public boolean supportCountdownTimer() {
            return false;
        }

        public boolean supportTapToShowLaps() {
            return false;
        }

        public boolean supportActivityTagging() {
            return false;
        }

        public boolean isTaggingGestureConflicting() {
            return false;
        }
    }

    /**
     * Final, so models change firmware checks only through the protected factory below.
     */
    @NonNull
    public final FirmwareVersion getFirmwareVersion() {
        // Passes the pedometer's current revision string, so a new firmware string takes effect on
        // the next call.
        return getFirmwareVersion(mPedometer.getFirmwareRevisionString());
    }

    @NonNull
    protected FirmwareVersion getFirmwareVersion(@NonNull final String firmWareVersionString) {
        return new FirmwareVersion(firmWareVersionString);
    }

    public boolean isWaterProof() {
        return true;
    }

    public boolean needTagOutWhenTagging() {
        return false;
    }

    public boolean canAnimationAutoStop() {
        return true;
    }

    public boolean needActivationWhenFirstLink() {
        return false;
    }

    public boolean shouldEnableNotificationByDefault() {
        // Follows NOTIFICATION support, so it is false for any model that does not list that
        // element.
        return supportSettingsElement(SettingsElement.NOTIFICATION);
    }

    public boolean supportButtonFeatures() {
        return false;
    }

    public boolean isLapCountingLicenseFree() {
        return false;
    }

    public boolean isButtonFeatureSupportedInApp() {
        return false;
    }

    public boolean disableVibrateWhenBatteryVeryLow() {
        return false;
    }

    /**
     * @return Resource Ids of calibration images.
     */
    public int[] getCalibrationImgs() {
        // Returns a new empty array, not null, when a model has no calibration steps.
        return new int[] {};
    }

    /**
     * @return Resource Ids of calibration description.
     */
    public int[] getCalibrationDes() {
        return new int[] {};
    }

    public int getStringResEnterCalibrationContent() {
        // 0 means no text resource.
        return 0;
    }

    public int getStringResCalibrationEnd() {
        return 0;
    }

}
