package com.evlaria.pebblesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.getpebble.android.kit.Constants;
import com.obladex.prometheus.R;
import com.obladex.prometheus.device.PebbleDevice;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.testing.LinkedTracker;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.testing.SignedInUser;
import com.obladex.prometheus.ui.onboarding.SetupWizardActivity;
import com.obladex.prometheus.ui.onboarding.linking.SelectDeviceTypeFragment;
import com.obladex.prometheus.ui.signinsignup.DeviceSetupActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A new user picks the Pebble at the wizard's device step: the setup screen opens for type 2 and
 * its link starts a session for it; then a data-logging sync hands the watch's minutes to the
 * sync handler. The Pebble app on the phone, and the watch behind it, is a broadcast stand-in
 * here: asked for the watch app's logs, it sends the one packet it holds, as PebbleKit's
 * data-log broadcasts carry it.
 */
@RunWith(RobolectricTestRunner.class)
public class PebbleSyncTest {
    private static final UUID WATCH_APP = UUID.fromString("0b73b76a-cd65-4dc2-9585-aaa213320858");

    @Rule
    public ServerStandIn server = new ServerStandIn();

    @Test
    public void pebblePickedLinksAndItsMinutesSync() {
        final Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SetupWizardActivity wizard = SignedInUser.signUp("pebble@example.com", "Secret123");
        ((SelectDeviceTypeFragment) SignedInUser.screen(wizard)).onDeviceSelected(new PebbleDevice());
        Intent setup = shadowOf(wizard).getNextStartedActivity();
        DeviceSetupActivity screen = Robolectric.buildActivity(DeviceSetupActivity.class, setup).setup().get();
        screen.findViewById(R.id.tap_to_link_tv).performClick();
        assertEquals(2, DeviceManager.getInstance().getCurrentDeviceType());
        assertTrue(screen.getLinkService().getActiveSessionPhase() != 0);

        // 10 steps and 3 points in the first minute, 20 steps and 5 points in the next.
        final byte[] packet = {0, 0, 0, 0, 20, 0, 0, 0, 0x10, 0, 0, 0, 0, 0, 0, 0, 10, 3, 20, 5};
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent request) {
                Intent log = new Intent(Constants.INTENT_DL_RECEIVE_DATA)
                        .putExtra(Constants.APP_UUID, request.getSerializableExtra(Constants.APP_UUID))
                        .putExtra(Constants.DATA_LOG_UUID, UUID.randomUUID())
                        .putExtra(Constants.DATA_LOG_TIMESTAMP, 0x10L)
                        .putExtra(Constants.DATA_LOG_TAG, (long) PebbleDataLogging.PEBBLE_DATA_TAG)
                        .putExtra(Constants.PBL_DATA_ID, 1)
                        .putExtra(Constants.PBL_DATA_TYPE, Constants.PebbleDataType.BYTES.ord)
                        .putExtra(Constants.PBL_DATA_OBJECT, Base64.encodeToString(packet, Base64.NO_WRAP));
                context.sendBroadcast(log);
            }
        }, new IntentFilter(Constants.INTENT_DL_REQUEST_DATA));

        final List<Activity> minutes = new ArrayList<>();
        final int[] completed = {-1};
        PebbleController watch = PebbleController.getInstance(app, PebbleController.SYNC_CONFIG_DATA_LOGGING, WATCH_APP);
        watch.registerSyncingReceiver(new ISyncHandler() {
            @Override
            public void onDataReceived(ArrayList<Activity> activities, String dataLog, String hexLog) {
                minutes.addAll(activities);
            }

            @Override
            public void onSyncCompleted(int status, String log) {
                completed[0] = status;
            }
        });
        assertTrue(watch.startSync(1000));
        assertTrue(LinkedTracker.await(() -> completed[0] != -1));

        assertEquals(0, completed[0]);
        assertEquals(2, minutes.size());
        assertEquals(10, minutes.get(0).getSteps());
        assertEquals(3, minutes.get(0).getPoints());
        assertEquals(20, minutes.get(1).getSteps());
        assertEquals(minutes.get(0).getEndTimeStamp(), minutes.get(1).getStartTimeStamp());
    }
}
