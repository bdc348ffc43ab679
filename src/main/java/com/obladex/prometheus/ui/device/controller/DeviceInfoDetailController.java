/*
 * Drives the detail card for a single device. The card shows the same icon, name, battery and
 * last-sync data as the list card, and adds an editable name and a sync button. The main button
 * starts a sync through DeviceManager and the DeviceActor, or asks for an interrupt while a sync
 * runs. The host pushes state in through onSyncingStateChanged, setCurrentSync, setOtaState and
 * setInterruptable, and each of these rewrites the button's label, enable state and clickability.
 * mIsSyncing and mIsCurrentSync carry that state between calls, and name-field focus changes are
 * forwarded to an OnNameEditModeChangedListener.
 */
package com.obladex.prometheus.ui.device.controller;

import android.content.Context;
import android.view.View;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.device.DeviceSettings;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.service.ProfileService;
import unnamed.BatteryIndicator;
import com.obladex.prometheus.ui.device.SettingsContext;
import com.obladex.prometheus.ui.device.card.DeviceInfoCard;
import com.obladex.prometheus.ui.device.card.SettingsCard;

public class DeviceInfoDetailController extends SettingsController {

    private final String TAG = DeviceInfoDetailController.class.getSimpleName();
    private Device mDevice;
    private DeviceInfoController.DeviceActor mDeviceActor;
    private DeviceInfoController.OnNameEditModeChangedListener mOnNameEditModeChangedListener;

    /**
     * Always true for a standalone entry, otherwise taken from device.isCurrent() at construction.
     * Only createSettingsCard reads it, for the vibration-disabled check.
     */
    private boolean mIsCurrent;
    private boolean mIsStandalone;
    /**
     * Tracks the name field's focus; it changes only through the focus listener set in
     * createSettingsCard.
     */
    private boolean mIsEditingName;
    private boolean mSupportBattery;
    /**
     * Set through setCurrentSync and cleared whenever syncing stops. While syncing, it chooses
     * between showing the syncing label and disabling the button.
     */
    private boolean mIsCurrentSync;
    /**
     * Mirrors the last onSyncingStateChanged value and is cleared by syncDevice. It decides
     * whether the main button interrupts or starts a sync.
     */
    private boolean mIsSyncing;

    public DeviceInfoDetailController(Context context, SettingsContext settingsContext, DeviceInfoController.DeviceActor deviceActor, Device device) {
        super(context, settingsContext);

        mDeviceActor = deviceActor;
        mDevice = device;

        mIsStandalone = device.isStandalone();
        if (mIsStandalone) {
            mIsCurrent = true;
        } else {
            mIsCurrent = device.isCurrent();
        }
    }

    private DeviceInfoCard.DeviceInfoListener mOnActionClickListener = new DeviceInfoCard.DeviceInfoListener() {

        // Info taps are ignored on the detail card.
        @Override
        public void onInfoClick() {
        }

        @Override
        public void onMainActionClick() {
            // While a sync is running, the main button acts as an interrupt instead of starting
            // another sync.
            if (mIsSyncing) {
                mDeviceActor.requestInterrupt();
            } else {
                if (mDevice.isStandalone()) {
                    // The sync target is stored in DeviceManager before requestSync is called; a
                    // standalone entry is stored as null.
                    DeviceManager.getInstance().setSyncDevice(null);
                } else {
                    DeviceManager.getInstance().setSyncDevice(mDevice);
                }
                mDeviceActor.requestSync();
            }
        }

    };

    @Override
    protected SettingsCard createSettingsCard() {

        DeviceInfoCard settingsCard = new DeviceInfoCard(mContext);
        settingsCard.setIsDetail(true);
        settingsCard.inflateCard();
        settingsCard.setOnActionClickListener(mOnActionClickListener);

        settingsCard.setIcon(mDevice.getImage());
        settingsCard.setName(mDevice.getAlias());
        settingsCard.setNameEditMode(false);
        // Only a non-standalone device gets an editable name. Each focus change updates
        // mIsEditingName and then notifies the listener.
        if (!mIsStandalone) {
            settingsCard.setNameEditable(true);
            settingsCard.setNameFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    mIsEditingName = hasFocus;
                    notifyNameEditModeChanged(hasFocus);
                }
            });
        } else {
            settingsCard.setNameEditable(false);
        }

        BatteryIndicator batteryInfo = null;
        boolean displayBattery = !mIsStandalone && mSupportBattery;
        if (displayBattery) {
            batteryInfo = new BatteryIndicator(mDevice.getBatteryLevel());
            settingsCard.setBattery(batteryInfo);
        } else {
            settingsCard.setBattery(null);
        }

        String lastSyncTime;
        if (mIsStandalone) {
            lastSyncTime = PrometheusUtils.getStandaloneLastSyncedTimeString(ProfileService.getInstance().getCurrentProfile(), mContext);
        } else {
            lastSyncTime = PrometheusUtils.getLastSyncedTimeString(mDevice, mContext);
        }

        // The vibration-disabled text replaces the sync time only when all of these hold: the
        // device is current and not standalone, its battery is shown, it reports
        // disableVibrateWhenBatteryVeryLow, and its battery is low. Because displayBattery is
        // tested first, batteryInfo has always been built before isLowBattery is called; when
        // displayBattery is false, the && stops before batteryInfo is touched.
        if (mIsCurrent && !mIsStandalone && displayBattery && mDevice.disableVibrateWhenBatteryVeryLow() && batteryInfo.isLowBattery()) {
            lastSyncTime = mContext.getString(R.string.vibration_disabled);
        }

        settingsCard.setLastSyncTime(lastSyncTime);

        int actionText;
        // Vapor devices get the sync_watch_to_cloud label and all others get sync. The same choice
        // is repeated when syncing stops.
        if (mDevice != null && mDevice.getPedometer().isVaporDevice()) {
            actionText = R.string.sync_watch_to_cloud;
        } else {
            actionText = R.string.sync;
        }
        settingsCard.setActionButtonText(actionText);

        return settingsCard;
    }

    @Override
    public void onSettingsUpdated() {}

    @Override
    public void onSyncingStateChanged(boolean syncing) {
        super.onSyncingStateChanged(syncing);
        // Stored before the card is updated so that a later main-button tap sees the current
        // state.
        mIsSyncing = syncing;
        DeviceInfoCard settingsCard = (DeviceInfoCard) getSettingsCard();
        if (syncing) {
            // Only the card marked as the current sync shows the syncing label, while other cards
            // grey out their button. In both cases the button cannot be clicked until syncing
            // stops.
            if (mIsCurrentSync) {
                settingsCard.setActionButtonText(R.string.syncing);
            } else {
                settingsCard.setActionButtonEnable(false);
            }
            settingsCard.setActionButtonClickable(false);
        } else {
            // When syncing ends, the interrupt indicator is hidden and the button is enabled, made
            // clickable and given its idle label again.
            settingsCard.setInterruptIndicatorVisibility(false);
            settingsCard.setActionButtonEnable(true);
            settingsCard.setActionButtonClickable(true);
            if (mDevice != null && mDevice.getPedometer().isVaporDevice()) {
                settingsCard.setActionButtonText(R.string.sync_watch_to_cloud);
            } else {
                settingsCard.setActionButtonText(R.string.sync);
            }
            refreshLastSyncTime();
            // Cleared so that the next sync shows the syncing label only if setCurrentSync(true)
            // is called again first.
            mIsCurrentSync = false;
        }
        MLog.d(TAG, "onSyncingStateChanged - device : " + mDevice.getSerialNumber() + " - isCurrentSync : " + mIsCurrentSync);
    }

    public void setSupportBattery(boolean supportBattery) {
        mSupportBattery = supportBattery;
    }

    /**
     * Unlike createSettingsCard, this does not check mIsCurrent, so the vibration-disabled text
     * can also appear for a non-current device. A fresh BatteryIndicator is built from the
     * device's current level.
     */
    public void refreshLastSyncTime() {
        DeviceInfoCard settingsCard = (DeviceInfoCard) getSettingsCard();
        String lastSyncTime;
        if (mIsStandalone) {
            lastSyncTime = PrometheusUtils.getStandaloneLastSyncedTimeString(ProfileService.getInstance().getCurrentProfile(), mContext);
        } else {
            lastSyncTime = PrometheusUtils.getLastSyncedTimeString(mDevice, mContext);
        }

        boolean displayBattery = !mIsStandalone && mSupportBattery;
        if (displayBattery && mDevice.disableVibrateWhenBatteryVeryLow()) {
            BatteryIndicator batteryInfo = new BatteryIndicator(mDevice.getBatteryLevel());
            if (batteryInfo.isLowBattery()) {
                lastSyncTime = mContext.getString(R.string.vibration_disabled);
            }
        }

        settingsCard.setLastSyncTime(lastSyncTime);
    }

    /**
     * This reads the device's battery level at call time; passing null to the card covers
     * standalone entries and devices without battery support.
     */
    public void refreshBattery() {
        DeviceInfoCard settingsCard = (DeviceInfoCard) getSettingsCard();
        BatteryIndicator batteryInfo;
        if (!mIsStandalone && mSupportBattery) {
            batteryInfo = new BatteryIndicator(mDevice.getBatteryLevel());
        } else {
            batteryInfo = null;
        }
        settingsCard.setBattery(batteryInfo);
    }

    /**
     * During a firmware update the button reads updating_firmware and cannot be clicked.
     * Afterwards it reads syncing and is clickable again.
     */
    public void setOtaState(boolean isOtaing) {
        DeviceInfoCard settingsCard = (DeviceInfoCard) getSettingsCard();
        if (isOtaing) {
            settingsCard.setActionButtonText(R.string.updating_firmware);
            settingsCard.setActionButtonClickable(false);
        } else {
            settingsCard.setActionButtonText(R.string.syncing);
            settingsCard.setActionButtonClickable(true);
        }
    }

    /**
     * Showing the indicator sets the scanning label and makes the button clickable. Hiding it sets
     * the syncing label and makes the button unclickable, so clickability always follows the
     * indicator.
     */
    public void setInterruptable(boolean showInterruptIndicator) {
        DeviceInfoCard settingsCard = (DeviceInfoCard) getSettingsCard();
        if (showInterruptIndicator) {
            settingsCard.setActionButtonText(R.string.scanning);
        } else {
            settingsCard.setActionButtonText(R.string.syncing);
        }
        settingsCard.setInterruptIndicatorVisibility(showInterruptIndicator);
        settingsCard.setActionButtonClickable(showInterruptIndicator);

    }

    @Override
    public Device getDevice() {
        return mDevice;
    }

    @Override
    public boolean collectChanges(DeviceSettings deviceSettings) {
        return false;
    }

    /**
     * Does nothing when no listener has been set.
     */
    private void notifyNameEditModeChanged(boolean inEditMode) {
        if (mOnNameEditModeChangedListener != null) {
            mOnNameEditModeChangedListener.onNameEditModeChanged(inEditMode, mDevice);
        }
    }

    public void resetEditingName() {
        DeviceInfoCard settingsCard = (DeviceInfoCard) getSettingsCard();
        settingsCard.setName(mIsStandalone ? mContext.getString(R.string.android_tracking) : mDevice.getAlias());
    }

    /**
     * Returns the text currently in the card's name field, which can differ from the device alias
     * until it is saved.
     */
    public String getEditingName() {
        DeviceInfoCard settingsCard = (DeviceInfoCard) getSettingsCard();
        return settingsCard.getEditingName();
    }

    public boolean isEditingName() {
        return mIsEditingName;
    }

    /**
     * Only the card's edit mode is switched off here; mIsEditingName changes only when the focus
     * listener fires.
     */
    public void exitEditNameMode() {
        DeviceInfoCard settingsCard = (DeviceInfoCard) getSettingsCard();
        settingsCard.setNameEditMode(false);
    }

    public void setOnNameEditModeChangeListener(DeviceInfoController.OnNameEditModeChangedListener listener) {
        mOnNameEditModeChangedListener = listener;
    }

    public void setCurrentSync(boolean isCurrentSync) {
        mIsCurrentSync = isCurrentSync;
    }

    /**
     * mIsSyncing is cleared first because onMainActionClick chooses requestInterrupt while it is
     * true.
     */
    public void syncDevice() {
        mIsSyncing = false;
        ((DeviceInfoCard) getSettingsCard()).triggerMainAction();
    }

    /**
     * Only mDevice is replaced. mIsStandalone and mIsCurrent keep their constructor values, and
     * the card is not rebuilt by this call.
     */
    public void updateCurrentDevice(Device device) {
        mDevice = device;
    }
}
