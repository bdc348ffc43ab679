package com.obladex.prometheus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obladex.prometheus.ble.BackgroundJobsHelper;

/**
 * Alarms do not survive a restart: once BackgroundJobsHelper has enabled this receiver, it sets
 * the background-sync and midnight alarms again after the phone boots.
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            BackgroundJobsHelper.rescheduleBackgroundSyncing(context);
            BackgroundJobsHelper.scheduleMidnightClockAlarm(context);
        }
    }
}
