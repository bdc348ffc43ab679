/*
 * Runs a hand calibration session over BLE. After connecting, it requests hands control, then lets
 * the client move hands repeatedly, and then either applies the positions and releases control
 * (save) or only releases control (exit). CalibrateClient is the app-facing handle: onStart links
 * client and communicator to each other, client calls go through this communicator, and move
 * requests only reach the device while moveHandsState is current. Results go back to the client
 * through its onRequestCalibrationFinish, onSaveCalibrationFinish and onDeviceDisconnected
 * callbacks.
 */
package com.obladex.prometheus.communite.ble;

import android.content.Context;

import com.obladex.prometheus.common.utils.CalibrationUtils;
import com.obladex.prometheus.communite.CommunicateMode;
import com.obladex.prometheus.communite.State;
import com.obladex.prometheus.device.Device;

import java.util.List;

public class SetCalibrateCommunicator extends LinkedCommunicator<SetCalibrateCommunicator.CalibrateSession> {
    private static final String TAG = "SetCalibrateCommunicator";

    public SetCalibrateCommunicator(Context context) {
        super(context);
    }

    @Override
    protected boolean shouldPlayAnimationAfterConnected() {
        return false;
    }

    @Override
    protected CalibrateSession createSession(Object... params) {
        // The session starts without a device or client; onStart fills in both.
        return new CalibrateSession(CommunicateMode.SET_CALIBRATION);
    }

    @Override
    protected boolean onStart(Object... params) {
        // onStart requires exactly two params, a Device followed by a CalibrateClient. Anything
        // else throws RuntimeException before the session is touched or any state starts.
        if (params.length == 0 || !(params[0] instanceof Device)) {
            throw new RuntimeException("Please specify a device.");
        }

        if (params.length != 2 || !(params[1] instanceof CalibrateClient)) {
            throw new RuntimeException("Please specify a LinkClient");
        }

        mCurrentSession.setDevice((Device) params[0]);
        mCurrentSession.client = (CalibrateClient) params[1];
        // This back-reference is the only place mCommunicator is set, so client methods depend on
        // onStart having run with that client.
        mCurrentSession.client.mCommunicator = this;

        // The connection check state is entered here; once connected, it continues with
        // requestCalibrationState from getStateAfterConnected.
        gotoState(new LinkedCommunicator.CheckingConnectionState());

        return true;
    }


    @Override
    protected BleState getStateAfterConnected() {
        return new requestCalibrationState();
    }


    private void sendRequestHandsControlWithDegree(List<CalibrationUtils.HandType> type, int degree, CalibrationUtils.HandDirect direction) {
        mBleAdapter.movingHandsWithDegree(degree, direction, type);
    }

    private void sendRequestHandsControlWithPos(List<CalibrationUtils.HandType> type, int pos, CalibrationUtils.HandDirect direction) {
        mBleAdapter.movingHandsWithPos(pos, direction, type);
    }


    /**
     * Returns true only when the current state is moveHandsState and no move is in flight.
     * Otherwise it returns false and sends nothing, so the caller can try again later;
     * updateWithPos behaves the same but reports nothing.
     */
    public boolean updateWithDegree(List<CalibrationUtils.HandType> type, int degree, CalibrationUtils.HandDirect direction) {
        boolean result = false;
        if (mCurrentSession != null) {
            State state = mCurrentSession.getState();
            if (state != null && state instanceof moveHandsState) {
                result = ((moveHandsState) state).startCalibrateWithDegree(type, degree, direction);
            }
        }
        return result;
    }

    public void updateWithPos(List<CalibrationUtils.HandType> type, int pos, CalibrationUtils.HandDirect direction) {
        if (mCurrentSession != null) {
            State state = mCurrentSession.getState();
            if (state != null && state instanceof moveHandsState) {
                ((moveHandsState) state).startCalibrateWithPos(type, pos, direction);
            }
        }
    }

    //----------------------------Save and exit------------------------------------------
    public void switchToSaveState() {
        // Switches state whatever the current state is, with no check that hands control was
        // granted.
        gotoState(new applyHandsPositionState());
    }

    public void switchToReleaseState() {
        gotoState(new releaseCalibrationState());
    }

    /****************************API For Client********************************* */
    public static abstract class CalibrateClient {
        private SetCalibrateCommunicator mCommunicator;
        /**
         * Records which exit path the client chose, set to false by saveCalibration and true by
         * exitWithoutSave before the state switch.
         */
        protected boolean mWithoutSave;

        public boolean updateHandsValueWithDegree(List<CalibrationUtils.HandType> type, int degree, CalibrationUtils.HandDirect direction) {
            return mCommunicator.updateWithDegree(type, degree, direction);
        }

        public void updateHandsValueWithPos(List<CalibrationUtils.HandType> type, int pos, CalibrationUtils.HandDirect direction) {
            mCommunicator.updateWithPos(type, pos, direction);
        }

        /**
         * Save goes through applyHandsPositionState and then releaseCalibrationState; the outcome
         * arrives via onSaveCalibrationFinish.
         */
        public void saveCalibration() {
            mWithoutSave = false;
            mCommunicator.switchToSaveState();
        }

        /**
         * Exit skips applying positions and goes straight to releasing control, which still
         * reports through onSaveCalibrationFinish.
         */
        public void exitWithoutSave() {
            mWithoutSave = true;
            mCommunicator.switchToReleaseState();
        }

        /**
         * The callbacks are no-ops by default; subclasses override the ones they need.
         */
        public void onRequestCalibrationFinish(boolean result) {
        }

        public void onSaveCalibrationFinish(boolean result) {
        }

        public void onDeviceDisconnected() {
        }

    }

    /****************************Session******************************** */
    static class CalibrateSession extends LinkedSession {
        public CalibrateClient client;

        public CalibrateSession(CommunicateMode communicateMode) {
            super(communicateMode);
        }
    }

    /****************************BLE states******************************** */
    private class requestCalibrationState extends BleState {

        @Override
        public boolean onEnter() {
            // The client learns the outcome of this request through onRequestCalibrationFinish,
            // whether it succeeds, fails, times out or the device disconnects.
            mBleAdapter.requestHandsControl();
            return true;
        }

        @Override
        public boolean handleOnRequestHandsControlCompleted(boolean success) {
            // The client is notified before the state change, so moves sent from inside that
            // callback still find requestCalibrationState current and are dropped.
            if (success) {
                mCurrentSession.client.onRequestCalibrationFinish(true);
                gotoState(new moveHandsState());
            } else {
                mCurrentSession.client.onRequestCalibrationFinish(false);
                stop(271);
            }
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            mCurrentSession.client.onRequestCalibrationFinish(false);
            stop(601);
            return true;
        }

        @Override
        public boolean handleTimeout() {
            mCurrentSession.client.onRequestCalibrationFinish(false);
            stop(279);
            return true;
        }

    }

    private class moveHandsState extends BleState {
        /**
         * Gates moves to one at a time. The flag is set when a move is sent and cleared by the
         * completion callback whether or not the move succeeded, or when the session ends.
         */
        private boolean mSending;

        public void startCalibrateWithPos(List<CalibrationUtils.HandType> type, int pos, CalibrationUtils.HandDirect direction) {
            if (!mSending) {
                sendRequestHandsControlWithPos(type, pos, direction);
                mSending = true;
            }
        }

        public boolean startCalibrateWithDegree(List<CalibrationUtils.HandType> type, int degree, CalibrationUtils.HandDirect direction) {
            boolean result = false;
            if (!mSending) {
                sendRequestHandsControlWithDegree(type, degree, direction);
                mSending = true;
                result = true;
            }
            return result;
        }

        @Override
        public boolean onEnter() {
            return true;
        }

        @Override
        public boolean handleOnMovingHandsCompleted(boolean success) {
            mSending = false;
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            // A disconnect and a timeout both report onDeviceDisconnected to the client, each with
            // its own stop code.
            mCurrentSession.client.onDeviceDisconnected();
            stop(601);
            mSending = false;
            return true;
        }

        @Override
        public boolean handleTimeout() {
            mCurrentSession.client.onDeviceDisconnected();
            stop(269);
            mSending = false;
            return true;
        }

        @Override
        public int getTimeout() {
            // The state waits on the user for as long as adjustment takes, so its timeout is
            // Integer.MAX_VALUE.
            return Integer.MAX_VALUE;
        }
    }

    private class applyHandsPositionState extends BleState {

        @Override
        public boolean onEnter() {
            mBleAdapter.applyHandsPosition();
            return true;
        }

        @Override
        public boolean handleOnApplyHandPositionCompleted(boolean success) {
            // On success the positive save result is not reported here; it comes from
            // releaseCalibrationState once control is released.
            if (success) {
                gotoState(new releaseCalibrationState());
            } else {
                mCurrentSession.client.onSaveCalibrationFinish(false);
                stop(251);
            }
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            mCurrentSession.client.onSaveCalibrationFinish(false);
            stop(601);
            return true;
        }

        @Override
        public boolean handleTimeout() {
            mCurrentSession.client.onSaveCalibrationFinish(false);
            stop(259);
            return true;
        }
    }

    /**
     * Shared by both the save and exit paths; only a successful release reports
     * onSaveCalibrationFinish(true) and ends with code 0.
     */
    private class releaseCalibrationState extends BleState {

        @Override
        public boolean onEnter() {
            mBleAdapter.releaseHandsControl();
            return true;
        }

        @Override
        public boolean handleOnReleaseHandsControlCompleted(boolean success) {
            if (success) {
                mCurrentSession.client.onSaveCalibrationFinish(true);
                stop(0);
            } else {
                mCurrentSession.client.onSaveCalibrationFinish(false);
                stop(281);
            }
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            mCurrentSession.client.onSaveCalibrationFinish(false);
            stop(601);
            return true;
        }

        @Override
        public boolean handleTimeout() {
            mCurrentSession.client.onSaveCalibrationFinish(false);
            stop(289);
            return true;
        }
    }

}
