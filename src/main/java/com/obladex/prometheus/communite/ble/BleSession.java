/*
 * Holds the state of one Bluetooth session with a device: the app's device model, the SDK device,
 * connection flags, battery, today's points, OTA progress and the firmware revision seen at the
 * start. Communicators set these values while the session runs. When the base Session builds its
 * log, onBuildLog copies them into mSessionLog.
 */
package com.obladex.prometheus.communite.ble;

import android.text.TextUtils;

import com.evlaria.ble.shine.ShineDevice;
import com.obladex.prometheus.ble.SyncUtils;
import com.obladex.prometheus.common.utils.BatteryEstimationUtils;
import com.obladex.prometheus.communite.CommunicateMode;
import com.obladex.prometheus.communite.Session;
import com.obladex.prometheus.device.Device;

import java.util.List;

public class BleSession extends Session<BleState> {

    private boolean mConnected;
    private boolean mConnectionReused;
    /**
     * Secondary code recorded when connecting fails. Zero means none was recorded, and in that
     * case onBuildLog leaves the session failure code as it is.
     */
    private int mConnectingFailureCode;
    protected int mNonRepetitiveAlarmTimeOffsetInSecs;
    private Device mDevice;
    private ShineDevice mSdkDevice;
    /**
     * Starts at -1, so a log built before any reading is set records -1 rather than 0.
     */
    private int mBattery = -1;
    private int mTodayPoints;
    private boolean mIsOtaing;
    private float mLastOtaProgress;
    /**
     * Firmware revision captured at the start of the session. It is logged next to the device's
     * current revision, so the two can be compared.
     */
    private String mInitialFirmwareRevisionString;

    public BleSession(CommunicateMode mode) {
        super(mode);
    }

    public void setDevice(Device device) {
        this.mDevice = device;
    }

    public Device getDevice() {
        return mDevice;
    }

    public void setSdkDevice(ShineDevice sdkDevice) {
        this.mSdkDevice = sdkDevice;
    }

    public ShineDevice getSdkDevice() {
        return mSdkDevice;
    }

    public void setConnected(boolean connected) {
        mConnected = connected;
    }

    public boolean isConnected() {
        return this.mConnected;
    }

    public void setConnectionReused(boolean connectionReused) {
        this.mConnectionReused = connectionReused;
    }

    public void setConnectingFailureCode(int connectingFailureCode) {
        this.mConnectingFailureCode = connectingFailureCode;
    }

    public void setBattery(int batt) {
        mBattery = batt;
    }

    public void logEstimatedBattery(int estimatedBattery) {
        // 1000 means no estimation is available
        if (estimatedBattery != 1000){
            mSessionLog.addData("estimatedBattery", estimatedBattery);
        }
    }

    public void logDevicePoint(int devicePoint) {
        mSessionLog.addData("device_point", devicePoint);
    }

    public void logAccumulatedPoint(int accumulatedPoint) {
        mSessionLog.addData("accumulated_point", accumulatedPoint);
    }

    public void setTodayPoints(int todayPoints) {
        this.mTodayPoints = todayPoints;
    }

    public int getTodayPoints() {
        return this.mTodayPoints;
    }

    public void setOtaing(boolean isOtaing) {
        this.mIsOtaing = isOtaing;
    }

    public boolean isOtaing() {
        return mIsOtaing;
    }

    public void setLastOtaProgress(float progress) {
        mLastOtaProgress = progress;
    }

    public float getLastOtaProgress() {
        return mLastOtaProgress;
    }

    public void setInitialFirmwareRevisionString(String firmwareRevisionString) {
        this.mInitialFirmwareRevisionString = firmwareRevisionString;
    }

    /**
     * Returns true only for the seven codes listed. Every other code, including 0, returns false.
     */
    public boolean shouldRetryIfFailed(int failureCode) {
        return failureCode == 91 ||
               failureCode == 99 ||
               failureCode == 111 ||
               failureCode == 119 ||
               failureCode == 151 ||
               failureCode == 159 ||
               failureCode == 81;
    }

    @Override
    protected void onBuildLog() {
        // The base log is built first, so the fields below are added on top of it and can override
        // its failure code.
        super.onBuildLog();
        Device device = mDevice;
        int failureCode = getFailureCode();
        // The failure code is rewritten only when a connecting code was recorded and the session
        // failed with one of these four codes. Then SyncUtils derives the code from both values.
        // For example, failure 31 with connecting code 0 stays 31.
        if (mConnectingFailureCode != 0
                && (failureCode == 31
                || failureCode == 39
                || failureCode == 41
                || failureCode == 49)) {
            SyncUtils syncUtils = SyncUtils.getInstance();
            mSessionLog.setFailureCode(syncUtils.getFailureReasonByConnectFailCode(failureCode, mConnectingFailureCode));
        }
        mSessionLog.setFirmwareRevisionString(device.getFirmwareRevisionString());
        mSessionLog.setInitialFirmwareRevisionString(mInitialFirmwareRevisionString);
        mSessionLog.setModelNumber(device.getModelNumber());
        mSessionLog.setDeviceType(device.getPedometer().getDeviceType());
        // Takes the serial from the device model when it is valid, otherwise from the SDK device.
        // An empty result skips both the serial and the battery records.
        String serialNumber = "";
        if (device.isValid()) {
            serialNumber = device.getSerialNumber();
        } else if (mSdkDevice != null) {
            serialNumber = mSdkDevice.getSerialNumber();
        }
        if (!TextUtils.isEmpty(serialNumber)) {
            mSessionLog.setSerialNumberString(serialNumber);
            List<BatteryEstimationUtils.BatteryRecord> batteryRecords = BatteryEstimationUtils.getBatteryRecords(serialNumber);
            // Battery records are attached only when the lookup for this serial returns at least
            // one entry.
            if(!batteryRecords.isEmpty()) {
                mSessionLog.addData("batteryRecords", batteryRecords);
            }
        }
        // Always logged, as -1 when setBattery was never called.
        mSessionLog.addData("battery", mBattery);
        mSessionLog.addData("isConnectionReused", (mConnectionReused));
    }
}
