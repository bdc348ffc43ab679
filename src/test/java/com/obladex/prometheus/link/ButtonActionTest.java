package com.obladex.prometheus.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.RingtoneManager;

import com.evlaria.ble.shine.ActionID;
import com.evlaria.ble.shine.ShineDevice;
import com.evlaria.ble.shine.ShineProfile;
import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.communite.ble.StreamingManager;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.link.enums.ButtonAction;
import com.obladex.prometheus.link.enums.ButtonGesture;
import com.obladex.prometheus.link.model.Button;
import com.obladex.prometheus.link.model.RingMyPhoneSetting;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.service.DeviceCacheManager;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.service.PedometerService;
import com.obladex.prometheus.testing.LinkedTracker;
import com.obladex.prometheus.testing.ServerStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;

/** The tracker's button mapped to "ring my phone", as the button screen maps it; a press rings the phone. */
@RunWith(RobolectricTestRunner.class)
public class ButtonActionTest {

    @Rule
    public ServerStandIn server = new ServerStandIn();

    @Test
    public void pressRingsThePhone() {
        ShineDevice tracker = LinkedTracker.signedInAndLinked("button@example.com");
        Device device = DeviceManager.getInstance().getCurrentDevice();

        Button button = DeviceCacheManager.getInstance().getButton(device.getSerialNumber());
        Button.MappingContainer mappings = new Button.MappingContainer();
        mappings.setData(Collections.singletonList(new Button.MappingData(ButtonGesture.DOUBLE_PRESS, ButtonAction.APP_RING_MY_PHONE,
                PrometheusUtils.gson.toJson(new RingMyPhoneSetting("")))));
        button.mappings = mappings;
        DeviceCacheManager.getInstance().saveButton(device.getSerialNumber(), button);
        final int[] result = {-1};
        assertTrue(CommunicateManager.getInstance().setLinkButtonMode(device, button, code -> result[0] = code));
        assertTrue(LinkedTracker.await(() -> StreamingManager.getInstance().isStreaming(device.getSerialNumber())));
        assertEquals(0, result[0]);
        // The phone's default ringtone, as Robolectric's media player can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)), new ShadowMediaPlayer.MediaInfo(3000, 0));

        assertTrue(tracker.pressButton(20));

        assertTrue(LinkedTracker.await(() -> tracker.settings.containsKey(ActionID.START_BUTTON_ANIMATION)));
    }

    /** The first tracker's stream, left without heartbeats, ends; the second's, still running, stays known. */
    @Test
    public void anEndingStreamLeavesTheOtherTrackersStreamKnown() {
        ShineDevice tracker = LinkedTracker.signedInAndLinked("two@example.com");
        String other = streamTwo(tracker);

        assertTrue(LinkedTracker.await(() -> !StreamingManager.getInstance().isStreaming(tracker.getSerialNumber())));
        assertTrue(StreamingManager.getInstance().isStreaming(other));
    }

    /** A button mapping written while both streams run: streaming stops for it, and it is written. */
    @Test
    public void aMappingIsWrittenWhileTwoTrackersStream() {
        ShineDevice tracker = LinkedTracker.signedInAndLinked("write@example.com");
        streamTwo(tracker);

        Device device = DeviceManager.getInstance().getCurrentDevice();
        final int[] result = {-1};
        assertTrue(CommunicateManager.getInstance().setLinkButtonMode(device,
                DeviceCacheManager.getInstance().getButton(device.getSerialNumber()), code -> result[0] = code));
        assertTrue(LinkedTracker.await(() -> result[0] == 0));
    }

    /** The linked tracker's stream, then a second Shine 2's, which takes over the phone's one link; gives the second's serial number. */
    private static String streamTwo(ShineDevice tracker) {
        Pedometer other = new Pedometer();
        other.setSerialNumberString("S2AAZ99999");
        PedometerService.getInstance().saveOrUpdateDevice(other);
        StreamingManager.getInstance().startStreaming(tracker.getSerialNumber(), 0);
        assertTrue(LinkedTracker.await(() -> tracker.getShineProfile().isStreaming()));
        ShineProfile firstLink = tracker.getShineProfile();
        StreamingManager.getInstance().startStreaming(other.getSerialNumberString(), 0);
        assertTrue(LinkedTracker.await(() -> tracker.getShineProfile() != firstLink && tracker.getShineProfile().isStreaming()));
        return other.getSerialNumberString();
    }
}
