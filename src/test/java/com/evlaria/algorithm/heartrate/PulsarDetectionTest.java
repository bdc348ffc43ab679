package com.evlaria.algorithm.heartrate;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.evlaria.algorithm.heartrate.camera.RgbaFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PulsarDetectionTest {

    /** A red frame whose brightness pulses at the given rate, as a fingertip on the camera. */
    private static RgbaFrame frame(double bpm, long timeMs, int red) {
        int width = 16, height = 16;
        byte[] rgba = new byte[width * height * 4];
        double pulse = 15 * Math.sin(2 * Math.PI * bpm / 60.0 * timeMs / 1000.0);
        for (int i = 0; i < width * height; i++) {
            rgba[i * 4] = (byte) (red + pulse);
            rgba[i * 4 + 1] = 40;
            rgba[i * 4 + 2] = 40;
            rgba[i * 4 + 3] = (byte) 255;
        }
        return new RgbaFrame(rgba, width, height);
    }

    private static PulsarDetection measure(double bpm, int red) {
        PulsarDetection detection = new PulsarDetection();
        for (int i = 0; i < 400 && detection.getStatusCode() != PulsarDetection.STATUS_FINISH; i++) {
            long time = i * 33L;
            RgbaFrame frame = frame(bpm, time, red);
            detection.process(new Sample(frame, time));
            detection.doDetection();
        }
        return detection;
    }

    @Test
    public void fingertipFramesGiveTheirPulseRate() {
        PulsarDetection detection = measure(72, 180);
        assertEquals(PulsarDetection.STATUS_FINISH, detection.getStatusCode());
        assertEquals(72, detection.getHeartRate(), 2);
    }

    @Test
    public void darkFramesAreNotAFinger() {
        PulsarDetection detection = measure(72, 60);
        assertEquals(PulsarDetection.STATUS_ERROR_NOT_A_FINGER, detection.getStatusCode());
    }
}
