package com.obladex.prometheus.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.evlaria.ble.shine.ShineDevice;
import com.obladex.prometheus.R;
import com.obladex.prometheus.service.appnotifications.AppNotification;
import com.obladex.prometheus.service.appnotifications.AppNotificationsManager;
import com.obladex.prometheus.testing.LinkedTracker;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.ui.device.appnotifications.AppNotificationDetailsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

/** A notification setting of the tracker, calls switched over on its details screen, is kept; a colour chosen for an app shows as chosen. */
@RunWith(RobolectricTestRunner.class)
public class AppNotificationSettingTest {
    @Rule
    public ServerStandIn server = new ServerStandIn();

    @Test
    public void callsNotificationSwitchIsKept() {
        ShineDevice tracker = LinkedTracker.signedInAndLinked("notifications@example.com");
        AppNotificationsListActivity list = Robolectric.buildActivity(AppNotificationsListActivity.class,
                AppNotificationsListActivity.createIntent(RuntimeEnvironment.getApplication(), tracker.serialNumber)).setup().get();
        ViewGroup rows = list.findViewById(R.id.added_container);
        boolean before = AppNotificationsManager.getInstance().isAppNotificationEnabled(tracker.serialNumber, "calls");
        rows.getChildAt(0).performClick();
        AppNotificationDetailsActivity details = Robolectric.buildActivity(AppNotificationDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        DeviceSettingsTest.tapPreference(details, R.id.prefs_container, 0);
        assertNotEquals(before, AppNotificationsManager.getInstance().isAppNotificationEnabled(tracker.serialNumber, "calls"));
    }

    @Test
    public void chosenColourIsDrawnWhiteInsideItsRing() {
        ShineDevice tracker = LinkedTracker.signedInAndLinked("colours@example.com");
        AppNotificationsListActivity list = Robolectric.buildActivity(AppNotificationsListActivity.class,
                AppNotificationsListActivity.createIntent(RuntimeEnvironment.getApplication(), tracker.serialNumber)).setup().get();
        EditAppNotificationActivity.startAdd(list, tracker.serialNumber, AppNotification.createForPackage("com.example.chat"), 2);
        EditAppNotificationActivity editor = Robolectric.buildActivity(EditAppNotificationActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        View colour = ((ViewGroup) editor.findViewById(R.id.available_grid)).getChildAt(1);
        colour.performClick();
        Canvas canvas = new Canvas();
        colour.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        assertEquals(Color.WHITE, drawn.getDrawnCircle(0).paint.getColor());
        assertTrue(drawn.getDrawnCircle(0).radius > 0);
        assertTrue(drawn.getDrawnCircle(1).radius > drawn.getDrawnCircle(0).radius);
    }
}
