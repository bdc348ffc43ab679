package com.obladex.prometheus.common.pushnotification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.obladex.prometheus.common.pushnotification.handler.LaunchAppHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LaunchAppPushTest {

    @Test
    public void receivedPushIsShownAsANotification() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationModel model = NotificationParser.parse("{\"message\":\"Time to sync\",\"type\":\"1-3\"}");

        new LaunchAppHandler(context).handle(model, 7);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(7);
        assertEquals("Time to sync", shadowOf(shown).getContentText().toString());
    }
}
