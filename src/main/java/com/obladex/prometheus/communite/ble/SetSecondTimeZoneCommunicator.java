/*
 * Sends a second time zone offset to a connected device in one state. createSession takes the
 * offset from params[1] and keeps it in the session. The state then posts the write to the handler
 * and ends with 0 on success, 620 on a failed write, 621 on timeout and 601 on disconnect.
 */
package com.obladex.prometheus.communite.ble;

import android.content.Context;

import com.obladex.prometheus.communite.CommunicateMode;
import com.obladex.prometheus.device.Device;

public class SetSecondTimeZoneCommunicator extends LinkedCommunicator<SetSecondTimeZoneCommunicator.SecondTimeZoneSession> {

    public SetSecondTimeZoneCommunicator(Context context) {
        super(context);
    }

    @Override
    protected BleState getStateAfterConnected() {
        return new SetSecondTimeZoneDisplayState();
    }

    @Override
    protected SecondTimeZoneSession createSession(Object... params) {
        // params[1] is cast to Short and unboxed into the short parameter, so a null there throws
        // NullPointerException.
        return new SecondTimeZoneSession(CommunicateMode.MODE_DISPLAY, (Device) params[0], (Short) params[1]);
    }

    class SetSecondTimeZoneDisplayState extends BleState {

        @Override
        public boolean onEnter() {
            // The write is posted to the handler so it runs after onEnter has returned.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setSecondTimeZone();
                }
            });
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            stop(601);
            return false;
        }

        @Override
        public boolean handleTimeout() {
            stop(621);
            return false;
        }

        @Override
        public boolean handleSetSecondTimeZone(boolean result) {
            if (result) {
                stop(0);
            } else {
                stop(620);
            }
            return true;
        }

        private void setSecondTimeZone() {
            short timeZoneOffset = mCurrentSession.mTimeZoneOffset;
            // The log divides with integer arithmetic, so an offset of 330 is logged as 5; the
            // device still receives the full value.
            log("Set second timezone display: timeZoneOffset : " + timeZoneOffset / 60);
            mBleAdapter.setSecondTimeZone(timeZoneOffset);
        }
    }

    static class SecondTimeZoneSession extends LinkedSession {
        public short mTimeZoneOffset;

        public SecondTimeZoneSession(CommunicateMode mode, Device device, short timeZoneOffset) {
            super(mode);
            this.mTimeZoneOffset = timeZoneOffset;
        }
    }
}
