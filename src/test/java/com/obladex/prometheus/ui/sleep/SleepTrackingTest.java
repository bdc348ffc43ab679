package com.obladex.prometheus.ui.sleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.ui.HomeStoryActivity;
import com.obladex.prometheus.ui.home.HomeTimelineTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class SleepTrackingTest {
    @Rule public ServerStandIn server = new ServerStandIn();

    @Test
    public void trackingOnThePhoneRunsWithTheAlarmSetAndStops() {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        HomeTimelineTest.signIn();
        HomeStoryActivity home = HomeTimelineTest.openHome();
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the screens the home asked for at its start (Bluetooth on)
        }

        // the day's card offers tracking tonight; the alarm is set to 6:30, then start and OK
        home.findViewById(R.id.btn_track_sleep).performClick();
        SleepTrackingSetupActivity setup = Robolectric.buildActivity(SleepTrackingSetupActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        setup.findViewById(R.id.sleep_tracking_change_btn).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(6, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shownAction(setup, setup.getString(R.string.start)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shownAction(setup, setup.getString(android.R.string.ok)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6 * 60 + 30, SharedPreferencesUtils.sharedInstance().getInt("shared_ref", "standalone_sleep_alarm", 0));

        // the tracking service starts, with its alarm, and listens to the accelerometer
        SleepTrackingService service = null;
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(SleepTrackingService.class.getName())) {
                if (service == null) {
                    service = Robolectric.buildService(SleepTrackingService.class, started).create().get();
                }
                service.onStartCommand(started, 0, 1);
            }
        }
        for (int i = 0; i < 100 && shadowOf(sensors).getListeners().isEmpty(); i++) {
            HomeTimelineTest.sleep();
        }
        assertEquals(1, shadowOf(sensors).getListeners().size());
        assertEquals(app.getString(R.string.tracking_sleep),
                shadowOf(shadowOf(service).getLastForegroundNotification()).getContentText());

        // the sleep screen shows the alarm; stop tracking there
        SleepTimingActivity screen = Robolectric.buildActivity(SleepTimingActivity.class,
                shadowOf(setup).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) screen.findViewById(R.id.sleep_alarm_time)).getText().toString().contains("6:30"));
        screen.findViewById(R.id.stop_tracking_btn).performClick();
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals(SleepTrackingService.ACTION_STOP, stop.getAction());
        service.onStartCommand(stop, 0, 2);
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    private static View shownAction(SleepTrackingSetupActivity setup, String text) {
        return HomeTimelineTest.find(setup.getWindow().getDecorView(), v -> v.getId() == R.id.sleep_tracking_action
                && v.isShown() && ((TextView) v).getText().toString().equals(text));
    }
}
