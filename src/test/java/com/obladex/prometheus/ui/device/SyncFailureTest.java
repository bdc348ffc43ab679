package com.obladex.prometheus.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;

import com.obladex.prometheus.R;
import com.obladex.prometheus.testing.LinkedTracker;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.ui.HomeStoryActivity;
import com.obladex.prometheus.ui.device.card.DeviceInfoCard;
import com.obladex.prometheus.ui.troubleshooting.TroubleShootingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;

/** Manual syncs from the device tab of a tracker out of reach: the sync-failed dialog, then troubleshooting. */
@RunWith(RobolectricTestRunner.class)
public class SyncFailureTest {
    @Rule
    public ServerStandIn server = new ServerStandIn();

    private static boolean syncFailedShown(HomeStoryActivity home) {
        Dialog latest = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        if (latest != null && latest.isShowing()) {
            latest.getWindow().getDecorView().findViewsWithText(found, home.getString(R.string.sync_try_again), View.FIND_VIEWS_WITH_TEXT);
        }
        return !found.isEmpty();
    }

    @Test
    public void twoFailedSyncsOfAnUnbondedTrackerOpenTheDialogThenTroubleshooting() {
        LinkedTracker.signedInAndLinked("away@example.com");
        HomeStoryActivity home = DeviceTabTest.openDeviceTab();
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the start's own requests (Bluetooth, permissions) are left aside
        }
        // The phone no longer has the tracker among its bonded devices.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>());
        View sync = DeviceTabTest.find(home.findViewById(R.id.cards_container), DeviceInfoCard.class).mainActionButton;

        sync.performClick();
        assertTrue(LinkedTracker.await(() -> syncFailedShown(home)));
        ShadowDialog.getLatestDialog().dismiss();

        sync.performClick();
        assertTrue(LinkedTracker.await(() -> shadowOf(home).peekNextStartedActivity() != null));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(TroubleShootingActivity.class.getName(), next.getComponent().getClassName());
    }
}
