package com.obladex.prometheus.ui.sleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.testing.SignedInUser;
import com.obladex.prometheus.ui.HomeStoryActivity;
import com.obladex.prometheus.ui.home.HomeTimelineTest;
import com.obladex.prometheus.ui.onboarding.StandaloneSetupTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp") // a phone on which home's tabs find room under its ring
public class SleepTrackingTest {
    @Rule public ServerStandIn server = new ServerStandIn();

    @Test
    public void trackingOnThePhoneRunsWithTheAlarmSetAndStops() {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        StandaloneSetupTest.signUpOnThePhone("ann@example.com");
        HomeStoryActivity home = StandaloneSetupTest.openHome();
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the screens the home asked for at its start (Bluetooth on)
        }

        // on the Sleep tab the day's card offers tracking tonight on the phone; the alarm is set two minutes from now, then start and OK
        java.util.Calendar wake = java.util.Calendar.getInstance();
        wake.add(java.util.Calendar.MINUTE, 2);
        int hour = wake.get(java.util.Calendar.HOUR_OF_DAY);
        int minute = wake.get(java.util.Calendar.MINUTE);
        // (home's first-run tips take the first taps, one a step)
        assertTrue(SignedInUser.await(() -> home.findViewById(R.id.btn_track_sleep) != null));
        for (int i = 0; i < 6 && !home.findViewById(R.id.btn_track_sleep).isShown(); i++) {
            tap(home, home.findViewById(R.id.sleep_tab));
        }
        HomeTimelineTest.findInStory(home.findViewById(R.id.home_story_vp), v -> v.getId() == R.id.btn_track_sleep && v.isShown()).performClick();
        SleepTrackingSetupActivity setup = Robolectric.buildActivity(SleepTrackingSetupActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        setup.findViewById(R.id.sleep_tracking_change_btn).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shownAction(setup, setup.getString(R.string.start)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shownAction(setup, setup.getString(android.R.string.ok)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(hour * 60 + minute, SharedPreferencesUtils.sharedInstance().getInt("shared_ref", "standalone_sleep_alarm", 0));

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
        assertTrue(((TextView) screen.findViewById(R.id.sleep_alarm_time)).getText().toString()
                .contains(String.format(java.util.Locale.US, ":%02d", minute)));

        // the smart alarm goes off at its time: the alarm screen opens
        for (int i = 0; i < 200 && !alarmScreenOpened(app); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        assertTrue(alarmScreenOpened(app));
        screen.findViewById(R.id.stop_tracking_btn).performClick();
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals(SleepTrackingService.ACTION_STOP, stop.getAction());
        service.onStartCommand(stop, 0, 2);
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    private boolean alarmOpened;

    private boolean alarmScreenOpened(Application app) {
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            alarmOpened |= SleepFinishedFragment.class.getName().equals(started.getStringExtra("prometheus.intent.extra.FRAGMENT"));
        }
        return alarmOpened;
    }

    /**
     * A finger's tap on the screen at the view's top edge (with Robolectric's plain text sizes the
     * day's story, drawn over home's tabs, covers the rest of a tab).
     */
    private static void tap(Activity screen, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    at[0] + view.getWidth() / 2f, at[1] + 4, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View shownAction(SleepTrackingSetupActivity setup, String text) {
        return HomeTimelineTest.find(setup.getWindow().getDecorView(), v -> v.getId() == R.id.sleep_tracking_action
                && v.isShown() && ((TextView) v).getText().toString().equals(text));
    }
}
