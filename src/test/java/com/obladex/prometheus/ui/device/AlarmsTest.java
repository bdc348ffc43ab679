package com.obladex.prometheus.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evlaria.ble.setting.pluto.AlarmSettings;
import com.evlaria.ble.shine.ActionID;
import com.evlaria.ble.shine.ShineDevice;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;
import com.obladex.prometheus.database.AlarmQueryManager;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.model.Alarm;
import com.obladex.prometheus.service.AlarmManager;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.testing.LinkedTracker;
import com.obladex.prometheus.testing.ServerStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Calendar;
import java.util.List;

/** Alarms of the linked tracker: added, edited and deleted on their screens, kept on the server and written to the tracker. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {
    @Rule
    public ServerStandIn server = new ServerStandIn();

    @Test
    public void alarmIsAddedEditedAndDeletedAndReachesTheTracker() {
        ShineDevice tracker = LinkedTracker.signedInAndLinked("alarms@example.com");
        String pedometerId = DeviceManager.getInstance().getCurrentDevice().getServerId();

        AlarmsListActivity list = Robolectric.buildActivity(AlarmsListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlarmsListActivity.class)).setup().get();
        list.findViewById(R.id.alarms_add_rl).performClick();
        AlarmEditorActivity editor = Robolectric.buildActivity(AlarmEditorActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        editor.onPreferenceChange(editor.timePref, 7 * 60);
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        assertTrue(LinkedTracker.await(editor::isFinishing));
        List<Alarm> alarms = AlarmManager.getInstance().getAlarmsOfSpecifiedPedometer(pedometerId);
        assertEquals(1, alarms.size());
        assertEquals(7, ((AlarmSettings) tracker.settings.get(ActionID.SET_SINGLE_ALARM_TIME)).getAlarmHour());

        assertEquals(1, list.adapter.getItemCount());
        list.recyclerView.measure(0, 0);
        list.recyclerView.layout(0, 0, 480, 800);
        list.recyclerView.getChildAt(0).performClick();
        editor = Robolectric.buildActivity(AlarmEditorActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        editor.onPreferenceChange(editor.timePref, 8 * 60 + 30);
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        assertTrue(LinkedTracker.await(editor::isFinishing));
        assertEquals(8 * 3600 + 30 * 60, AlarmManager.getInstance().getAlarmsOfSpecifiedPedometer(pedometerId).get(0).timeOffsetSecs);
        assertEquals(8, ((AlarmSettings) tracker.settings.get(ActionID.SET_SINGLE_ALARM_TIME)).getAlarmHour());

        editor = Robolectric.buildActivity(AlarmEditorActivity.class,
                AlarmEditorActivity.createEditIntent(list, list.alarmItems.get(0).alarm)).setup().get();
        editor.findViewById(R.id.delete_alarm).performClick();
        DeviceTabTest.tapDialogButton(editor.getString(R.string.alert_yes));
        assertTrue(LinkedTracker.await(editor::isFinishing));
        assertTrue(AlarmManager.getInstance().getAlarmsOfSpecifiedPedometer(pedometerId).isEmpty());
        assertFalse(tracker.settings.containsKey(ActionID.SET_SINGLE_ALARM_TIME));
    }

    @Test
    public void alarmSavedWithItsWindowSwitchedOffKeepsNoWindow() {
        LinkedTracker.signedInAndLinked("window@example.com");
        String pedometerId = DeviceManager.getInstance().getCurrentDevice().getServerId();
        AlarmEditorActivity editor = Robolectric.buildActivity(AlarmEditorActivity.class,
                AlarmEditorActivity.createPedometerIntent(RuntimeEnvironment.getApplication(), pedometerId)).setup().get();
        DeviceSettingsTest.tapPreference(editor, R.id.prefs_container, 1); // the window, on for a new alarm
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        assertTrue(LinkedTracker.await(editor::isFinishing));
        assertEquals(0, AlarmManager.getInstance().getAlarmsOfSpecifiedPedometer(pedometerId).get(0).windowSecs);
    }

    @Test
    public void aOneShotAlarmSetYesterdayWasDueYesterday() {
        Calendar set = Calendar.getInstance();
        set.add(Calendar.DAY_OF_YEAR, -1);
        set.set(Calendar.HOUR_OF_DAY, 7);
        set.set(Calendar.MINUTE, 0);
        set.set(Calendar.SECOND, 0);
        long setAt = set.getTimeInMillis() / 1000;
        assertEquals(setAt + 3600, AlarmManager.expectedAlarmTimeInSecs(setAt, 8 * 3600));
    }

    @Test
    public void restoringOneTrackersAlarmKeepsAnotherTrackersAlarms() {
        LinkedTracker.signedInAndLinked("alarms2@example.com");
        Device device = DeviceManager.getInstance().getCurrentDevice();
        Alarm other = new Alarm();
        other.serverId = "other-alarm";
        other.pedometerServerId = "other-tracker";
        other.timeOffsetSecs = 6 * 3600;
        AlarmQueryManager.getInstance().saveOrReplaceAlarm(other);
        Alarm missing = new Alarm();
        missing.pedometerServerId = device.getServerId();
        missing.timeOffsetSecs = 7 * 3600;
        SharedPreferencesUtils.sharedInstance().saveInfo("alarm_info" + device.getSerialNumber(), PrometheusUtils.gson.toJson(missing));
        SharedPreferencesUtils.sharedInstance().saveLong("shared_ref", "alarm_update_at", device.getUpdatedAt() + 1);

        AlarmManager.getInstance().syncAlarmState(device);
        assertEquals(1, AlarmManager.getInstance().getAlarmsOfSpecifiedPedometer("other-tracker").size());
    }
}
