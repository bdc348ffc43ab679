package com.obladex.prometheus.heartrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HeartrateProcessorTest {
    private static final int SIZE = 16;

    static class Recorder implements HeartrateProcessor.HeartrateProcessCallback {
        volatile float lastBpm;
        final AtomicInteger interruptions = new AtomicInteger();

        @Override
        public void onFinished(float bpm) {
        }

        @Override
        public void onInterrupted() {
            interruptions.incrementAndGet();
        }

        @Override
        public void onPerData(float bpm, float progress) {
            lastBpm = bpm;
        }
    }

    /** A camera preview frame (NV21) of a fingertip: red, its brightness pulsing at bpm. */
    private static byte[] fingertip(double bpm, long timeMs, boolean red) {
        byte[] frame = new byte[SIZE * SIZE * 3 / 2];
        double pulse = 12 * Math.sin(2 * Math.PI * bpm / 60.0 * timeMs / 1000.0);
        for (int i = 0; i < SIZE * SIZE; i++) {
            frame[i] = (byte) (150 + pulse);
        }
        for (int i = SIZE * SIZE; i < frame.length; i++) {
            frame[i] = (byte) (red ? 200 : 128);
        }
        return frame;
    }

    /** Feeds about 50 frames a second for the given time, as the camera would. */
    private static void feed(HeartrateProcessor processor, double bpm, long durationMs, boolean red)
            throws InterruptedException {
        long start = System.currentTimeMillis();
        long time;
        while ((time = System.currentTimeMillis() - start) < durationMs) {
            processor.onPreviewFrameReceived(fingertip(bpm, time, red));
            Thread.sleep(20);
        }
    }

    @Test
    public void aFingertipPulseGivesItsHeartRate() throws InterruptedException {
        Recorder recorder = new Recorder();
        HeartrateProcessor processor = new HeartrateProcessor(recorder);
        processor.startProcess(SIZE, SIZE);
        feed(processor, 75, 7000, true);
        processor.stopProcess();

        assertEquals(0, recorder.interruptions.get());
        assertEquals(75, recorder.lastBpm, 6);
    }

    @Test
    public void losingTheRedImageInterruptsTheMeasurement() throws InterruptedException {
        Recorder recorder = new Recorder();
        HeartrateProcessor processor = new HeartrateProcessor(recorder);
        processor.startProcess(SIZE, SIZE);
        feed(processor, 75, 200, false);
        processor.stopProcess();

        assertTrue(recorder.interruptions.get() > 0);
    }
}
