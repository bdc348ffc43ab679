/*
 * Runs a set-config sync with a Shine device as a chain of states, each entered through enterState
 * and advanced by device callbacks. It reads the device configuration, then writes back a config
 * holding the larger of the day's stored points and the device's points. After that it sends
 * alarms, the call alert, the inactive nudge and the lap counting mode, in that order, skipping
 * any step the hub does not support. A failed callback releases the session with a step-specific
 * code, a timeout finishes it with another code, an interruption finishes it with 601, and
 * finishing with 0 marks the chain complete.
 */
package unnamed;

import android.content.Context;

import com.evlaria.ble.shine.ShineProperty;
import com.obladex.prometheus.communite.CommunicateMode;
import com.obladex.prometheus.model.ActivityDay;
import com.obladex.prometheus.model.Alarm;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.model.RequestableWithUpdate;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.service.AlarmManager;

import java.util.Hashtable;
import java.util.List;

/**
 * The type argument makes the session used by the inner states a SetConfigRequest.
 */
public class DeviceSyncOperation extends DeviceConnector<DeviceSyncOperation.SetConfigRequest> {
    public DeviceSyncOperation(Context context) {
        super(context);
    }

    /**
     * Holds no state of its own; it only tags the connect context with a command mode.
     */
    public static class SetConfigRequest extends ConnectContext {
        public SetConfigRequest(CommunicateMode command) {
            super(command);
        }
    }

    @Override
    public SetConfigRequest createSession(Object... args) {
        return new SetConfigRequest(CommunicateMode.SET_CONFIG);
    }

    @Override
    public StateHandler createInitialState() {
        return new ShineSessionState();
    }

    /**
     * First step: requests the device data, then turns the returned configuration into the config
     * to write back.
     */
    public class ShineSessionState extends ShineCallbackAdapter {
        @Override
        public boolean onEnter() {
            // The reply arrives through handleOnGetConfiguration.
            shineManager.readDeviceData();
            return true;
        }

        @Override
        public boolean handleOnGetConfiguration(boolean success, Hashtable<ShineProperty, Object> response) {
            if (success) {
                // The parsed configuration sits under the SHINE_CONFIGURATION_SESSION key of the
                // response.
                ShineConfigResponse config = (ShineConfigResponse) response.get(ShineProperty.SHINE_CONFIGURATION_SESSION);
                @SuppressWarnings("MagicNumber")
                ShineConfig shineConfig = config.config;
                // The device's battery level is copied onto the hub's pedometer before anything is
                // written.
                session.getHub().getPedometer().setBatteryLevel(shineConfig.batteryLevel);

                int devicePoints = (int) shineConfig.point;

                // Get points for whole day
                ActivityDay activityDay = ActivityDayQueryManager.getInstance().findByDate(Browser.current.day);
                // With no stored activity for the current day, the day total counts as 0.
                int dayPoints = 0;
                if (activityDay != null) {
                    dayPoints = activityDay.getPoints();
                }
                // Both totals are recorded on the session before the larger one is chosen.
                session.setDayPoints(dayPoints);
                session.setDevicePoints(devicePoints);

                // The larger total wins, so the device never gets less than either source: 350 day
                // points and 200 device points write 350; 0 and 200 write 200.
                int point = Math.max(dayPoints, devicePoints);

                // Apply settings to Shine
                ShineConfig config1 = buildShineConfig(session.getHub().getPedometer(), point);
                enterState(new ShineConfigWriteState(config1));
            } else {
                // If the configuration cannot be read, the session ends with code 101 and nothing
                // is written.
                releaseSession(101);
            }
            return true;
        }

        @Override
        public boolean onTimeout() {
            finish(109);
            return true;
        }

        @Override
        public boolean onInterrupted() {
            finish(601);
            return true;
        }

        /**
         * Builds a fresh config from the goal in the current settings, the pedometer's clock and
         * bookmark state and the given point total, with the reserved byte zeroed.
         */
        public final ShineConfig buildShineConfig(Pedometer data, int newPoint) {
            ShineConfig config = new ShineConfig();
            config.activityGoal = SettingsManager.getInstance().getCurrentSettings().getActivityGoal();
            config.clockState = (byte) data.getClockState();
            // The bookmark state collapses to one byte: 1 when bookmarked, 0 otherwise.
            config.bookmarkState = TaggingUtils.isBookmarked(data.getBookmarkState()) ? (byte) 1 : (byte) 0;
            config.reserved = 0;
            // Put current points
            config.point = newPoint;

            logD("Set shine config: clockState: " + config.clockState + ", bookmarkState: "
                    + config.bookmarkState + ", goalValue: " + config.activityGoal
                    + ", point: " + config.point);
            return config;
        }
    }

    /**
     * Second step: writes the prepared config and waits for the device to confirm it.
     */
    public class ShineConfigWriteState extends ShineCallbackAdapter {
        public ShineConfig config;

        public ShineConfigWriteState(ShineConfig config) {
            // The config is held until onEnter sends it.
            this.config = config;
        }

        @Override
        public boolean onEnter() {
            shineManager.setShineConfig(config);
            return true;
        }

        @Override
        public boolean handleOnSetShineConfig(boolean success) {
            if (success) {
                // Alarms are sent only after the config write succeeds; a failed write releases
                // with 111.
                enterState(new AlarmState());
            } else {
                releaseSession(111);
            }
            return true;
        }

        @Override
        public boolean onTimeout() {
            finish(119);
            return true;
        }

        @Override
        public boolean onInterrupted() {
            finish(601);
            return true;
        }
    }

    /**
     * Third step: sends the pedometer's alarms when the hub supports them.
     */
    public class AlarmState extends ShineCallbackAdapter {

        @Override
        public boolean onEnter() {
            // Sending is posted to the handler, so it runs after onEnter returns rather than
            // during state entry.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    sendAlarms();
                }
            });
            return true;
        }

        @Override
        public boolean handleOnSetAlarm(boolean success) {
            // Either success callback moves on to notifications; a failure releases with 125 here
            // and with 126 in the done callback.
            if (success) {
                advanceToNotificationState();
            } else {
                releaseSession(125);
            }
            return true;
        }

        @Override
        public boolean handleOnSetAlarmDone(boolean success) {
            if (success) {
                advanceToNotificationState();
            } else {
                releaseSession(126);
            }
            return true;
        }

        @Override
        public boolean onTimeout() {
            finish(129);
            return true;
        }

        @Override
        public boolean onInterrupted() {
            finish(601);
            return true;
        }

        public final void sendAlarms() {
            Hub hub = session.getHub();
            if (hub.supportsFeature(DeviceFeature.ALARM)) {
                RequestableWithUpdate pedometer = session.getHub().getPedometer();
                // Alarms are looked up by the pedometer's server id.
                List<Alarm> alarms = AlarmManager.getInstance().getAlarmsOfSpecifiedPedometer(pedometer.getServerId());
                applyAlarms(alarms);
            } else {
                logD("Alarm not supported, skip");
                // Hubs without ALARM support go straight to notifications with no device round
                // trip.
                advanceToNotificationState();
            }
        }

        public final void advanceToNotificationState() {
            enterState(new NotificationState());
        }
    }

    /**
     * Fourth step: sends the pedometer's call alert setting when the hub supports notifications.
     */
    public class NotificationState extends ShineCallbackAdapter {

        @Override
        public boolean onEnter() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    sendNotification();
                }
            });
            return true;
        }

        @Override
        public boolean handleOnSetCallAlert(boolean success) {
            if (success) {
                advanceToInactiveState();
            } else {
                releaseSession(135);
            }
            return true;
        }

        @Override
        public boolean handleOnSetCallAlertDone(boolean success) {
            if (success) {
                advanceToInactiveState();
            } else {
                releaseSession(136);
            }
            return true;
        }

        @Override
        public boolean onTimeout() {
            finish(139);
            return true;
        }

        @Override
        public boolean onInterrupted() {
            finish(601);
            return true;
        }

        public final void sendNotification() {
            if (session.getHub().supportsFeature(DeviceFeature.NOTIFICATION)) {
                Pedometer pedometer = session.getHub().getPedometer();
                // The result comes back through handleOnSetCallAlert or handleOnSetCallAlertDone.
                shineManager.setCallAlert(pedometer.callAlert);
            } else {
                logD("Notification not supported, skip");
                advanceToInactiveState();
            }
        }

        public final void advanceToInactiveState() {
            enterState(new InactiveNudgeState());
        }
    }

    /**
     * Fifth step: sends the inactivity nudge settings when the hub supports MOVE.
     */
    public class InactiveNudgeState extends ShineCallbackAdapter {
        @Override
        public boolean onEnter() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    sendInactiveNudge();
                }
            });
            return true;
        }

        @Override
        public boolean handleOnSetInactiveNudge(boolean done) {
            if (done) {
                // A confirmed nudge moves on to lap counting; a failure releases with 141.
                enterState(new LapCountingState());
            } else {
                releaseSession(141);
            }
            return true;
        }

        @Override
        public boolean onTimeout() {
            finish(149);
            return true;
        }

        @Override
        public boolean onInterrupted() {
            finish(601);
            return true;
        }

        public final void sendInactiveNudge() {
            if (session.getHub().supportsFeature(DeviceFeature.MOVE)) {
                Pedometer pedometer = session.getHub().getPedometer();
                // The alert flag is sent together with the start offset, end offset and gap taken
                // from the pedometer.
                shineManager.setInactiveNudge(pedometer.inactiveAlert,
                        pedometer.startOffsetSecs, pedometer.endOffsetSecs, pedometer.gapSecs);
            } else {
                logD("Inactive nudge not supported, skip");
                // Without MOVE support the nudge is skipped and the sync moves on to
                // LapCountingState.
                enterState(new LapCountingState());
            }
        }
    }

    /**
     * Last step: sets the lap counting mode on heart-rate capable firmware, then finishes the sync
     * with 0.
     */
    public class LapCountingState extends ShineCallbackAdapter {
        @Override
        public boolean onEnter() {
            // Posted at the front of the handler queue, so it runs before other pending messages.
            handler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    applyLapCountingMode();
                }
            });
            return true;
        }

        @Override
        public boolean handleOnSetLapCountingMode(boolean done) {
            Logger.logInfo("SetLapCountingModeState", "handleOnSetLapCountingMode, result="+done);
            if (done) {
                // The device's confirmation is the normal end of the whole chain.
                completeState();
            } else {
                releaseSession(201);
            }
            return true;
        }

        @Override
        public boolean onTimeout() {
            finish(209);
            return true;
        }

        @Override
        public boolean onInterrupted() {
            finish(601);
            return true;
        }

        @SuppressWarnings("MagicNumber")
        public void applyLapCountingMode() {
            DeviceModel.ModelFeatures features = getSession().getHub().getFirmwareInfo();
            // If firmware info is missing or lacks heart rate support, this step is skipped and
            // the sync completes.
            if (null != features && features.supportsHeartRate()) {
                // TIMEOUT mode needs GPS support, the lap counting setting turned on and
                // count-down enabled on the pedometer; otherwise MANUAL is sent with a zero
                // timeout.
                if (features.supportsGps() && Settings.currentSettings().getLapCountingState()
                        && session.getHub().getPedometer().isEnableCountDown()) {
                    // Count-down is configured in seconds, the device expects minutes
                    short timeOutMins = (short) (session.getHub().getCountDownSecs()/60);
                    // timeOutMins comes from integer division, so 900 seconds send 15 and 150
                    // seconds send 2.
                    shineManager.setLapCountingMode(LapCountingMode.TIMEOUT, timeOutMins);
                } else {
                    shineManager.setLapCountingMode(LapCountingMode.MANUAL, (short) 0);
                }
                return;
            }
            logD("lap counting mode not supported, skip");
            completeState();
        }

        public final void completeState() {
            // Code 0 ends the whole chain as complete.
            finish(0);
        }
    }
}
