/*
 * Schedules a daily alarm with the Android alarm service and also receives its broadcasts.
 * setOrCancelAlarm turns an Alarm's seconds-after-midnight offset into a delay. Delays over an
 * hour get an inexact backup broadcast one hour early, which onReceive turns into an exact
 * broadcast one hour later; shorter delays are set exactly at once. When the exact broadcast
 * arrives, onReceive rebuilds the Alarm from the extras, disables it and passes it to updateAlarm.
 * updateAlarm saves it, posts an AlarmEvent, and sends it to the server or caches it as JSON.
 */
package com.obladex.prometheus.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.obladex.prometheus.common.event.AlarmEvent;
import com.obladex.prometheus.common.event.PrometheusBus;
import com.obladex.prometheus.model.Alarm;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.ui.home.tagging.ResultListener;

import java.util.Calendar;

import unnamed.NetworkUtils;
import unnamed.PedometerRepository;
import unnamed.Preferences;
import unnamed.RemoteLogger;

public class AlarmController extends BroadcastReceiver {
    /**
     * Lazy holder: the JVM builds instance when getInstance first touches this class, and class
     * initialisation makes that happen once and thread-safely.
     */
    public static final class SingletonHolder {
        public static final AlarmController instance;

        static {
            instance = new AlarmController();
        }

    }

    public final String tag;

    /**
     * Null alarms are ignored. The local save and event post come before any network work, so
     * listeners see the change even if the server edit fails; both failure and being offline fall
     * back to cacheAlarm.
     */
    public final void updateAlarm(final Alarm alarm) {
        if (alarm != null) {
            alarm.saveOrUpdate();
            PrometheusBus.main.post(new AlarmEvent());
            if (NetworkUtils.isConnected()) {
                // Fully qualified to reach this package's AlarmManager rather than the imported
                // android.app.AlarmManager.
                com.obladex.prometheus.service.AlarmManager.getInstance().editAlarm(alarm, new ResultListener() {

                    @Override
                    public void onFailed() {
                        RemoteLogger.logInfo(tag, "Edit alarm fail");
                        cacheAlarm(alarm);
                    }

                    @Override
                    public void onSuccess() {
                        RemoteLogger.logInfo(tag, "Edit alarm successfully");
                    }
                });
            } else {
                cacheAlarm(alarm);
            }
        }
    }

    public AlarmController() {
        this.tag = AlarmController.class.getSimpleName();
    }

    /**
     * Dispatches on the alarm_type extra: 1 is the real alarm time, 2 the backup one hour earlier.
     * Any other value, or an intent without extras, does nothing. The other extras mirror the
     * Alarm fields written by setOrCancelAlarm.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            int intValue = intent.getIntExtra("alarm_type", 0);
            RemoteLogger.logInfo(AlarmController.class.getName(), "alarmId : " + intValue);
            int alarmId = intent.getIntExtra("alarm_id", 1);
            String alarmServerId = intent.getExtras().getString("alarm_server_id", "");
            boolean alarmIsEnable = intent.getBooleanExtra("alarm_enable_key", false);
            int alarmTimeOffset = intent.getIntExtra("alarm_time_key", 0);
            int alarWindow = intent.getIntExtra("alarm_window_key", 0);
            int alarmRepeatType = intent.getIntExtra("alarm_repeat_type_key", 0);
            String alarmPedoServerId = intent.getExtras().getString("alarm_pedometer_server_id_key", "");
            if (intValue == 1) {
                // The alarm has fired: store it as disabled
                Alarm item = new Alarm();
                item.setId(alarmId);
                item.setServerId(alarmServerId);
                item.enabled = alarmIsEnable;
                item.timeOffsetSecs = alarmTimeOffset;
                item.windowSecs = alarWindow;
                item.repeatType = alarmRepeatType;
                item.pedometerServerId = alarmPedoServerId;
                // Overrides the enabled value read from the extras, so the stored alarm is always
                // off.
                item.enabled = false;
                updateAlarm(item);
            } else if (intValue == 2) {
                // Backup alarm one hour ahead: schedule the exact alarm one hour from now
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent alarmIntent = new Intent(context, AlarmController.class);
                alarmIntent.setAction("com.obladex.prometheus.service.ALARM_ACTION");
                Bundle bundle = new Bundle();
                bundle.putInt("alarm_type", 1);
                bundle.putInt("alarm_id", alarmId);
                bundle.putString("alarm_server_id", alarmServerId);
                bundle.putBoolean("alarm_enable_key", alarmIsEnable);
                bundle.putInt("alarm_time_key", alarmTimeOffset);
                bundle.putInt("alarm_window_key", alarWindow);
                bundle.putInt("alarm_repeat_type_key", alarmRepeatType);
                bundle.putString("alarm_pedometer_server_id_key", alarmPedoServerId);
                alarmIntent.putExtras(bundle);
                // Reuses the main request code 124342 with FLAG_UPDATE_CURRENT, so this replaces
                // any pending main alarm and setOrCancelAlarm can still cancel it.
                scheduleExact(am, System.currentTimeMillis() + 3600000L, PendingIntent.getBroadcast(context, 124342, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            }
        }
    }

    public static AlarmController getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Both pending intents are built before the isCancel check because cancelling needs an intent
     * that matches the scheduled one: same component, action and request code (124342 main, 124334
     * backup). Extras take no part in matching. With isCancel both are cancelled; otherwise
     * exactly one is scheduled.
     */
    public void setOrCancelAlarm(Context context, Alarm alarm, boolean isCancel) {
        int hour;
        RemoteLogger.logInfo(this.tag, "isCancel : " + isCancel + " - alarm: " + alarm);
        if (alarm != null ) {
            int requestCode1 = 124342;
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent(context, AlarmController.class);
            alarmIntent.setAction("com.obladex.prometheus.service.ALARM_ACTION");
            Bundle b = new Bundle();
            b.putInt("alarm_type", 1);
            b.putInt("alarm_id", alarm.getId());
            b.putString("alarm_server_id", alarm.getServerId());
            b.putBoolean("alarm_enable_key", alarm.enabled);
            b.putInt("alarm_time_key", alarm.timeOffsetSecs);
            b.putInt("alarm_window_key", alarm.windowSecs);
            b.putInt("alarm_repeat_type_key", alarm.repeatType);
            b.putString("alarm_pedometer_server_id_key", alarm.pedometerServerId);
            alarmIntent.putExtras(b);
            PendingIntent pAlarmIntent = PendingIntent.getBroadcast(context, requestCode1, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager backUpAm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent backUpIntent = new Intent(context, AlarmController.class);
            Bundle backUpBundle = new Bundle();
            backUpBundle.putInt("alarm_type", 2);
            backUpBundle.putInt("alarm_id", alarm.getId());
            backUpBundle.putString("alarm_server_id", alarm.getServerId());
            backUpBundle.putBoolean("alarm_enable_key", alarm.enabled);
            backUpBundle.putInt("alarm_time_key", alarm.timeOffsetSecs);
            backUpBundle.putInt("alarm_window_key", alarm.windowSecs);
            backUpBundle.putInt("alarm_repeat_type_key", alarm.repeatType);
            backUpBundle.putString("alarm_pedometer_server_id_key", alarm.pedometerServerId);
            backUpIntent.setAction("com.obladex.prometheus.service.ALARM_ACTION");
            backUpIntent.putExtras(backUpBundle);
            PendingIntent pBackUpIntent = PendingIntent.getBroadcast(context, 124334, backUpIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (isCancel) {
                am.cancel(pAlarmIntent);
                backUpAm.cancel(pBackUpIntent);
                return;
            }
            // Target time of day in ms, computed in int arithmetic before widening to long.
            long alarmDuration = alarm.timeOffsetSecs * 1000;
            Calendar calendar = Calendar.getInstance();
            // Rebuilds a 24-hour hour from the 12-hour HOUR field plus AM_PM, where 1 means PM; 10
            // PM gives 10 + 12 = 22.
            if (calendar.get(Calendar.AM_PM) == 1) {
                hour = calendar.get(Calendar.HOUR);
                if (hour == 12) {
                    hour = 12;
                } else {
                    hour += 12;
                }
            } else {
                hour = calendar.get(10);
            }
            // Milliseconds elapsed since midnight
            long curTime = ((hour * 60 + calendar.get(12)) * 60 + calendar.get(13)) * 1000L;
            // Delay until the next occurrence, either later today or wrapping past midnight.
            // Example: offset 28800 s (08:00) at 22:00:00 gives curTime 79,200,000 and a delay of
            // 86,400,000 - (79,200,000 - 28,800,000) = 36,000,000 ms, ten hours. Equal times give
            // a zero delay.
            if (curTime <= alarmDuration) {
                alarmDuration -= curTime;
            } else {
                alarmDuration = 86400000 - (curTime - alarmDuration);
            }
            long endTime = System.currentTimeMillis() + alarmDuration;
            // Delays over an hour set only the inexact backup, type 0 (RTC_WAKEUP), at endTime
            // minus one hour. In the ten-hour example it fires after nine hours, and onReceive
            // then sets the exact alarm for one hour later.
            if (alarmDuration > 3600000) {
                backUpAm.set(0, endTime - 3600000, pBackUpIntent);
            } else {
                scheduleExact(am, endTime, pAlarmIntent);
            }
            RemoteLogger.logInfo(this.tag, "setAlarm - duration : " + alarmDuration + " - endtime : " + endTime);
        }
    }

    /**
     * Uses the strongest exact API available: setExactAndAllowWhileIdle from API 23 so it fires
     * during Doze, setExact on 19 to 22, and plain set before that. Type 0 is RTC_WAKEUP:
     * wall-clock ms that wake the device.
     */
    public final void scheduleExact(AlarmManager am, long endTime, PendingIntent pendingIntent) {
        boolean addedExact = false;
        if (Build.VERSION.SDK_INT >= 23) {
            am.setExactAndAllowWhileIdle(0, endTime, pendingIntent);
            addedExact = true;
        }
        if (Build.VERSION.SDK_INT >= 19 && !addedExact) {
            am.setExact(0, endTime, pendingIntent);
            addedExact = true;
        }
        if (!addedExact) {
            am.set(0, endTime, pendingIntent);
        }
    }

    /**
     * Stores the JSON under a key suffixed with the active pedometer's serial number, so each
     * pedometer keeps its own pending copy, then records the cache time in epoch seconds in the
     * shared_ref store.
     */
    public final void cacheAlarm(Alarm alarm) {
        Pedometer activePedometer = PedometerRepository.getInstance().getActivePedometer();
        String dataNeedToCache = NetworkUtils.serializer.toJson(alarm);
        Preferences.getInstance().putString("alarm_info" + activePedometer.getSerialNumberString(), dataNeedToCache);
        Preferences.getInstance().putLong("shared_ref", "alarm_update_at", System.currentTimeMillis() / 1000);
    }
}
