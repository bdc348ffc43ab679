package com.obladex.prometheus.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.evlaria.ble.shine.ShineDevice;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.request.device.DevicesRequest;
import com.obladex.prometheus.device.RayDevice;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.service.PedometerService;
import com.obladex.prometheus.testing.Answer;
import com.obladex.prometheus.testing.LinkedTracker;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.testing.SignedInUser;
import com.obladex.prometheus.ui.HomeStoryActivity;
import com.obladex.prometheus.ui.MainActivity;
import com.obladex.prometheus.ui.device.card.ActivityTaggingCard;
import com.obladex.prometheus.ui.device.card.AlertNotificationCard;
import com.obladex.prometheus.ui.device.card.DeviceInfoCard;
import com.obladex.prometheus.ui.device.card.GeneralSettingsCard;
import com.obladex.prometheus.ui.home.tagging.HowToTagActivity;
import com.obladex.prometheus.ui.onboarding.SetupWizardActivity;
import com.obladex.prometheus.ui.onboarding.WizardLinkTest;
import com.obladex.prometheus.ui.onboarding.linking.LinkingAfterTutorialFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/** The device tab of home: the linked tracker's cards, the add-device menu (a tracker linked in place of the first), and unlinking. */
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
    public void backOnTheDeviceTabGoesToTheFirstTab() {
        LinkedTracker.signedInAndLinked("back@example.com");
        HomeStoryActivity home = openDeviceTab();
        home.onBackPressed();
        assertEquals(0, home.getCurrentPageIndex());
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
    public void aTrackerLinkedInPlaceOfTheFirstIsTheOnlyCurrentOne() throws Exception {
        LinkedTracker.signedInAndLinked("replace@example.com");
        HomeStoryActivity home = openDeviceTab();
        // a Ray in reach beside the Shine 2: the tab's +, the Ray, "Use this device in place of your ... Shine 2?" OK
        Set<BluetoothDevice> bonded = new HashSet<>(BluetoothAdapter.getDefaultAdapter().getBondedDevices());
        ShineDevice ray = LinkedTracker.inReach("Ray", "B0AAZ");
        bonded.addAll(BluetoothAdapter.getDefaultAdapter().getBondedDevices());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(bonded);
        assertTrue(shadowOf(home).clickMenuItem(R.id.action_device_add));
        Intent add;
        do {
            add = shadowOf(home).getNextStartedActivity();
        } while (!SetupWizardActivity.class.getName().equals(add.getComponent().getClassName()));
        SetupWizardActivity wizard = Robolectric.buildActivity(SetupWizardActivity.class, add).setup().get();
        WizardLinkTest.pickFromTheScan(wizard, RayDevice.class);
        LinkedTracker.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tapDialogButton(home.getString(android.R.string.ok));
        // the tutorial's steps while it links, then Let's go
        assertTrue(LinkedTracker.await(() -> {
            if (wizard.nextButton.isEnabled() && !(SignedInUser.screen(wizard) instanceof LinkingAfterTutorialFragment)) {
                wizard.nextButton.performClick();
            }
            return wizard.wizardNavigator.isReadyToGo() && SignedInUser.screen(wizard) instanceof LinkingAfterTutorialFragment;
        }));
        SignedInUser.screen(wizard).getView().findViewById(R.id.btn_success).performClick();

        // the Device tab: the Ray's card is the one tracking; the server holds the Ray as the one current device
        ViewGroup list = openDeviceTab().findViewById(R.id.inactive_device_container);
        List<String> tracking = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            DeviceInfoCard card = (DeviceInfoCard) list.getChildAt(i);
            if (!card.mainActionButton.isEnabled()) {
                tracking.add(card.nameField.getText().toString());
                assertTrue(card.getWidth() > 0 && card.isShown()); // drawn across the list, not 0 px wide
            }
        }
        assertEquals(Collections.singletonList("ANN EXAMPLE'S RAY"), tracking);
        Answer<DevicesRequest> listed = new Answer<>();
        APIClient.DeviceApi.listAllDevices(listed);
        assertEquals(Collections.singletonList(ray.serialNumber), listed.await().response.devices.stream()
                .filter(Pedometer::isCurrent).map(Pedometer::getSerialNumberString).collect(Collectors.toList()));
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

    @Test
    public void howToTagStopsTheFirstAnimationOnceScrolledToTheStaticPage() {
        LinkedTracker.signedInAndLinked("howto@example.com");
        ActivityController<HowToTagActivity> controller = Robolectric.buildActivity(HowToTagActivity.class).setup();
        HowToTagActivity howTo = controller.get();
        boolean[] stopped = {false};
        ((HowToTagActivity.AnimatedPage) howTo.pages.get(0)).animator.setOnAnimationStoppedListener(() -> stopped[0] = true);
        howTo.pager.setCurrentItem(1); // the static middle page, then the user leaves
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(stopped[0]);
    }

    @Test
    public void clockSwitchedOffOnTheTabReachesTheServer() throws Exception {
        LinkedTracker.signedInAndLinked("clock@example.com");
        HomeStoryActivity home = openDeviceTab();
        GeneralSettingsCard general = find(home.findViewById(R.id.cards_container), GeneralSettingsCard.class);
        general.getPreferencesContainer().getChildAt(0).performClick(); // the clock switch, on as linked
        home.viewPager.setCurrentItem(0);
        assertTrue(LinkedTracker.await(() -> PedometerService.getInstance().getCurrentDevice().getClockState() == 0));
        Answer<DevicesRequest> listed = new Answer<>();
        for (int i = 0; i < 50 && (listed.response == null || listed.response.devices.get(0).getClockState() != 0); i++) {
            listed = new Answer<>();
            APIClient.DeviceApi.listAllDevices(listed);
            listed.await();
        }
        assertEquals(0, listed.response.devices.get(0).getClockState());
    }
}
