/*
 * Builds the device action card with a "show my device" button and a remove button, both acting on
 * the Device set through setDeviceAction. The two setters decide whether the show row appears and
 * what it says. Each action first passes a gate: it runs at once if checkMac accepts the cached
 * BLE address for the serial. Otherwise it runs only when requestSyncPermission returns false and
 * checkLocationEnabled returns true. Removal skips the gate for standalone devices, for the two
 * pedometer types tested, and for a null device.
 */
package com.obladex.prometheus.ui.device.controller;

import android.content.Context;

import com.obladex.prometheus.common.utils.PermissionUtil;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;
import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.communite.ble.BleAdapter;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.device.DeviceSettings;
import com.obladex.prometheus.ui.device.SettingsContext;
import com.obladex.prometheus.ui.device.card.DeviceActionCard;
import com.obladex.prometheus.ui.device.card.SettingsCard;

public class DeviceActionController extends SettingsController {
    /**
     * Both values are read only in createSettingsCard, so they must be set before the card is
     * built.
     */
    private boolean mIsShowDeviceSupported;
    private String mShowDeviceDescription;
    private Device mDevice;

    public DeviceActionController(Context context, SettingsContext settingsContext) {
        super(context, settingsContext);
    }

    @Override
    public void onSettingsUpdated() {

    }

    public void setIsShowDeviceSupported(boolean supported) {
        mIsShowDeviceSupported = supported;
    }

    public void setShowDeviceDescription(String description) {
        mShowDeviceDescription = description;
    }

    @Override
    protected SettingsCard createSettingsCard() {
        DeviceActionCard card = new DeviceActionCard(mContext);
        card.inflateCard();
        card.setShowDeviceVisible(mIsShowDeviceSupported);
        if (mIsShowDeviceSupported) {
            card.setShowDeviceDescription(mShowDeviceDescription);
        }
        card.setOnButtonsClickListener(new DeviceActionCard.DeviceActionListener() {
            @Override
            public void onShowMyDevice() {
                // mDevice must already be set when this runs, since its serial number forms the
                // key "mac_address" plus serial in "device_cache".
                String mac = SharedPreferencesUtils.sharedInstance().getInfo("device_cache","mac_address" + mDevice.getSerialNumber(),null);
                if(BleAdapter.getInstance().checkMac(mac)){
                    CommunicateManager.getInstance().showDevice(mDevice);
                }else{
                    // The single & evaluates both calls every time, so the location check runs
                    // even after a permission request.
                    boolean isSuc =  !PermissionUtil.requestSyncPermission(mContext)&CommunicateManager.checkLocationEnabled();
                    if(isSuc){
                        CommunicateManager.getInstance().showDevice(mDevice);
                    }
                }

            }

            @Override
            public void onRemoveDevice() {
                // Only a non-null, non-standalone device whose pedometer passes neither type check
                // goes through the BLE/permission gate. Every other case, including a null
                // mDevice, calls unlinkDevice straight away.
                if (mDevice != null && !mDevice.isStandalone() && !mDevice.getPedometer().isVaporDevice() && !mDevice.getPedometer().isPebbleDevice()) {
                    String mac = SharedPreferencesUtils.sharedInstance().getInfo("device_cache","mac_address" + mDevice.getSerialNumber(),null);
                    if(BleAdapter.getInstance().checkMac(mac)){
                        CommunicateManager.getInstance().unlinkDevice(mDevice);
                    }else{
                        boolean isSuc =  !PermissionUtil.requestSyncPermission(mContext)&CommunicateManager.checkLocationEnabled();
                        if(isSuc){
                            CommunicateManager.getInstance().unlinkDevice(mDevice);
                        }
                    }
                } else {
                    CommunicateManager.getInstance().unlinkDevice(mDevice);
                }
            }
        });
        return card;
    }

    /**
     * Supplies the device both button actions work on; nothing else in this class assigns mDevice.
     */
    public void setDeviceAction(Device device) {
        mDevice = device;
    }

    @Override
    public boolean collectChanges(DeviceSettings settingsChanges) {
        return false;
    }

    @Override
    public void onSyncingStateChanged(boolean isSyncing) {
        // Passes each syncing change on to the card.
        super.onSyncingStateChanged(isSyncing);
        ((DeviceActionCard)getSettingsCard()).setSyncingState(isSyncing);
    }
}
