package com.obladex.prometheus.common.pushnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchAppPushTest {

    @Test
    public void receivedPushIsShownAsANotification() {
        Context context = RuntimeEnvironment.getApplication();
        // As the push service hands a message to the app: a broadcast to its manifest receiver.
        Intent push = new Intent("com.obladex.prometheus.UPDATE_STATUS")
                .setPackage(context.getPackageName())
                .putExtra("com.parse.Data", "{\"message\":\"Time to sync\",\"type\":\"1-3\"}");
        context.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Time to sync", shadowOf(shown.get(0)).getContentText().toString());
    }
}
