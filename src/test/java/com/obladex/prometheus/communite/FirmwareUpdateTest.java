package com.obladex.prometheus.communite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;

import com.evlaria.ble.shine.ShineDevice;
import com.obladex.prometheus.device.FlashDevice;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.service.FirmwareDownloadService;
import com.obladex.prometheus.testing.LinkedTracker;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.testing.SignedInUser;
import com.obladex.prometheus.ui.onboarding.SetupWizardActivity;
import com.obladex.prometheus.ui.onboarding.WizardLinkTest;
import com.obladex.prometheus.ui.onboarding.tutorial.LinkingTutorialFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A tracker behind the server's latest firmware is updated as it links: the image is downloaded and taken by the tracker; on the setup wizard, the tutorial follows as the update ends. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

    @Rule
    public ServerStandIn server = new ServerStandIn();

    @Test
    public void trackerEndsOnTheServersLatestFirmware() {
        LinkedTracker.signIn("ota@example.com");
        ShineDevice tracker = LinkedTracker.inReach("Flash", "FLAAZ");
        tracker.modelNumber = "FL.2.0";
        tracker.firmwareVersion = "FL2.0.4";

        assertEquals(0, LinkedTracker.link(new FlashDevice()));

        assertTrue(FirmwareDownloadService.isFirmwareReady("FL2.0.5"));
        assertEquals("FL2.0.5", tracker.getFirmwareRevisionString());
        assertEquals("FL2.0.5", DeviceManager.getInstance().getCurrentDevice().getFirmwareRevisionString());
    }

    @Test
    public void theWizardGoesOnAsTheUpdateEnds() {
        final SetupWizardActivity wizard = SignedInUser.signUp("ota-wizard@example.com", "Secret123");
        final ShineDevice tracker = LinkedTracker.inReach("Flash", "FLAAZ");
        tracker.modelNumber = "FL.2.0";
        tracker.firmwareVersion = "FL2.0.4";
        WizardLinkTest.pickFromTheScan(wizard, FlashDevice.class);

        // The looper's clock runs by short steps, so the screen's two-second fallback is not yet due.
        assertTrue(LinkedTracker.await(() -> "FL2.0.5".equals(tracker.getFirmwareRevisionString())));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SignedInUser.screen(wizard) instanceof LinkingTutorialFragment);
        assertTrue(LinkedTracker.await(() -> wizard.wizardNavigator.isReadyToGo()));
        assertTrue(Color.luminance(wizard.currentFragment.getToolbarConfiguration().getTitleColor()) < 0.5f); // reads on the white window behind the bar
        assertTrue(Color.luminance(wizard.currentFragment.getToolbarConfiguration().getNextColor()) < 0.5f);
    }
}
