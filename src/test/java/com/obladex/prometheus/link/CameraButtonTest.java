package com.obladex.prometheus.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import com.evlaria.ble.setting.flashlink.CustomModeEnum;
import com.evlaria.ble.shine.ShineDevice;
import com.obladex.prometheus.device.FlashDevice;
import com.obladex.prometheus.link.enums.ButtonAction;
import com.obladex.prometheus.link.enums.ButtonMode;
import com.obladex.prometheus.testing.LinkedTracker;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.ui.device.linkapp.AssignActionActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A camera-control action mapped on the button screen runs on a press: the tracker sends its key over the HID link. */
@RunWith(RobolectricTestRunner.class)
public class CameraButtonTest {

    @Rule
    public ServerStandIn server = new ServerStandIn();

    @Test
    public void cameraShutterMappedOnTheScreenRunsOnAPress() {
        LinkedTracker.signIn("camera-button@example.com");
        ShineDevice tracker = LinkedTracker.inReach("Flash", "FLAAZ");
        assertEquals(0, LinkedTracker.link(new FlashDevice()));
        AssignActionActivity screen = ButtonActionScreensTest.openButtonScreen(ButtonMode.SELFIE);
        ButtonActionScreensTest.tapLink(screen, ButtonAction.SELFIE_TAKE_ONE);
        assertTrue(LinkedTracker.await(screen::isFinishing));
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);

        assertTrue(tracker.pressButton(CustomModeEnum.UserEventNumber.DOUBLE_PRESS.getId()));

        // The volume-up key, which the camera takes a picture on; without a camera in front, the media volume rises.
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
