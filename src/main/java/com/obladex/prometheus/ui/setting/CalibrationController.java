/*
 * Coordinates a calibration session. Subclasses supply the context, toolbar updates, navigation
 * and exit, while this class forwards hand movements to a SetCalibrateCommunicator.CalibrateClient
 * and passes that client's callbacks on to each registered CalibrationFlowListener.
 * startCalibration hands the client to CommunicateManager, and saveCalibration or exitWithoutSave
 * then end the session through the same client.
 */
package com.obladex.prometheus.ui.setting;

import android.content.Context;
import android.os.Bundle;

import com.obladex.prometheus.common.utils.CalibrationUtils;
import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.communite.Communicator;
import com.obladex.prometheus.communite.ble.SetCalibrateCommunicator;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.service.DeviceManager;

import java.util.ArrayList;
import java.util.List;

public abstract class CalibrationController {
    public abstract Context getContext();

    public abstract void requestUpdateToolbar(CalibrationToolbarConfiguration configuration);

    public abstract void navigateTo(CalibrationBaseFragment fragment,
                                    Bundle args, boolean animate);

    public abstract void navigateBack();

    public abstract void exitCalibrate(int resultCode);

    /**
     * The list holds no duplicates, because addFlowListener skips a listener that is already
     * present.
     */
    private List<CalibrationFlowListener> mCalibrationFlowListeners = new ArrayList<CalibrationFlowListener>();
    protected Device mDevice;

    public void setDevice(Device device) {
        mDevice = device;
    }

    public Device getDevice() {
        return mDevice;
    }

    public void addFlowListener(CalibrationFlowListener listener) {
        if (!mCalibrationFlowListeners.contains(listener))
            mCalibrationFlowListeners.add(listener);
    }

    public void removeFlowListener(CalibrationFlowListener listener) {
        if (mCalibrationFlowListeners.contains(listener))
            mCalibrationFlowListeners.remove(listener);
    }

    /**
     * The methods have empty bodies, so a listener overrides only the events it needs.
     */
    public abstract static class CalibrationFlowListener {
        public void onRequestCalibrationFinish(boolean success) {
        }

        public void onReleaseCalibrationFinish(boolean success,
                                               boolean withoutSave) {
        }

        public void onDeviceDisconnect() {
        }
    }

    /**
     * Forwards to mCalibrateClient and returns its result unchanged.
     */
    public boolean handleAngleChangedWithDegree(
            List<CalibrationUtils.HandType> handTypes, int degree,
            CalibrationUtils.HandDirect dir) {
        return mCalibrateClient.updateHandsValueWithDegree(handTypes, degree,
                dir);
    }

    public void handleAngleChangedWithPos(
            List<CalibrationUtils.HandType> handTypes, int pos,
            CalibrationUtils.HandDirect dir) {
        mCalibrateClient.updateHandsValueWithPos(handTypes, pos, dir);
    }

    /**
     * Each callback loops over a copy of the listener list, so a listener can add or remove
     * listeners while it is being notified without causing a ConcurrentModificationException.
     */
    protected SetCalibrateCommunicator.CalibrateClient mCalibrateClient = new SetCalibrateCommunicator.CalibrateClient() {
        @Override
        public void onRequestCalibrationFinish(boolean isSuccess) {
            List<CalibrationFlowListener> except = new ArrayList<CalibrationFlowListener>(
                    mCalibrationFlowListeners);
            for (CalibrationFlowListener listener : except) {
                listener.onRequestCalibrationFinish(isSuccess);
            }
        }

        @Override
        public void onSaveCalibrationFinish(boolean isSuccess) {
            List<CalibrationFlowListener> except = new ArrayList<CalibrationFlowListener>(
                    mCalibrationFlowListeners);
            for (CalibrationFlowListener listener : except) {
                // Both saving and exiting without saving finish here, and mWithoutSave is passed
                // as the withoutSave argument.
                listener.onReleaseCalibrationFinish(isSuccess, mWithoutSave);
            }
        }

        @Override
        public void onDeviceDisconnected() {
            List<CalibrationFlowListener> except = new ArrayList<CalibrationFlowListener>(
                    mCalibrationFlowListeners);
            for (CalibrationFlowListener listener : except) {
                listener.onDeviceDisconnect();
            }
        }
    };

    public boolean startCalibration(Communicator.CommunicationResultCallback callback) {
        // Uses the current device from DeviceManager, not the mDevice set through setDevice.
        Device device = DeviceManager.getInstance().getCurrentDevice();
        return CommunicateManager.getInstance().startCalibration(device, mCalibrateClient, callback);
    }

    public void saveCalibration() {
        mCalibrateClient.saveCalibration();
    }

    public void exitWithoutSave() {
        mCalibrateClient.exitWithoutSave();
    }
}
