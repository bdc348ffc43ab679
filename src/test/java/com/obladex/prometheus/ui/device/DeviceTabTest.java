package com.obladex.prometheus.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.obladex.prometheus.R;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.service.PedometerService;
import com.obladex.prometheus.testing.LinkedTracker;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.ui.HomeStoryActivity;
import com.obladex.prometheus.ui.MainActivity;
import com.obladex.prometheus.ui.device.card.ActivityTaggingCard;
import com.obladex.prometheus.ui.device.card.AlertNotificationCard;
import com.obladex.prometheus.ui.home.tagging.HowToTagActivity;
import com.obladex.prometheus.ui.onboarding.SetupWizardActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device tab of home: the linked tracker's cards, the add-device menu, and unlinking. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTabTest {
    @Rule
    public ServerStandIn server = new ServerStandIn();

    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the button of the dialog on top that shows the given text. */
    static void tapDialogButton(String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isClickable()) { // a button, not a title of the same text
                view.performClick();
                return;
            }
        }
    }

    /** Home, opened on its device tab as the loading screen opens it for a connection notification. */
    static HomeStoryActivity openDeviceTab() {
        Intent loading = MainActivity.createIntent(RuntimeEnvironment.getApplication()).putExtra("connection_notification", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, loading).setup().get();
        for (int i = 0; i < 20 && !main.isFinishing(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            LinkedTracker.await(main::isFinishing);
        }
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeStoryActivity.class.getName(), home.getComponent().getClassName());
        HomeStoryActivity activity = Robolectric.buildActivity(HomeStoryActivity.class, home).setup().get();
        LinkedTracker.await(() -> find(activity.findViewById(R.id.cards_container), AlertNotificationCard.class) != null);
        return activity;
    }

    @Test
    public void cardsOpenTheirScreensAddDeviceOpensLinkingAndRemoveUnlinks() {
        LinkedTracker.signedInAndLinked("devices@example.com");
        HomeStoryActivity home = openDeviceTab();
        assertEquals(2, home.getCurrentPageIndex());
        AlertNotificationCard alerts = find(home.findViewById(R.id.cards_container), AlertNotificationCard.class);
        assertNotNull(alerts);
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the start's own requests (Bluetooth, permissions) are left aside
        }
        alerts.onPreferenceClick(alerts.alarmPreference);
        assertEquals(AlarmsListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        assertTrue(shadowOf(home).clickMenuItem(R.id.action_device_add));
        assertEquals(SetupWizardActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.remove_device).performClick();
        tapDialogButton(home.getString(android.R.string.ok));
        assertTrue(LinkedTracker.await(() -> !PedometerService.getInstance().isCurrentDeviceValid()));
    }

    @Test
    public void activityTaggingRowOpensHowToTagAndKeepsTheTypePicked() {
        LinkedTracker.signIn("tagging@example.com");
        LinkedTracker.inReach().firmwareVersion = "S21.1.14r";
        assertEquals(0, LinkedTracker.link());
        HomeStoryActivity home = openDeviceTab();
        ActivityTaggingCard tagging = find(home.findViewById(R.id.cards_container), ActivityTaggingCard.class);
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the start's own requests (Bluetooth, permissions) are left aside
        }
        tagging.howToTagText.performClick();
        Intent howTo = shadowOf(home).getNextStartedActivity();
        assertEquals(HowToTagActivity.class.getName(), howTo.getComponent().getClassName());
        Robolectric.buildActivity(HowToTagActivity.class, howTo).setup();

        tagging.taggingActivator.setActivatedItem(tagging.indexOfTaggingType(2));
        home.viewPager.setCurrentItem(0);
        assertTrue(LinkedTracker.await(() -> Settings.currentSettings().getDefaultTripleTap() == 2));
    }
}
