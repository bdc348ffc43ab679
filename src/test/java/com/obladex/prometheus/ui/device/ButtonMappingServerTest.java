package com.obladex.prometheus.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evlaria.ble.shine.ShineDevice;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.request.link.ButtonRequest;
import com.obladex.prometheus.device.FlashDevice;
import com.obladex.prometheus.link.model.Button;
import com.obladex.prometheus.testing.Answer;
import com.obladex.prometheus.testing.LinkedTracker;
import com.obladex.prometheus.testing.ServerStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ButtonCache;

/** The tracker's button mappings kept on the server: stored by the link, loaded back by the device tab's button card. */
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
}
