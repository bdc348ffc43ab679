package com.obladex.prometheus.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import androidx.recyclerview.widget.RecyclerView;

import com.evlaria.ble.setting.sam.HandControl;
import com.evlaria.ble.shine.ActionID;
import com.evlaria.ble.shine.ShineDevice;
import com.obladex.prometheus.R;
import com.obladex.prometheus.device.CommandDevice;
import com.obladex.prometheus.service.appnotifications.AppNotificationsManager;
import com.obladex.prometheus.service.appnotifications.Contact;
import com.obladex.prometheus.testing.LinkedTracker;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.ui.device.appnotifications.AppNotificationDetailsActivity;
import com.obladex.prometheus.ui.device.appnotifications.contact.SelectContactIndicatorActivity;
import com.obladex.prometheus.ui.device.appnotifications.contacts.SelectContactActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

/** A contact picked for calls, with its hour on the dial, is kept and shown on the tracker when that contact calls. */
@RunWith(RobolectricTestRunner.class)
public class ContactNotificationTest {
    @Rule
    public ServerStandIn server = new ServerStandIn();

    /** The phone's contacts, holding one: Ann, with a mobile number. */
    public static class PhoneContacts extends ContentProvider {
        private static final String[] COLUMNS = {"_id", "display_name", "has_phone_number", "data1", "data2"};
        private static final Object[] ANN = {1, "Ann", 1, "5551234", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String[] columns = projection != null ? projection : COLUMNS;
            MatrixCursor cursor = new MatrixCursor(columns);
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = ANN[Arrays.asList(COLUMNS).indexOf(columns[i])];
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Hands the result of a finished screen back to the screen that started it. */
    private static void returnResult(Activity from, Activity to, ShadowActivity.IntentForResult started) {
        shadowOf(to).receiveResult(started.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void contactPickedForCallsIsKeptAndReachesTheTracker() {
        LinkedTracker.signIn("contacts@example.com");
        ShineDevice tracker = LinkedTracker.inReach("Command", "W0W1A");
        assertEquals(0, LinkedTracker.link(new CommandDevice()));
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);

        AppNotificationsListActivity list = Robolectric.buildActivity(AppNotificationsListActivity.class,
                AppNotificationsListActivity.createIntent(RuntimeEnvironment.getApplication(), tracker.serialNumber)).setup().get();
        list.onNotificationClicked(AppNotificationsManager.getInstance().getAddedNotification(tracker.serialNumber, "calls"));
        AppNotificationDetailsActivity details = Robolectric.buildActivity(AppNotificationDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        details.findViewById(R.id.add_contact).performClick();

        ShadowActivity.IntentForResult pick = shadowOf(details).getNextStartedActivityForResult();
        SelectContactActivity contacts = Robolectric.buildActivity(SelectContactActivity.class, pick.intent).setup().get();
        RecyclerView rows = contacts.findViewById(R.id.contact_list);
        assertTrue(LinkedTracker.await(() -> rows.getChildCount() > 0));
        rows.getChildAt(0).performClick();
        returnResult(contacts, details, pick);

        ShadowActivity.IntentForResult pickHour = shadowOf(details).getNextStartedActivityForResult();
        SelectContactIndicatorActivity hour = Robolectric.buildActivity(SelectContactIndicatorActivity.class, pickHour.intent).setup().get();
        hour.getSupportActionBar().getCustomView().performClick();
        returnResult(hour, details, pickHour);

        List<Contact> saved = AppNotificationsManager.getInstance().getAddedContacts(tracker.serialNumber, "calls");
        assertEquals("Ann (5551234)", saved.get(0).name);

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5551234"));
        assertTrue(LinkedTracker.await(() -> tracker.settings.containsKey(ActionID.SEND_NOTIFICATION_HAND_CONTROL)));
        HandControl hourHand = ((List<HandControl>) tracker.settings.get(ActionID.SEND_NOTIFICATION_HAND_CONTROL)).get(0);
        assertEquals(saved.get(0).contactId * 30, hourHand.getDegrees());
    }
}
