/*
 * Schedules and gates background syncing with a Bluetooth device. startSchedulingBackgroundSyncing
 * sets a repeating wake-up alarm whose broadcast goes to AlarmReceiver, and
 * scheduleMidnightClockAlarm sets a one-shot alarm for the next local midnight. The stop and
 * reschedule methods rebuild the same PendingIntent so AlarmManager can match and cancel it.
 * shouldDoBackgroundSync runs an ordered chain of checks on app visibility, Bluetooth, network,
 * sync history, the linked device and tunable factors read from preferences. shouldStopSyncing and
 * isRssiTooWeak judge progress, step counts and signal strength against fixed or stored limits.
 */
package com.obladex.prometheus.ble;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.evlaria.ble.shine.result.Activity;
import com.evlaria.ble.shine.result.SyncResult;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.common.MutableWrapper;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.FactorManager;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.model.BackgroundSyncHistoryData;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.model.QuietSyncFactor;
import com.obladex.prometheus.receiver.AlarmReceiver;
import com.obladex.prometheus.receiver.BootReceiver;
import com.obladex.prometheus.service.PedometerService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class BackgroundJobsHelper {
    private static final String TAG = "BackgroundJobsHelper";
    private static final int BACKGROUND_STREAMING_INTERVAL = 60 * 1000;
    private static final int NUMBER_OF_MINUTES_TO_CHECK = 5;
    /**
     * Step total at or above which a sync past the progress threshold is rejected; 119 steps still
     * lets it go on.
     */
    private static final int NUMBER_OF_STEPS_REJECT_SYNCING = 120;
    /**
     * Progress fraction below which shouldStopSyncing always stops, with reason 195.
     */
    private static final float SYNC_PROGRESS_THRESHOLD = 1f / 3f;

    public static void startSchedulingBackgroundSyncing(Context context) {
        MLog.d(TAG, "Start scheduling background sync");
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(PrometheusApplication.getContext(), AlarmReceiver.class);
        intent.putExtra(AlarmReceiver.backgroundSyncKey, AlarmReceiver.backgroundSyncKey);
        // The request code and AlarmReceiver target must match those in
        // stopSchedulingBackgroundSyncing for cancel to find this alarm; FLAG_UPDATE_CURRENT
        // reuses an existing PendingIntent and replaces its extras.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, getRequestCodeForBackgroundSync(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        QuietSyncFactor factor= FactorManager.readQuietSyncFactorsFromPreferences();
        // The first trigger is now; the factor's interval is multiplied by 1000 because
        // AlarmManager takes milliseconds, so a factor of 900 gives a 900000 ms period, and being
        // inexact the OS may shift deliveries to batch them.
        alarms.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), (int) factor.getBackgroundSyncMinimumTimeInterval() * 1000, pIntent);
    }

    public static void stopSchedulingBackgroundSyncing(Context context) {
        MLog.d(TAG, "Stop scheduling background sync");
        Intent intent = new Intent(PrometheusApplication.getContext(), AlarmReceiver.class);
        intent.putExtra(AlarmReceiver.backgroundSyncKey, AlarmReceiver.backgroundSyncKey);
        // Rebuilt with the same request code and component as when scheduling, since PendingIntent
        // matching uses those and ignores extras.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, getRequestCodeForBackgroundSync(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarms.cancel(pIntent);
    }

    public static void startReceiveBootEvent(Context context) {
        MLog.d(TAG, "Start scheduling boot event");
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();
        // Turns the BootReceiver component on; DONT_KILL_APP keeps the running process alive while
        // the setting changes.
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }


    /**
     * The two alarms use different fixed request codes, so the background and midnight
     * PendingIntents are kept apart and never replace each other.
     */
    private static int getRequestCodeForBackgroundSync() {
        return 1234567;
    }

    private static int getRequestCodeForMidnightEvent() {
        return 192837;
    }


    /**
     * Returns true to stop and writes a reason code: below a third of progress it stops with 195;
     * otherwise it sums steps (0 when syncResult is null), appends that to log, and stops with 196
     * only when the total reaches 120. Example: progress 0.5 with 130 steps stops with 196, while
     * 80 steps returns false and leaves reason untouched. log and reason must be non-null on the
     * paths that use them.
     */
    public static boolean shouldStopSyncing(float syncProgress, SyncResult syncResult, StringBuffer log,
                                            MutableWrapper<Integer> reason) {
        if (syncProgress >= SYNC_PROGRESS_THRESHOLD) {
            int steps = 0;
            if (syncResult != null) {
                steps = calculateStepsInLastFiveMins(syncResult);
            }
            log.append(String.format("steps in last 5 mins = %d", steps));
            if (steps < NUMBER_OF_STEPS_REJECT_SYNCING) {
                return false;
            } else {
                // return true and reject sync
                reason.mValue = 196;
                return true;
            }

        } else {
            reason.mValue = 195;
            return true;
        }
    }

    /**
     * Adds mBipedalCount of the first min(size, 5) entries of mActivities, from index 0 upward;
     * with three entries it sums indices 0 to 2, and an empty list gives 0.
     */
    private static int calculateStepsInLastFiveMins(SyncResult syncResult) {
        ArrayList<Activity> activities = syncResult.mActivities;
        int realNumberOfMinutesToCheck = Math.min(activities.size(), NUMBER_OF_MINUTES_TO_CHECK);
        int steps = 0;
        for (int i = realNumberOfMinutesToCheck - 1; i >= 0; i--) {
            steps += activities.get(i).mBipedalCount;
        }
        return steps;
    }

    public static void scheduleMidnightClockAlarm(Context context) {
        MLog.d(TAG, "Schedule midnight event");
        Calendar cal = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        // clear() drops the time-of-day fields so only the date from cal is set, giving 00:00
        // today; adding a day moves it to the coming midnight in the default time zone, so any
        // time on the 14th yields 00:00 on the 15th, rolling over months and years.
        calendar.clear();
        calendar.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        calendar.add(Calendar.DATE, 1);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra(AlarmReceiver.midnightAlarmKey, AlarmReceiver.midnightAlarmKey);
        PendingIntent sender = PendingIntent.getBroadcast(context, getRequestCodeForMidnightEvent(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // One-shot alarm that fires once and is not repeated from here; reusing the request code
        // replaces any pending midnight alarm.
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);

    }

    public static boolean isRssiTooWeak(int rssi) {
        QuietSyncFactor factor = FactorManager.readQuietSyncFactorsFromPreferences();
        // Strict comparison: an RSSI equal to the minimum still counts as strong enough.
        return rssi < factor.getBackgroundModeMinRSSI();
    }

    /**
     * Checks run in a fixed order and the first that fails logs its reason and leaves result
     * false; true comes back only when every check passes.
     */
    public static boolean shouldDoBackgroundSync() {
        boolean result = true;
        if (PrometheusApplication.isActivityVisible()) {
            result = false;
            MLog.d(TAG, "[NOT SYNC] Acitivity is visible");
        } else if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            result = false;
            MLog.d(TAG, "[NOT SYNC] Bluetooth is off");
        } else if (!PrometheusUtils.isNetworkAvailable()) {
            result = false;
            MLog.d(TAG, "[NOT SYNC] Network is not avaible");
        } else if (BackgroundSyncHistoryData.isBackgroundSyncRunning()){
            result = false;
            MLog.d(TAG, "[NOT SYNC] Current background sync is running");
        }else{
            PedometerService pedometerService = PedometerService.getInstance();
            Pedometer pedometer = pedometerService.getCurrentDevice();
            if (pedometer == null || !pedometer.isValid() || pedometer.isPebbleDevice()) {
                result = false;
                MLog.d(TAG, "[NOT SYNC] User hasn't link with shine || linked pebble");
            } else {
                Calendar calendar = Calendar.getInstance();
                int hours = calendar.get(Calendar.HOUR_OF_DAY);
                int minutes = calendar.get(Calendar.MINUTE);
                // Minutes become a fraction of an hour, so 22:30 is 22.5.
                float hourInFloat = hours + minutes / 60f;
                QuietSyncFactor syncFactor = FactorManager.readQuietSyncFactorsFromPreferences();
                MLog.d(TAG, "syncFactor: " + syncFactor.toString());
                // Both bounds are inclusive: with after-hour 22 and before-hour 7, 22:00 and 07:00
                // are blocked while 07:01 (about 7.017) passes.
                if (hourInFloat >= syncFactor.getBackgroundModeDoNotSyncAfterHour()
                        || hourInFloat <= syncFactor.getBackgroundModeDoNotSyncBeforeHour()) {
                    result = false;
                    MLog.d(
                            TAG,
                            String.format(
                                    "[NOT SYNC] Background is in sleep time: current: %f",
                                    hourInFloat));
                } else if (syncFactor.getBackgroundSyncDisabled() == 1.0f) {
                    // Reached only when the disabled factor equals exactly 1.0f; any other value
                    // lets the chain go on.
                    result = false;
                    MLog.d(TAG, "[NOT SYNC] Background sync was disabled");

                } else {
                    BackgroundSyncHistoryData.resetStartTimestampOfToday();
                    float numberOfBackgroundSyncMaximumTimes = syncFactor.getBackgroundSyncMaximumTimesPerDay();
                    int numberOfQuietSyncToday = BackgroundSyncHistoryData.getNumberOfTodayQuietSync();
                    // Uses '>=', so a count equal to the maximum allows no further sync.
                    if (numberOfQuietSyncToday >= numberOfBackgroundSyncMaximumTimes) {
                        result = false;
                        MLog.d(TAG, "[NOT SYNC] Number of today background quiet sync is more than "
                                + numberOfBackgroundSyncMaximumTimes);
                    } else {
                        // Check interval
                        long nowInSeconds = DateUtil.getCurrentTimeInSeconds();
                        // The failure back-off applies only when the latest failure is newer than
                        // the latest success, and equal timestamps count as success. Example:
                        // failed at 1000 s, now 1200 s, minimum 300 s gives 200 < 300, so sync is
                        // refused; at 1300 s it is allowed. After a success no gap is enforced
                        // here.
                        long lastSuccessfulTimestamp = BackgroundSyncHistoryData.getLastQuietSyncSuccessfulTimestamp();
                        long lastFailedTimestamp = BackgroundSyncHistoryData.getLastQuietSyncFailedTimestamp();
                        boolean isSuccessfulSyncingLastTime = lastSuccessfulTimestamp >= lastFailedTimestamp;
                        if (!isSuccessfulSyncingLastTime && (nowInSeconds
                                - lastFailedTimestamp < syncFactor.getBackgroundSyncMinimumTimeIntervalAfterSyncFailed())) {
                            result = false;
                            MLog.d(TAG, "[NOT SYNC] time from last sync failed is too small "
                                    + syncFactor.getBackgroundSyncMinimumTimeIntervalAfterSyncFailed());
                        }
                    }
                }

            }
        }
        return result;
    }

    public static void rescheduleBackgroundSyncing(Context context) {
        MLog.d(TAG, "Interval changed, reschedule background syncing");
        // Cancelling first and then starting rebuilds the alarm with the interval now stored in
        // preferences.
        stopSchedulingBackgroundSyncing(context);
        startSchedulingBackgroundSyncing(context);
    }
}
