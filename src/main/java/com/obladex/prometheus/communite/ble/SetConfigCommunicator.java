/*
 * Pushes the phone-side settings to a connected device as a fixed chain of states, each started
 * from the previous one's success handler. The chain reads the device configuration first, writes
 * back a merged configuration, then sets alarms, call/text notifications, the inactive nudge and
 * the lap counting mode. Alarms, notifications and the inactive nudge are skipped when the device
 * does not support them. All states share mCurrentSession, which supplies the device and pedometer
 * and collects the logged points. Each state stops with 601 on disconnect and with its own code on
 * timeout; the last step ends the session with stop(0).
 */
package com.obladex.prometheus.communite.ble;

import android.content.Context;

import com.evlaria.ble.setting.lapCounting.LapCountingMode;
import com.evlaria.ble.shine.ShineConfiguration;
import com.evlaria.ble.shine.ShineProperty;
import com.evlaria.ble.shine.controller.ConfigurationSession;
import com.obladex.prometheus.common.enums.BookmarkState;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.communite.CommunicateMode;
import com.obladex.prometheus.database.ActivityDayQueryManager;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.device.SettingsElement;
import com.obladex.prometheus.model.ActivityDay;
import com.obladex.prometheus.model.Alarm;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.service.AlarmManager;
import com.obladex.prometheus.service.SettingsService;

import java.util.Hashtable;
import java.util.List;

public class SetConfigCommunicator extends LinkedCommunicator<SetConfigCommunicator.SetConfigSession> {
    @Override
    protected BleState getStateAfterConnected() {
        return new GettingConfigState();
    }

    @Override
    protected SetConfigSession createSession(Object... params) {
        // The params are ignored, so every session runs in SET_CONFIG mode.
        return new SetConfigSession(CommunicateMode.SET_CONFIG);
    }

    public SetConfigCommunicator(Context context) {
        super(context);
    }

    class GettingConfigState extends TwoShotState {

        @Override
        public boolean onEnter() {
            // The read only starts here; the result comes back later through
            // handleOnGetConfigurationCompleted.
            mBleAdapter.startGettingDeviceConfiguration();
            return true;
        }

        @Override
        public boolean handleOnGetConfigurationCompleted(boolean result, Hashtable<ShineProperty, Object> values) {
            if (result) {
                // The values table is expected to carry a ConfigurationSession under
                // SHINE_CONFIGURATION_SESSION, and the battery level and activity points are read
                // from its ShineConfiguration.
                ConfigurationSession configSession = (ConfigurationSession) values.get(ShineProperty.SHINE_CONFIGURATION_SESSION);
                ShineConfiguration shineConfiguration = configSession.mShineConfiguration;

                // Set battery level to pedometer model
                mCurrentSession.getDevice().getPedometer().setBatteryLevel(shineConfiguration.mBatteryLevel);

                // Get device point
                int devicePoint = (int) shineConfiguration.mActivityPoint;

                // Get last accumulated point
                int accumulatedPoint = 0;
                // Today's stored activity record supplies the phone-side points; when there is no
                // record, accumulatedPoint stays 0 and the device value wins.
                ActivityDay activityDay = ActivityDayQueryManager.getInstance().findActivityDayByDay(PrometheusUtils.TODAY.day);
                if(activityDay != null){
                    accumulatedPoint = activityDay.getPoints();
                }
                mCurrentSession.logAccumulatedPoint(accumulatedPoint);
                mCurrentSession.logDevicePoint(devicePoint);

                // The larger count is sent so the device total is never lowered; for example, a
                // stored 1200 and a device 900 send 1200, while a stored 0 and a device 900 keep
                // 900.
                int pointToSet = Math.max(accumulatedPoint, devicePoint);

                // Set shine config
                ShineConfiguration shineConfig = buildDeviceConfig(mCurrentSession.getDevice().getPedometer(), pointToSet);
                // The built configuration travels to the next state through its constructor rather
                // than through the session.
                gotoState(new SettingConfigState(shineConfig));
            } else {
                // A failed read goes through retryOrFatal with code 101 instead of stopping at
                // once.
                retryOrFatal(101);
            }
            return true;
        }

        /**
         * Merges values from two sources: the goal comes from the last saved Settings, while the
         * clock and bookmark states and the points come from the pedometer and the caller.
         */
        private ShineConfiguration buildDeviceConfig(Pedometer p, int pointToSet) {
            ShineConfiguration config = new ShineConfiguration();
            Settings settings = SettingsService.getInstance().getLastSettings();

            config.mGoalValue = settings.getActivityGoal();
            config.mClockState = (byte) p.getClockState();
            // The bookmark state is reduced to a single byte: 1 when BookmarkState.isBookmarkOn
            // reports it on, otherwise 0.
            config.mTripleTapState = (byte) (BookmarkState.isBookmarkOn(p.getBookmarkState()) ? 1 : 0);
            // Activity tagging state is always sent as 0
            config.mActivityTaggingState = 0;
            config.mActivityPoint = pointToSet;

            log("Set shine config: clockState: " + config.mClockState +
                    ", bookmarkState: " + config.mTripleTapState +
                    ", goalValue: " + config.mGoalValue +
                    ", point: " + config.mActivityPoint);
            return config;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            stop(601);
            return true;
        }

        @Override
        public boolean handleTimeout() {
            stop(109);
            return true;
        }
    }

    /**
     * Only writes the configuration built by GettingConfigState; it reads nothing from the device
     * itself.
     */
    class SettingConfigState extends TwoShotState {
        private ShineConfiguration mShineConfiguration;

        public SettingConfigState(ShineConfiguration shineConfig) {
            this.mShineConfiguration = shineConfig;
        }

        @Override
        public boolean onEnter() {
            mBleAdapter.startSettingDeviceConfig(mShineConfiguration);
            return true;
        }

        @Override
        public boolean handleOnSetConfigurationCompleted(boolean result) {
            if (result) {
                // The alarm step always follows a successful write, even on devices without alarm
                // support, because that state decides for itself whether to skip.
                gotoState(new SettingAlarmState());
            } else {
                retryOrFatal(111);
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
            stop(119);
            return true;
        }
    }

    class SettingAlarmState extends TwoShotState {

        @Override
        public boolean onEnter() {
            // Posting runs the support check and the device call from the handler queue after
            // onEnter returns, rather than inside it.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setAlarmIfSupported();
                }
            });
            return true;
        }

        private void setAlarmIfSupported() {
            // Only devices that declare ALARM support get the alarms stored for this pedometer's
            // server id; the rest go straight to notifications.
            if (mCurrentSession.getDevice().supportSettingsElement(SettingsElement.ALARM)) {
                Pedometer pedometer = mCurrentSession.getDevice().getPedometer();
                List<Alarm> alarms = AlarmManager.getInstance().getAlarmsOfSpecifiedPedometer(pedometer.getServerId());
                setAlarms(alarms);
            } else {
                log("Alarm not supported, skip");
                startSetNotification();
            }
        }

        /**
         * Either completion callback moves on to notifications, because setAlarms may finish
         * through clearing all alarms or through setting a single one; only the failure codes
         * differ (126 and 125).
         */
        @Override
        public boolean handleOnClearAllAlarmsCompleted(boolean result) {
            if (result) {
                startSetNotification();
            } else {
                retryOrFatal(126);
            }
            return true;
        }

        @Override
        public boolean handleOnSettingSingleAlarmCompleted(boolean result) {
            if (result) {
                startSetNotification();
            } else {
                retryOrFatal(125);
            }
            return true;
        }

        private void startSetNotification() {
            gotoState(new SettingNotificationState());
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            stop(601);
            return true;
        }

        @Override
        public boolean handleTimeout() {
            stop(129);
            return true;
        }
    }

    class SettingNotificationState extends TwoShotState {

        @Override
        public boolean onEnter() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setNotificationIfSupported();
                }
            });
            return true;
        }

        private void setNotificationIfSupported() {
            if (mCurrentSession.getDevice().supportSettingsElement(SettingsElement.NOTIFICATION)) {
                Pedometer pedometer = mCurrentSession.getDevice().getPedometer();
                // The pedometer's callAlert flag is sent as is, and the reply arrives through
                // either the enabling or the disabling callback, both handled below.
                mBleAdapter.setCallTextNotificationEnabled(pedometer.callAlert);
            } else {
                log("Notification not supported, skip");
                startSetInactiveNudge();
            }
        }

        @Override
        public boolean handleOnEnablingCallTextNotificationCompleted(boolean result) {
            if (result) {
                startSetInactiveNudge();
            } else {
                retryOrFatal(135);
            }
            return true;
        }

        @Override
        public boolean handleOnDisableCallTextNotificationCompleted(boolean result) {
            if (result) {
                startSetInactiveNudge();
            } else {
                retryOrFatal(136);
            }
            return true;
        }

        private void startSetInactiveNudge() {
            gotoState(new SettingInactiveNudgeState());
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            stop(601);
            return true;
        }

        @Override
        public boolean handleTimeout() {
            stop(139);
            return true;
        }
    }

    class SettingInactiveNudgeState extends TwoShotState {
        @Override
        public boolean onEnter() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setInactiveNudgeIfSupported();
                }
            });
            return true;
        }

        private void setInactiveNudgeIfSupported() {
            // The inactive nudge is gated on the MOVE settings element.
            if (mCurrentSession.getDevice().supportSettingsElement(SettingsElement.MOVE)) {
                Pedometer pedometer = mCurrentSession.getDevice().getPedometer();
                // The alert flag, start offset, end offset and gap, all in seconds, are passed in
                // this order straight from the pedometer.
                mBleAdapter.setInactiveNudge(
                        pedometer.inactiveAlert,
                        pedometer.startOffsetSecs,
                        pedometer.endOffsetSecs,
                        pedometer.gapSecs);
            } else {
                log("Inactive nudge not supported, skip");
                // When the move setting is unsupported the session continues to the lap counting
                // mode step.
                gotoState(new SetLapCountingModeState());
            }
        }

        @Override
        public boolean handleOnSetInactiveNudgeCompleted(boolean result) {
            if (result) {
                gotoState(new SetLapCountingModeState());
            } else {
                retryOrFatal(141);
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
            stop(149);
            return true;
        }
    }

    class SetLapCountingModeState extends TwoShotState {
        private static final String TAG = "SetLapCountingModeState";
        private static final short MANUAL_TIMEOUT_NO_NEED = 0;

        @Override
        public boolean onEnter() {
            // postAtFrontOfQueue runs this step ahead of any messages already waiting on the
            // handler, unlike the plain post used by the earlier states.
            mHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    setLapCountingModeIfSupported();
                }
            });
            return true;
        }

        public void setLapCountingModeIfSupported() {
            Device.FirmwareVersion firmwareVersion = getCurrentSession().getDevice().getFirmwareVersion();
            // Firmware that is unknown (null) or that lacks licensed lap counting skips the step
            // and ends the session successfully.
            if (firmwareVersion == null
                    || !firmwareVersion.supportLicensedLapCounting()) {
                log("lap counting mode not supported, skip");
                gotoNextState();
                return;
            }

            // The countdown TIMEOUT mode needs three conditions at once: firmware countdown
            // support, the lap counting setting turned on, and countdown enabled on the pedometer.
            // Otherwise MANUAL mode is sent.
            if (firmwareVersion.supportCountdownTimer() && Settings.currentSettings().getLapCountingState() && mCurrentSession.getDevice().getPedometer().isEnableCountDown()) {
                // The seconds are truncated to whole minutes; for example, 150 s becomes 2 and 59
                // s becomes 0.
                short timeForCountDownInMinute = (short) (mCurrentSession.getDevice().getCountDownSecs() / 60);
                mBleAdapter.setLapCountingMode(LapCountingMode.TIMEOUT, timeForCountDownInMinute);
            } else {
                // MANUAL mode takes no timeout, so 0 is passed in its place.
                mBleAdapter.setLapCountingMode(LapCountingMode.MANUAL, MANUAL_TIMEOUT_NO_NEED);
            }
        }

        @Override
        public boolean handleOnSetLapCountingMode(boolean result) {
            MLog.d(TAG, "handleOnSetLapCountingMode, result=" + result);
            if (result) {
                gotoNextState();
            } else {
                retryOrFatal(201);
            }

            return true;
        }

        /**
         * This is the last link of the chain, so moving on means ending the session with code 0.
         */
        private void gotoNextState() {
            stop(0);
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            stop(601);
            return true;
        }

        @Override
        public boolean handleTimeout() {
            stop(209);
            return true;
        }
    }

    /**
     * Adds nothing to LinkedSession; only the mode passed in differs.
     */
    static class SetConfigSession extends LinkedCommunicator.LinkedSession {
        public SetConfigSession(CommunicateMode mode) {
            super(mode);
        }
    }
}
