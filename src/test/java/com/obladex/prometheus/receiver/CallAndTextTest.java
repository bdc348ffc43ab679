package com.obladex.prometheus.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import com.evlaria.ble.shine.ActionID;
import com.evlaria.ble.shine.ShineDevice;
import com.obladex.prometheus.app.PrometheusNotificationListenerService;
import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.service.appnotifications.AppNotification;
import com.obladex.prometheus.service.appnotifications.AppNotificationsManager;
import com.obladex.prometheus.testing.LinkedTracker;
import com.obladex.prometheus.testing.ServerStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An incoming call and a text, as the phone broadcasts them, and an app's notification reach the linked tracker. */
@RunWith(RobolectricTestRunner.class)
public class CallAndTextTest {

    @Rule
    public ServerStandIn server = new ServerStandIn();

    /** A GSM SMS-DELIVER from +31641600986: "How are you?". */
    private static byte[] pdu() {
        String hex = "07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07";
        byte[] pdu = new byte[hex.length() / 2];
        for (int i = 0; i < pdu.length; i++) {
            pdu[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return pdu;
    }

    @Test
    public void callAndTextReachTheTracker() {
        ShineDevice tracker = LinkedTracker.signedInAndLinked("calls@example.com");

        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        ringing.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        ringing.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+31641600986");
        RuntimeEnvironment.getApplication().sendBroadcast(ringing);
        assertTrue(LinkedTracker.await(() -> tracker.settings.containsKey(ActionID.SEND_CALL_NOTIFICATION)));
        assertTrue(LinkedTracker.await(() -> !CommunicateManager.getInstance().isDeviceBusy(tracker.serialNumber)));

        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{pdu()});
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        assertTrue(LinkedTracker.await(() -> tracker.settings.containsKey(ActionID.SEND_TEXT_NOTIFICATION)));
        assertEquals(Boolean.TRUE, tracker.settings.get(ActionID.SEND_TEXT_NOTIFICATION));
    }

    @Test
    public void appNotificationReachesATrackerThatTakesThem() {
        LinkedTracker.signIn("apps@example.com");
        ShineDevice tracker = LinkedTracker.inReach();
        tracker.firmwareVersion = "S21.1.16r";
        assertEquals(0, LinkedTracker.link());
        AppNotificationsManager.getInstance().addOrUpdateAppNotification(tracker.serialNumber,
                new AppNotification("com.example.chat", true, 1, 1));

        PrometheusNotificationListenerService listener = Robolectric.buildService(PrometheusNotificationListenerService.class).create().get();
        listener.onNotificationPosted(new StatusBarNotification("com.example.chat", "com.example.chat", 1, null, 0, 0,
                new Notification(), Process.myUserHandle(), null, System.currentTimeMillis()));
        assertTrue(LinkedTracker.await(() -> tracker.settings.containsKey(ActionID.START_SPECIFIED_NOTIFICATION)));
    }
}
