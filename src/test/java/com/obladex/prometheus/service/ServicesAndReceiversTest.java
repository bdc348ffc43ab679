package com.obladex.prometheus.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.obladex.prometheus.app.PrometheusNotificationListenerService;
import com.obladex.prometheus.app.PrometheusService;
import com.obladex.prometheus.ble.BackgroundJobsHelper;
import com.obladex.prometheus.ble.TaskService;
import com.obladex.prometheus.ble.longconnection.LongConnectionService;
import com.obladex.prometheus.debug.commands.CommandReceiver;
import com.obladex.prometheus.receiver.AlarmReceiver;
import com.obladex.prometheus.receiver.BootReceiver;
import com.obladex.prometheus.receiver.ConnectivityChangeReceiver;
import com.obladex.prometheus.receiver.FriendActionReceiver;
import com.obladex.prometheus.receiver.IncomingSmsReceiver;
import com.obladex.prometheus.receiver.ParseBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.List;

/** The background services and receivers are declared, and each starts as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class ServicesAndReceiversTest {

    @Test
    public void eachServiceAndReceiverIsDeclaredAndStarts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager packageManager = app.getPackageManager();
        List<Class<? extends Service>> services = Arrays.asList(PrometheusService.class,
                PrometheusNotificationListenerService.class, LongConnectionService.class, TaskService.class);
        for (Class<? extends Service> service : services) {
            packageManager.getServiceInfo(new ComponentName(app, service), 0);
            Robolectric.buildService(service, new Intent(app, service)).create().startCommand(0, 1);
        }
        Robolectric.buildService(PrometheusNotificationListenerService.class).create().bind();

        // Each receiver gets a broadcast it is declared for.
        List<Intent> broadcasts = Arrays.asList(
                new Intent(Intent.ACTION_BOOT_COMPLETED),
                new Intent("android.net.conn.CONNECTIVITY_CHANGE"),
                new Intent("android.provider.Telephony.SMS_RECEIVED"),
                new Intent("com.obladex.prometheus.intent.action.IGNORE_FRIEND"),
                new Intent("com.obladex.prometheus.UPDATE_STATUS").putExtra("com.parse.Data", "{}"),
                new Intent("com.obladex.prometheus.service.ALARM_ACTION"),
                new Intent(app, AlarmReceiver.class).putExtra(AlarmReceiver.midnightAlarmKey, AlarmReceiver.midnightAlarmKey),
                new Intent(app, CommandReceiver.class).putExtra("command", "sp"));
        List<Class<? extends BroadcastReceiver>> receivers = Arrays.asList(BootReceiver.class, ConnectivityChangeReceiver.class,
                IncomingSmsReceiver.class, FriendActionReceiver.class, ParseBroadcastReceiver.class, AlarmController.class,
                AlarmReceiver.class, CommandReceiver.class);
        for (int i = 0; i < receivers.size(); i++) {
            packageManager.getReceiverInfo(new ComponentName(app, receivers.get(i)), PackageManager.MATCH_DISABLED_COMPONENTS);
            Intent broadcast = broadcasts.get(i);
            if (broadcast.getComponent() == null) {
                assertTrue(receivers.get(i).getSimpleName(), shadowOf(app).getReceiversForIntent(broadcast).stream()
                        .anyMatch(receivers.get(i)::isInstance));
            }
            receivers.get(i).newInstance().onReceive(app, broadcast);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backgroundSyncAlarmStartsTheTaskService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackgroundJobsHelper.startSchedulingBackgroundSyncing(app);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        while (shadowOf(app).getNextStartedService() != null) {
            // Services the start itself asked for are not this test's.
        }
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().hasExtra(AlarmReceiver.backgroundSyncKey)) {
                alarm.operation.send();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TaskService.class.getName(), started.getComponent().getClassName());
    }
}
