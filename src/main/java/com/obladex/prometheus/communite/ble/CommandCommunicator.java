/*
 * Keeps a connection open for commands issued one at a time. After connecting, the session stays
 * in UnlimitedState, whose timeout and disconnect handlers do nothing and return false. The public
 * methods send animation, connection-parameter and configuration requests through the adapter. The
 * four matching completions go to the caller's callback first and then to the base handling.
 */
package com.obladex.prometheus.communite.ble;

import android.content.Context;

import com.evlaria.ble.shine.ShineConnectionParameters;
import com.evlaria.ble.shine.ShineProperty;
import com.obladex.prometheus.communite.CommunicateMode;

import java.util.Hashtable;

public class CommandCommunicator extends LinkedCommunicator<LinkedCommunicator.LinkedSession> {

    private final BleCallback mCommandCallback;

    public CommandCommunicator(Context context, BleCallback commandCallback) {
        super(context);
        mCommandCallback = commandCallback;
    }

    @Override
    protected BleState getStateAfterConnected() {
        return new UnlimitedState();
    }

    @Override
    protected LinkedSession createSession(Object... args) {
        return new LinkedSession(CommunicateMode.COMMAND);
    }

    // Forward the results to the command callback

    @Override
    protected boolean handleOnPlayAnimationCompleted(boolean result) {
        // The callback's return value is ignored. This method returns whatever the base handler
        // returns.
        mCommandCallback.handleOnPlayAnimationCompleted(result);
        return super.handleOnPlayAnimationCompleted(result);
    }

    @Override
    protected boolean handleOnStopAnimationCompleted(boolean result) {
        mCommandCallback.handleOnStopAnimationCompleted(result);
        return super.handleOnStopAnimationCompleted(result);
    }

    @Override
    protected boolean handleOnGetConfigurationCompleted(boolean result, Hashtable<ShineProperty, Object> configValues) {
        mCommandCallback.handleOnGetConfigurationCompleted(result, configValues);
        return super.handleOnGetConfigurationCompleted(result, configValues);
    }

    @Override
    protected boolean handleSetConnectionParameterCompleted(boolean result) {
        mCommandCallback.handleOnSetConnectionParameterCompleted(result);
        return super.handleSetConnectionParameterCompleted(result);
    }

    // Commands

    public void playAnimation() {
        mBleAdapter.playAnimation();
    }

    public void stopAnimation() {
        mBleAdapter.stopAnimation();
    }

    public void setConnectionParameters(float interval, int latency, int timeout) {
        // The three arguments are passed unchanged to ShineConnectionParameters, and the adapter
        // starts applying them. The result arrives through handleSetConnectionParameterCompleted.
        ShineConnectionParameters connectionParameters = new ShineConnectionParameters(interval, latency, timeout);
        mBleAdapter.startSettingConnectionParams(connectionParameters);
    }

    public void getConfig() {
        mBleAdapter.startGettingDeviceConfiguration();
    }

    /**
     * Has no per-step logic, so every command completion not forwarded above falls through to
     * BleState's logged defaults.
     */
    class UnlimitedState extends BleState {

        @Override
        public boolean handleTimeout() {
            return false;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            return false;
        }
    }
}
