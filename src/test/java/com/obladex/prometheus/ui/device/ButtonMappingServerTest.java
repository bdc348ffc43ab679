package com.obladex.prometheus.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.evlaria.ble.shine.ShineDevice;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.request.link.ButtonRequest;
import com.obladex.prometheus.device.FlashDevice;
import com.obladex.prometheus.link.enums.ButtonMode;
import com.obladex.prometheus.link.model.Button;
import com.obladex.prometheus.testing.Answer;
import com.obladex.prometheus.testing.LinkedTracker;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.ui.device.linkapp.ChooseModeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import unnamed.ButtonCache;

/** The tracker's button mappings kept on the server: stored by the link and by Switch modes, loaded back by the device tab's button card. */
@RunWith(RobolectricTestRunner.class)
public class ButtonMappingServerTest {

    @Rule
    public ServerStandIn server = new ServerStandIn();

    @Test
    public void mappingsStoredByTheLinkAreLoadedBackByTheDeviceTab() throws Exception {
        LinkedTracker.signIn("button-server@example.com");
        ShineDevice tracker = LinkedTracker.inReach("Flash", "FLAAZ");
        assertEquals(0, LinkedTracker.link(new FlashDevice()));
        Answer<ButtonRequest> stored = new Answer<>();
        APIClient.LinkApi.loadButton(tracker.serialNumber, stored);
        Button onServer = stored.await().response.button;
        assertEquals(402, onServer.getMappings().getData().get(0).getAction());

        DeviceTabTest.openDeviceTab();
        assertTrue(LinkedTracker.await(() -> ButtonCache.getInstance().getButton(tracker.serialNumber).getUpdatedAt() == onServer.getUpdatedAt()));
        assertEquals(402, ButtonCache.getInstance().getButton(tracker.serialNumber).getMappings().getData().get(0).getAction());
    }

    @Test
    public void modeSavedOnSwitchModesIsStoredUnderTheTrackersSerial() throws Exception {
        LinkedTracker.signIn("switch-modes@example.com");
        ShineDevice tracker = LinkedTracker.inReach("Flash", "FLAAZ");
        assertEquals(0, LinkedTracker.link(new FlashDevice()));
        ChooseModeActivity modes = Robolectric.buildActivity(ChooseModeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseModeActivity.class)).setup().get();
        assertTrue(LinkedTracker.await(() -> modes.modesContainer.getWidth() > 0));
        for (int i = 0; i < modes.modesContainer.getChildCount(); i++) { // each mode's name inside its own mode, clear of the next
            View name = modes.modesContainer.getChildAt(i).findViewById(R.id.mode_name);
            assertTrue(name.getLeft() > 0 && name.getRight() < ((View) name.getParent()).getWidth());
        }
        modes.modesContainer.findViewWithTag(ButtonMode.SELFIE).performClick();
        modes.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        assertTrue(LinkedTracker.await(modes::isFinishing));

        Button onServer = null;
        for (int i = 0; i < 50 && (onServer == null || onServer.getMode() != ButtonMode.SELFIE); i++) {
            Answer<ButtonRequest> stored = new Answer<>();
            APIClient.LinkApi.loadButton(tracker.serialNumber, stored);
            onServer = stored.await().response.button;
        }
        assertEquals(ButtonMode.SELFIE, onServer.getMode());
        assertEquals(ButtonCache.getInstance().getButton(tracker.serialNumber).getUpdatedAt(), onServer.getUpdatedAt());
    }
}
