/*
 * Installs a lap counting license on a connected device and confirms that the device took it. The
 * session carries the license bytes. The first state writes them, the second reads the lap
 * counting status back and records the trial count and license state in LapCountingManager, and
 * the third sets the activity type. Every failure stops the session with a state-specific code;
 * only a completed activity type write ends it with 0.
 */
package com.obladex.prometheus.communite.ble;

import android.content.Context;

import com.evlaria.ble.setting.speedo.ActivityType;
import com.evlaria.ble.shine.ShineLapCountingStatus;
import com.evlaria.ble.shine.ShineProperty;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.communite.CommunicateMode;
import com.obladex.prometheus.service.LapCountingManager;

import java.util.Hashtable;
import java.util.Locale;

public class SetLapCountingLicenseCommunicator extends LinkedCommunicator<SetLapCountingLicenseCommunicator.SetLapCountingLicenseSession> {
    private static final String TAG = "SetLapCountingLicenseCommunicator";

    public SetLapCountingLicenseCommunicator(Context context) {
        super(context);
    }

    @Override
    protected boolean shouldPlayAnimationAfterConnected() {
        return true;
    }

    @Override
    protected SetLapCountingLicenseSession createSession(Object... params) {
        // The license must arrive as params[1]; any other type throws IllegalArgumentException
        // before a session exists.
        if(!(params[1] instanceof byte[])) throw new IllegalArgumentException("params[1] should be a byte[]");
        return new SetLapCountingLicenseSession(CommunicateMode.SET_LAP_COUNTING_LICENSE, (byte[]) params[1]);
    }

    @Override
    protected BleState getStateAfterConnected() {
        return new SetLapCountingLicenseState();
    }

    class SetLapCountingLicenseSession extends LinkedSession {
        public byte[] license;

        public SetLapCountingLicenseSession(CommunicateMode mode, byte[] license) {
            super(mode);
            this.license = license;
        }
    }

    private class SetLapCountingLicenseState extends BleState {
        @Override
        public boolean onEnter() {
            mBleAdapter.setLapCountingLicense(mCurrentSession.license);
            return true;
        }

        @Override
        public boolean handleOnSetLapCountingLicense(boolean result) {
            if (result) {
                // A successful write is not trusted alone; the status is read back to confirm the
                // license.
                gotoState(new GetLapCountingLicenseState());
            } else {
                // A rejected write ends with 211, the same code as a device that reports the
                // license as not accepted.
                stop(211);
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
            stop(219);
            return true;
        }
    }

    private class GetLapCountingLicenseState extends BleState {
        @Override
        public boolean onEnter() {
            mBleAdapter.getLapCountingStatus();
            return true;
        }

        @Override
        public boolean handleOnGetLapCountingStatus(boolean result, Hashtable<ShineProperty, Object> values) {
            String serialNumber = mCurrentSession.getDevice().getSerialNumber();
            if(result){
                ShineLapCountingStatus lapCountingStatus = (ShineLapCountingStatus) values.get(ShineProperty.LAP_COUNTING_STATUS);
                // The trial counter is stored per serial number before the license status is
                // checked, so it is recorded whether or not the license took.
                LapCountingManager.getInstance().setUsedFreeTrialCount(serialNumber, lapCountingStatus.getTrialCounter());

                MLog.i(TAG, String.format(Locale.getDefault(), "license=%s, free=%d, mode=%d, countDownTime=%d, ",
                        lapCountingStatus.getLicenseStatus(),
                        lapCountingStatus.getTrialCounter(),
                        lapCountingStatus.getLapCountingMode(),
                        lapCountingStatus.getTimeout()));
                // license accepted by the device
                if(lapCountingStatus.getLicenseStatus().getValue() == 1){
                    // The license is marked as applied only after the device has confirmed it; the
                    // activity type is set next.
                    LapCountingManager.getInstance().setLicenseStateAsApplied(serialNumber);
                    gotoState(new SetActivityTypeState());
                } else {
                    // license not accepted
                    stop(211);
                }
            } else {
                stop(191);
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
            stop(199);
            return false;
        }
    }

    private class SetActivityTypeState extends BleState {
        @Override
        public boolean onEnter() {
            // The activity type sent is built from byte 3; success ends the session with 0 and
            // failure ends it with 241.
            mBleAdapter.setActivityType(new ActivityType((byte) 3));
            return true;
        }

        @Override
        public boolean handleOnSetActivityType(boolean result) {
            if (result) {
                stop(0);
            } else {
                stop(241);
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
            stop(249);
            return false;
        }
    }
}
