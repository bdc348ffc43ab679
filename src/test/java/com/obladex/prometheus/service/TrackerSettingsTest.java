package com.obladex.prometheus.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evlaria.ble.setting.pluto.AlarmSettings;
import com.evlaria.ble.setting.pluto.InactivityNudgeSettings;
import com.evlaria.ble.setting.pluto.NotificationsSettings;
import com.evlaria.ble.shine.ActionID;
import com.evlaria.ble.shine.ShineDevice;
import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.model.Alarm;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.testing.LinkedTracker;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.ui.home.tagging.ResultListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tracker's alarm, call and text notifications, inactivity nudge and goal, written and read back. */
@RunWith(RobolectricTestRunner.class)
public class TrackerSettingsTest {

    @Rule
    public ServerStandIn server = new ServerStandIn();

    @Test
    public void settingsReachTheTrackerAndReadBack() {
        ShineDevice tracker = LinkedTracker.signedInAndLinked("settings@example.com");
        Device device = DeviceManager.getInstance().getCurrentDevice();

        Alarm alarm = new Alarm();
        alarm.pedometerServerId = device.getServerId();
        alarm.enabled = true;
        alarm.timeOffsetSecs = 7 * 3600 + 30 * 60;
        alarm.repeatType = 1;
        final boolean[] saved = {false};
        AlarmManager.getInstance().addAlarm(alarm, new ResultListener() {
            @Override
            public void onSuccess() {
                saved[0] = true;
            }

            @Override
            public void onFailed() {
            }
        });
        assertTrue(LinkedTracker.await(() -> saved[0]));

        Pedometer pedometer = device.getPedometer();
        pedometer.callAlert = true;
        pedometer.inactiveAlert = true;
        pedometer.startOffsetSecs = 9 * 3600;
        pedometer.endOffsetSecs = 18 * 3600;
        pedometer.gapSecs = 45 * 60;
        PedometerService.getInstance().saveOrUpdateDevice(pedometer);
        Settings settings = SettingsService.getInstance().getLastSettings();
        settings.setActivityGoal(1200);
        SettingsService.getInstance().saveOrUpdate(settings);

        final int[] result = {-1};
        CommunicateManager.getInstance().startSetConfig(device, failureCode -> result[0] = failureCode);
        assertTrue(LinkedTracker.await(() -> result[0] != -1));
        assertEquals(0, result[0]);

        AlarmSettings onTracker = (AlarmSettings) tracker.settings.get(ActionID.SET_SINGLE_ALARM_TIME);
        assertEquals(7, onTracker.getAlarmHour());
        assertEquals(30, onTracker.getAlarmMinute());
        assertTrue(tracker.settings.get(ActionID.SET_CALL_TEXT_NOTIFICATIONS) instanceof NotificationsSettings);
        InactivityNudgeSettings nudge = (InactivityNudgeSettings) tracker.settings.get(ActionID.SET_INACTIVITY_NUDGE);
        assertTrue(nudge.mEnabled);
        assertEquals(9, nudge.mStartHour);
        assertEquals(45, nudge.mRepeatIntervalInMinute);
        assertEquals(1200, tracker.configuration.mGoalValue);

        // Read back: the alarm, as the app keeps it for the device from the server.
        assertEquals(alarm.timeOffsetSecs, AlarmManager.getInstance().getAlarmsOfSpecifiedPedometer(device.getServerId()).get(0).timeOffsetSecs);
    }
}
