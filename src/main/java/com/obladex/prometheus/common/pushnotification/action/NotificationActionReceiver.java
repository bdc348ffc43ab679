/*
 * Receives notification-action broadcasts and passes the intent's action string and its extras,
 * which may be null, to NotificationAction.performAction.
 */
package com.obladex.prometheus.common.pushnotification.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class NotificationActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        NotificationAction.performAction(context, intent.getAction(), bundle);
    }
}
