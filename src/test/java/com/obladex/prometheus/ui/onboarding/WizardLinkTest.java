package com.obladex.prometheus.ui.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlaria.ble.shine.ShineDevice;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;
import com.obladex.prometheus.device.Shine2Device;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.ui.device.BatteryPreCautionActivity;
import com.obladex.prometheus.testing.LinkedTracker;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.testing.SignedInUser;
import com.obladex.prometheus.ui.onboarding.linking.LinkingAfterTutorialFragment;
import com.obladex.prometheus.ui.onboarding.linking.ScannedDevicesListFragment;
import com.obladex.prometheus.ui.signinsignup.DeviceSetupActivity;
import com.zendesk.sdk.network.impl.ZendeskConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashSet;

/**
 * The wizard's device step as a new user takes it: the tracker type picked, the stand-in tracker
 * found in the scan list and linked through the wizard's screens, and "Let's go" goes on to the
 * battery precautions; after a link that fails, "Contact us" files a ticket from the typed address.
 */
@RunWith(RobolectricTestRunner.class)
public class WizardLinkTest {

    @Rule
    public ServerStandIn server = new ServerStandIn();

    /** Runs the looper's clock on by steps of ten seconds (the wizard's steps and animations are timed), with short sleeps for the server's answers, until done holds. */
    private static boolean runUntil(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 12 && !done.getAsBoolean(); i++) {
            for (int j = 0; j < 20; j++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return done.getAsBoolean();
    }

    /** Picks the tracker type on the wizard, then the tracker the scan lists; gives the row picked. */
    public static View pickFromTheScan(final SetupWizardActivity wizard, Class<?> type) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) wizard.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        ViewGroup types = wizard.findViewById(R.id.select_device_grid_view);
        for (int i = 0; i < types.getChildCount(); i++) {
            if (type.isInstance(types.getChildAt(i).getTag())) {
                types.getChildAt(i).performClick();
            }
        }
        // The scanning screen's steps, then the list of trackers found.
        assertTrue(runUntil(() -> {
            if (wizard.nextButton.isEnabled()) {
                wizard.nextButton.performClick();
            }
            return SignedInUser.screen(wizard) instanceof ScannedDevicesListFragment;
        }));
        RecyclerView list = wizard.findViewById(R.id.scan_device_list);
        assertEquals("the title and the tracker found", 2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(1));
        list.getAdapter().bindViewHolder(row, 1);
        row.itemView.performClick();
        return row.itemView;
    }

    @Test
    public void theTrackerFoundIsLinkedThroughTheWizardsScreens() {
        final SetupWizardActivity wizard = SignedInUser.signUp("scan@example.com", "Secret123");
        ShineDevice tracker = LinkedTracker.inReach();
        pickFromTheScan(wizard, Shine2Device.class);

        // The tutorial's steps while the tracker links, then the end screen once it is ready.
        assertTrue(runUntil(() -> {
            if (wizard.nextButton.isEnabled() && !(SignedInUser.screen(wizard) instanceof LinkingAfterTutorialFragment)) {
                wizard.nextButton.performClick();
            }
            return wizard.wizardNavigator.isReadyToGo() && SignedInUser.screen(wizard) instanceof LinkingAfterTutorialFragment;
        }));
        assertEquals(tracker.serialNumber, DeviceManager.getInstance().getCurrentDevice().getSerialNumber());
        SignedInUser.screen(wizard).getView().findViewById(R.id.btn_success).performClick();
        assertEquals(BatteryPreCautionActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTrackerWithTheStrongestSignalReadsVeryClose() {
        final SetupWizardActivity wizard = SignedInUser.signUp("near@example.com", "Secret123");
        LinkedTracker.inReach(); // the stand-in's scan reports an RSSI of 0, the strongest there is
        View row = pickFromTheScan(wizard, Shine2Device.class);
        assertEquals(wizard.getString(R.string.very_close), ((TextView) row.findViewById(R.id.scan_device_distance)).getText().toString());
    }

    @Test
    public void withoutBluetoothLowEnergySyncAnywayAnswersTheUnsupportedDialog() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        DeviceSetupActivity setup = Robolectric.buildActivity(DeviceSetupActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DeviceSetupActivity.class).putExtra(DeviceSetupActivity.EXTRA_DEVICE_TYPE, 2)).setup().get();
        setup.findViewById(R.id.tap_to_link_tv).performClick();
        Dialog unsupported = ShadowDialog.getLatestDialog();
        ((ViewGroup) unsupported.findViewById(R.id.dialog_buttons_layout)).getChildAt(1).performClick();
        assertFalse(unsupported.isShowing());
        assertTrue(SharedPreferencesUtils.sharedInstance().getBoolean("shared_ref", "pref_sync_anyway", false));
    }

    @Test
    public void contactUsAfterAFailedLinkFilesTheTicketFromTheTypedAddress() {
        final SetupWizardActivity wizard = SignedInUser.signUp("nolink@example.com", "Secret123");
        LinkedTracker.inReach();
        pickFromTheScan(wizard, Shine2Device.class);
        // The tracker goes out of reach as the link starts.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>());
        assertTrue(runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && "Unable to link".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title_tv)).getText().toString())));
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_buttons_layout)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog contactUs = ShadowDialog.getLatestDialog();
        ((EditText) contactUs.findViewById(R.id.input_email_edit_text)).setText("olga.help@example.net");
        int before = ZendeskConfig.INSTANCE.getRequests().size();
        ((ViewGroup) contactUs.findViewById(R.id.dialog_buttons_layout)).getChildAt(1).performClick();
        assertTrue(runUntil(() -> ZendeskConfig.INSTANCE.getRequests().size() > before));
        assertEquals("olga.help@example.net", ZendeskConfig.INSTANCE.getRequests().get(before)[0]);
    }
}
