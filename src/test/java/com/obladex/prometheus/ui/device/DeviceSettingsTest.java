package com.obladex.prometheus.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evlaria.ble.setting.pluto.InactivityNudgeSettings;
import com.evlaria.ble.shine.ActionID;
import com.evlaria.ble.shine.ShineDevice;
import com.obladex.prometheus.R;
import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.model.TimeZoneState;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.service.PedometerService;
import com.obladex.prometheus.testing.LinkedTracker;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.testing.SignedInUser;
import com.obladex.prometheus.ui.device.lapcounting.CountdownTimerActivity;
import com.obladex.prometheus.ui.device.lapcounting.LapCountingSettingsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import com.obladex.prometheus.database.QueryManager;

/** Move reminders, the second time zone, the countdown timer and the pool length: each kept on the phone, the server and the tracker. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {
    @Rule
    public ServerStandIn server = new ServerStandIn();

    /**
     * Taps a preference row as a user does. The app-wide tap debounce keeps its last tap time in a
     * static field, which outlives each test's own clock in this one JVM: it starts each tap afresh.
     */
    static void tapPreference(android.app.Activity activity, int containerId, int index) {
        try {
            java.lang.reflect.Field last = com.obladex.prometheus.common.view.GlobalDebouncedOnClickListener.class.getDeclaredField("sLastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ((ViewGroup) activity.findViewById(containerId)).getChildAt(index * 2).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void moveReminderIsKeptAndReachesTheTracker() {
        ShineDevice tracker = LinkedTracker.signedInAndLinked("settings@example.com");
        MoveSettingsActivity move = Robolectric.buildActivity(MoveSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MoveSettingsActivity.class)).setup().get();
        tapPreference(move, R.id.prefs_container, 0);
        move.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        assertTrue(LinkedTracker.await(move::isFinishing));
        assertTrue(DeviceManager.getInstance().getCurrentDevice().getPedometer().inactiveAlert);
        assertTrue(((InactivityNudgeSettings) tracker.settings.get(ActionID.SET_INACTIVITY_NUDGE)).mEnabled);

        // A sync pushes the whole tracker, then the user signs in on a new phone: the reminder is still on.
        assertTrue(CommunicateManager.getInstance().startManualSync(true));
        assertTrue(LinkedTracker.await(() -> !CommunicateManager.getInstance().isDeviceBusy(tracker.serialNumber)));
        assertTrue(SignedInUser.signInOnAResetPhone("settings@example.com", "Secret123").isFinishing());
        assertTrue(PedometerService.getInstance().getCurrentDevice().inactiveAlert);
    }

    @Test
    public void secondTimeZoneSwitchedOnIsKeptAndReachesTheTracker() {
        ShineDevice tracker = LinkedTracker.signedInAndLinked("settings@example.com");
        SecondTimezoneActivity zones = Robolectric.buildActivity(SecondTimezoneActivity.class,
                SecondTimezoneActivity.createIntent(RuntimeEnvironment.getApplication(), false)).setup().get();
        tapPreference(zones, R.id.optional_view_container, 0);
        assertTrue(LinkedTracker.await(() -> tracker.settings.containsKey(ActionID.SET_SECOND_TIMEZONE_DISPLAY)));
        assertTrue(LinkedTracker.await(() -> ((TimeZoneState) QueryManager.getInstance().getSingleInstance(TimeZoneState.class)).mUId != null));
        assertTrue(LinkedTracker.await(() -> {
            TimeZoneState state = (TimeZoneState) QueryManager.getInstance().getSingleInstance(TimeZoneState.class);
            return state != null && state.isEnabled();
        }));
    }

    @Test
    public void countdownTimerAndPoolLengthAreKept() {
        LinkedTracker.signedInAndLinked("settings@example.com");
        LapCountingSettingsActivity laps = Robolectric.buildActivity(LapCountingSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LapCountingSettingsActivity.class)).setup().get();
        laps.onPreferenceClick(laps.timerStatePref);
        CountdownTimerActivity timer = Robolectric.buildActivity(CountdownTimerActivity.class,
                shadowOf(laps).getNextStartedActivity()).setup().get();
        tapPreference(timer, R.id.prefs_container, 0);
        timer.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        assertTrue(LinkedTracker.await(timer::isFinishing));
        assertTrue(DeviceManager.getInstance().getCurrentDevice().isEnableCountDown());

        laps.onPreferenceChange(laps.poolLengthListPref, "3");
        laps.onOptionsItemSelected(new RoboMenuItem(R.id.pool_length_action_save));
        assertTrue(LinkedTracker.await(laps::isFinishing));
        assertEquals(50, Settings.currentSettings().getPoolLength());
        assertEquals(1, Settings.currentSettings().getPoolLengthUnit());
    }

    @Test
    public void customPoolLengthOutsideOneToHundredIsRefusedAndKeptInTheUnitPicked() {
        LinkedTracker.signedInAndLinked("settings@example.com");
        LapCountingSettingsActivity laps = Robolectric.buildActivity(LapCountingSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LapCountingSettingsActivity.class)).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View tutorialText = laps.findViewById(R.id.lap_counting_instruction_tutorial_txt); // the first visit's tutorial: its text above its lines
        assertTrue(tutorialText.getY() + tutorialText.getHeight() <= laps.lapInstructionsTutorial.getY());
        assertFalse(laps.onPreferenceChange(laps.poolLengthListPref, "4"));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        EditText length = dialog.findViewById(R.id.custom_edit_text);
        length.setText("150");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.edit_text_limit).getVisibility());
        length.setText("40");
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.edit_text_limit).getVisibility());
        dialog.findViewById(R.id.length_unit_yard).performClick();
        DeviceTabTest.tapDialogButton(laps.getString(android.R.string.ok));
        assertEquals("40 yds", laps.poolLengthListPref.getSummary().toString());
        laps.onOptionsItemSelected(new RoboMenuItem(R.id.pool_length_action_save));
        assertTrue(LinkedTracker.await(laps::isFinishing));
        assertEquals(40, Settings.currentSettings().getPoolLength());
        assertEquals(2, Settings.currentSettings().getPoolLengthUnit());
    }

    @Test
    public void aStoredFiftyYardPoolIsShownInYards() {
        LinkedTracker.signedInAndLinked("settings@example.com");
        Settings settings = Settings.currentSettings();
        settings.setPoolLength(50);
        settings.setPoolLengthUnit(2);
        QueryManager.getInstance().save(settings);
        LapCountingSettingsActivity laps = Robolectric.buildActivity(LapCountingSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LapCountingSettingsActivity.class)).setup().get();
        assertEquals("50 yds", laps.poolLengthListPref.getSummary().toString());
    }
}
