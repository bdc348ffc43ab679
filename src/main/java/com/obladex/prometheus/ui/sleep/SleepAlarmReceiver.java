/*
 * On a broadcast carrying the alarm action, opens SleepTimingActivity on SleepFinishedFragment;
 * createAlarmIntent builds an intent with that action and no target component.
 */
package com.obladex.prometheus.ui.sleep;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SleepAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("SleepAlarmReceiver", "Sleep Alarm received");
        if ("com.evlaria.broadcast.alarm".equals(intent.getAction())) {
            Intent alarmIntent = SleepTimingActivity.createSleepAlarmIntent(context);
            // NEW_TASK is required because a receiver's context is not an activity; CLEAR_TOP
            // removes activities above an existing instance.
            alarmIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(alarmIntent);
        }
    }

    public static Intent createAlarmIntent() {
        final Intent intent = new Intent();
        intent.setAction("com.evlaria.broadcast.alarm");
        return intent;
    }
}
