/*
 * Removes a button's links. After connecting, without playing an animation, the first state asks
 * the adapter to unmap all events. When that succeeds, the second state removes the system bond if
 * the device is bonded, then stops the session with code 0. A rejected unmapping, a timeout or a
 * disconnect each stops the session with its own code.
 */
package com.obladex.prometheus.communite.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.obladex.prometheus.communite.CommunicateMode;
import com.obladex.prometheus.device.Device;

public class CleanUpButtonCommunicator extends LinkedCommunicator<CleanUpButtonCommunicator.UnLinkButtonSession> {

    private static final String TAG = CleanUpButtonCommunicator.class.getSimpleName();

    public CleanUpButtonCommunicator(Context context) {
        super(context);
    }

    @Override
    protected boolean shouldPlayAnimationAfterConnected() {
        return false;
    }

    @Override
    protected UnLinkButtonSession createSession(Object... args) {
        // args[0] must be a Device. If it is missing, this throws ArrayIndexOutOfBoundsException;
        // if it has another type, it throws ClassCastException.
        return new UnLinkButtonSession(CommunicateMode.CLEAN_LINK_BUTTON_MAPPINGS, (Device) args[0]);
    }

    @Override
    protected BleState getStateAfterConnected() {
        return new UnMappingAllEventsState();
    }

    private class UnMappingAllEventsState extends BleState {

        @Override
        public boolean onEnter() {
            mBleAdapter.unmapAllEvents();
            return true;
        }

        @Override
        public boolean handleOnUnmapAllEventsCompleted(boolean result) {
            // Only a successful unmapping moves on to bond removal. A rejection stops with 441 and
            // leaves the bond untouched.
            if (result) {
                gotoState(new RemoveBondState());
            } else {
                stop(441);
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
            stop(451);
            return true;
        }

    }

    private class RemoveBondState extends BleState {

        @Override
        public boolean onEnter() {
            // removeBond is called only when the SDK device reports BOND_BONDED. A device that is
            // not bonded goes straight to stopping.
            if (BluetoothDevice.BOND_BONDED == mCurrentSession.getSdkDevice().getBondState()) {
                mCurrentSession.getSdkDevice().removeBond();
            }
            // Finish the session ahead of any other queued message
            mHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    stop(0);
                }
            });
            return true;
        }

        @Override
        public int getTimeout() {
            // The largest possible timeout, and handleTimeout does nothing. The session is
            // expected to end through the stop posted on entry.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean handleTimeout() {
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            stop(601);
            return true;
        }
    }

    static class UnLinkButtonSession extends LinkedSession {

        Device device;

        public UnLinkButtonSession(CommunicateMode mode, Device device) {
            super(mode);
            this.device = device;
        }
    }
}
