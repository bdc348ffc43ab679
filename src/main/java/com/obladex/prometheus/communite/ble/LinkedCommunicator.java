/*
 * Gets the session's Device connected over BLE, then hands control to the state a subclass returns
 * from getStateAfterConnected(). The constructor reads a MAC address cached for the current
 * device's serial number and stops streaming unless it is itself a StreamingCommunicator. It then
 * builds shineDevice from that address. Each run starts in CheckingConnectionState, which reuses a
 * live link with a matching serial, connects by the cached address, or falls back to
 * FindingDeviceState to scan by serial and cache the address it finds. After connecting,
 * onDeviceConnected can play and stop an animation before the subclass state begins. onPostStop
 * may restart streaming on the UI handler and then clears this communicator from
 * CommunicateManager.
 */
package com.obladex.prometheus.communite.ble;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evlaria.ble.shine.ShineDevice;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;
import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.communite.CommunicateMode;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.service.PedometerService;

/**
 * Subclasses supply a session type S that carries a Device, plus the state to enter once the
 * device is connected.
 */
public abstract class LinkedCommunicator<S extends LinkedCommunicator.LinkedSession> extends BleCommunicator<S> {

    /**
     * Checked for null in CheckingConnectionState and onRetry: a non-null device lets the
     * communicator connect by address instead of scanning.
     */
    protected ShineDevice shineDevice;

    public LinkedCommunicator(Context context) {
        super(context);

        String serialNumber = DeviceManager.getInstance().getCurrentDevice().getSerialNumber();
        // FindingDeviceState saves this address under "mac_address" plus the serial after a
        // successful scan. Null is the default when nothing has been cached yet.
        String macAddress = SharedPreferencesUtils.sharedInstance().getInfo("device_cache", "mac_address" + serialNumber, null);
        Log.e("LINKED", "mac: " + macAddress);

        // Runs before the adapter and callback are set up, so StreamingManager is asked to stop
        // streaming before this communicator starts using the adapter.
        stopStreaming();

        initBleAdapter(context);
        initBleCallback(context);

        shineDevice = mBleAdapter.createShineDevice(macAddress);
    }

    private void stopStreaming() {
        // A StreamingCommunicator skips this so that it does not stop streaming for itself.
        if (!(this instanceof StreamingCommunicator)) {
            // Pause streaming before talking to the device
            StreamingManager.getInstance().stopAll();
        }
    }

    @Override
    protected boolean onStart(Object... objects) {
        // The first start argument must be the Device to talk to. LinkedSession.setStartParams
        // applies the same check, and anything else throws.
        if (objects.length == 0 || !(objects[0] instanceof Device)) {
            throw new RuntimeException("Please specify a device using start(Device).");
        }
        mCurrentSession.setDevice((Device) objects[0]);
        // Every run begins by checking for an existing connection that can be reused.
        gotoState(new CheckingConnectionState());
        return true;
    }

    /**
     * The state a subclass enters once the device is connected and any connection animation is
     * over. It does the communicator's actual work.
     */
    protected abstract BleState getStateAfterConnected();

    protected boolean isConflictingWithStreaming() {
        return true;
    }

    protected boolean allowStreamingAfterStopped() {
        return true;
    }

    @Override
    protected void onRetry(Object... objects) {
        super.onRetry(objects);

        // The previous profile is closed before retrying. The retry then reconnects by cached
        // address when shineDevice exists, otherwise it scans again.
        closeShineProfile();
        if (shineDevice != null) {
            mCurrentSession.setSdkDevice(shineDevice);
            gotoState(new ConnectingState());
        } else {
            gotoState(new FindingDeviceState());
        }
    }

    @Override
    protected void onPostStop(final int reason) {
        // Read into a final local so the posted Runnable has the serial number without going back
        // to the session later.
        final String deviceSerialNumber = mCurrentSession.getDevice().getSerialNumber();
        // Streaming restarts only when all three checks pass. With the default hooks, which all
        // return true, this reduces to StreamingManager.needStartStreaming for the device.
        if (allowStreamingAfterStopped() && StreamingManager.needStartStreaming(mCurrentSession.getDevice()) && isConflictingWithStreaming()) {
            log("Start streaming with no delay");
            // Runs later through the UI handler rather than inline, after the retry count is set
            // back to 0.
            PrometheusApplication.getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    StreamingManager.getInstance().setCountRetry(0);
                    StreamingManager.getInstance().startStreaming(deviceSerialNumber, 0);
                }
            });
        }
        super.onPostStop(reason);
        // Releases this communicator from CommunicateManager after the base stop handling.
        CommunicateManager.getInstance().clearCommunicator();
    }

    /**
     * Called by the connecting and checking states once a link exists. It records the firmware
     * revision as it was at connect time, then either plays the connection animation or goes
     * straight to the subclass state.
     */
    void onDeviceConnected() {
        mCurrentSession.setInitialFirmwareRevisionString(mCurrentSession.getDevice().getFirmwareRevisionString());
        if (shouldPlayAnimationAfterConnected()) {
            gotoState(new PlayingAnimationState());
        } else {
            onConnectedAnimationPlayed();
        }
    }

    private void onConnectedAnimationPlayed() {
        gotoState(getStateAfterConnected());
    }

    /**
     * Subclasses return false to skip both PlayingAnimationState and StoppingAnimationState.
     */
    protected boolean shouldPlayAnimationAfterConnected() {
        return true;
    }

    /**
     * Session for linked communicators. setStartParams requires the first start argument to be the
     * Device, matching the check in onStart.
     */
    static class LinkedSession extends BleSession {

        public LinkedSession(CommunicateMode mode) {
            super(mode);
        }

        @Override
        public void setStartParams(Object... objects) {
            super.setStartParams(objects);
            if (objects.length == 0 || !(objects[0] instanceof Device)) {
                throw new RuntimeException("Please specify a device using start(Device).");
            }
            setDevice((Device) objects[0]);
        }

    }

    /**
     * Runs the base handling first and returns false if it declines. Otherwise it stores the
     * adapter's firmware version on the device's pedometer and persists it. When needCheckingFw()
     * holds, it also asks the device API to download the latest firmware for the model number.
     */
    @Override
    protected boolean handleOnDeviceConnected() {
        if (!super.handleOnDeviceConnected()) {
            return false;
        }

        Pedometer pedometer = mCurrentSession.getDevice().getPedometer();
        pedometer.setFirmwareRevisionString(mBleAdapter.getFirmwareVersion());
        PedometerService.getInstance().saveOrUpdateDevice(pedometer);

        if (needCheckingFw()) {
            String modelNumber = mCurrentSession.getDevice().getModelNumber();
            log("Start to check firmware for model " + modelNumber);
            APIClient.DeviceApi.downloadLatestFirmwareWithHandler(null, modelNumber);
        }

        return true;
    }

    /**
     * Ends the connection animation, then moves to getStateAfterConnected() whatever the
     * completion result. A disconnect stops with 601 and a timeout with 69.
     */
    class StoppingAnimationState extends BleState {
        @Override
        public boolean onEnter() {
            // Posting the completion at the front of the handler queue makes
            // handleOnStopAnimationCompleted run after onEnter returns, as if the device had
            // reported it.
            if (mCurrentSession.getDevice().canAnimationAutoStop()) {
                // The animation stops by itself on this device, so just report completion
                mHandler.postAtFrontOfQueue(new Runnable() {

                    @Override
                    public void run() {
                        log("Animation will stop by itself");
                        handleOnStopAnimationCompleted(true);
                    }
                });
            } else {
                mBleAdapter.stopAnimation();
            }
            return true;
        }

        @Override
        public boolean handleOnStopAnimationCompleted(boolean succeed) {
            onConnectedAnimationPlayed();
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            stop(601);
            return true;
        }

        @Override
        public boolean handleTimeout() {
            stop(69);
            return true;
        }
    }

    /**
     * On success the animation is then stopped via StoppingAnimationState. On failure the stop
     * step is skipped and the post-connect state follows directly. A disconnect stops with 601 and
     * a timeout with 59.
     */
    class PlayingAnimationState extends BleState {
        @Override
        public boolean onEnter() {
            mBleAdapter.playAnimation();
            return true;
        }

        @Override
        public boolean handleOnPlayAnimationCompleted(boolean succeed) {
            if (succeed) {
                gotoState(new StoppingAnimationState());
            } else {
                onConnectedAnimationPlayed();
            }
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            stop(601);
            return true;
        }

        @Override
        public boolean handleTimeout() {
            stop(59);
            return true;
        }
    }

    /**
     * Connects to the session's SDK device, which CheckingConnectionState, FindingDeviceState or
     * onRetry sets before entering this state.
     */
    class ConnectingState extends BleState {

        @Override
        public boolean onEnter() {
            // The connect call is posted rather than made inside onEnter, so it runs after the
            // state change. Front-of-queue placement puts it ahead of other pending messages.
            mHandler.postAtFrontOfQueue(new Runnable() {

                @Override
                public void run() {
                    connect();
                }
            });
            return true;
        }

        private void connect() {
            ShineDevice device = mCurrentSession.getSdkDevice();
            log("Try to connect profile: sn=" + device.getSerialNumber() + ", mac=" + device.getAddress());
            // A false return means the attempt never started, so the run stops with 31 at once
            // instead of waiting out the 50000 ms timeout.
            if (!mBleAdapter.connectDevice(device, getContext())) {
                log("Connect failed immediately");
                stop(31);
            }
        }

        @Override
        public boolean isInterruptable() {
            // Only the first attempt can be interrupted; once retries have begun, this returns
            // false.
            return mCurrentSession.getRetries() == 0;
        }

        @Override
        public int getTimeout() {
            return 50000;
        }

        @Override
        public boolean handleOnDeviceConnected() {
            onDeviceConnected();
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            stop(31);
            return true;
        }

        @Override
        public boolean handleTimeout() {
            // No connection within 50000 ms stops the run with 39.
            stop(39);
            return true;
        }
    }

    /**
     * Scans for the session device by serial number for up to 15 s. onExit stops scanning on any
     * transition out, including the move to ConnectingState.
     */
    class FindingDeviceState extends BleState {
        @Override
        public boolean onEnter() {
            log("Finding..." + mCurrentSession.getDevice().getSerialNumber());
            if (!mBleAdapter.startScanning()) {
                log("Start scanning failed");
                // Posting the stop keeps the state from changing while onEnter is still running.
                mHandler.postAtFrontOfQueue(new Runnable() {

                    @Override
                    public void run() {
                        stop(15);
                    }
                });
            }
            return true;
        }

        @Override
        public boolean isInterruptable() {
            return mCurrentSession.getRetries() == 0;
        }

        @Override
        public void onExit() {
            mBleAdapter.stopScanning();
        }

        @Override
        public int getTimeout() {
            return 15 * 1000;
        }

        @Override
        public boolean handleOnDeviceScanned(ShineDevice sdkDevice, int rssi) {
            // Null devices, devices with an empty serial and devices with any other serial are
            // ignored, yet still reported as handled.
            if (sdkDevice != null && !TextUtils.isEmpty(sdkDevice.getSerialNumber())
                    && sdkDevice.getSerialNumber().equals(mCurrentSession.getDevice().getSerialNumber())) {
                log("Device found");
                // Set before entering ConnectingState, whose connect() reads it from the session.
                mCurrentSession.setSdkDevice(sdkDevice);

                // Persist the mac address
                SharedPreferencesUtils.sharedInstance().saveInfo("device_cache", "mac_address" + sdkDevice.getSerialNumber(), sdkDevice.getAddress());
                gotoState(new ConnectingState());
            }
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            // Returns false, so a disconnect while scanning is not handled by this state.
            return false;
        }

        @Override
        public boolean handleTimeout() {
            stop(16);
            return true;
        }
    }

    /**
     * Chooses, in this order, between reusing a live connection, connecting by cached address, and
     * scanning.
     */
    class CheckingConnectionState extends BleState {

        @Override
        public boolean onEnter() {
            mHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    checkConnection();
                }
            });
            return true;
        }

        private void checkConnection() {

            boolean isConnected = isAlreadyConnected();
            // The same flag sets both values, so connectionReused is true only when this check
            // found a matching link.
            mCurrentSession.setConnected(isConnected);
            mCurrentSession.setConnectionReused(isConnected);

            MLog.e(mCurrentSession.toString(), "checkConnection - isConnected : " + isConnected);

            if (isConnected) {
                log("Already connected, pretend connected by SDK");
                // Calls the communicator's handler directly, as if the SDK had just reported a
                // connection. This way the pedometer update and firmware check still run for a
                // reused link.
                LinkedCommunicator.this.handleOnDeviceConnected();
            } else if (shineDevice == null) {
                gotoState(new FindingDeviceState());
            } else {
                log("ConnectingState with shineDevice built from mac");
                mCurrentSession.setSdkDevice(shineDevice);
                gotoState(new ConnectingState());
            }
        }

        /**
         * Returns true only when the adapter is connected and its device's serial equals the
         * session device's serial. The matching device also becomes the session SDK device. A null
         * adapter device leaves sn as "", so equals is never passed null.
         */
        private boolean isAlreadyConnected() {
            boolean isConnected = false;

            if (mBleAdapter.isConnected()) {
                log("Found connected device");
                ShineDevice device = mBleAdapter.getDevice();
                String sn = "";
                if (device != null) {
                    sn = device.getSerialNumber();
                }

                if (mCurrentSession.getDevice().getSerialNumber().equals(sn)) {
                    mCurrentSession.setSdkDevice(device);
                    log("Connected device is just what we need, reuse the connection");
                    isConnected = true;
                } else {
                    log("Connected device not match");
                    isConnected = false;
                }
            }

            return isConnected;
        }

        @Override
        public boolean handleOnDeviceConnected() {
            onDeviceConnected();
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            // A disconnect while checking falls back to the same choice as checkConnection:
            // connect by address if possible, otherwise scan.
            if (shineDevice != null) {
                mCurrentSession.setSdkDevice(shineDevice);
                gotoState(new ConnectingState());
            } else {
                gotoState(new FindingDeviceState());
            }
            return true;
        }

        @Override
        public boolean handleTimeout() {
            // Returns false, leaving a timeout in this state unhandled here.
            return false;
        }
    }
}
