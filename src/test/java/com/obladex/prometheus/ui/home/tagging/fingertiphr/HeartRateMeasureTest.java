package com.obladex.prometheus.ui.home.tagging.fingertiphr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.app.AppConfig;
import com.obladex.prometheus.database.HeartRateDayQueryManager;
import com.obladex.prometheus.model.HeartRateSession;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.ui.HomeStoryActivity;
import com.obladex.prometheus.ui.home.HomeTimelineTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HeartRateMeasureTest {
    @Rule public ServerStandIn server = new ServerStandIn();

    /** A camera preview frame (NV21) of a fingertip on the lit lens: red, its brightness pulsing at bpm. */
    private static byte[] fingertip(int width, int height, double bpm, long timeMs) {
        byte[] frame = new byte[width * height * 3 / 2];
        double pulse = 12 * Math.sin(2 * Math.PI * bpm / 60.0 * timeMs / 1000.0);
        for (int i = 0; i < width * height; i++) {
            frame[i] = (byte) (150 + pulse);
        }
        for (int i = width * height; i < frame.length; i++) {
            frame[i] = (byte) 200;
        }
        return frame;
    }

    @Test
    public void aFingertipOnTheCameraGivesAHeartRateResult() throws Exception {
        // a phone with a camera and its torch, the camera allowed, heart rate switched on by the server
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parameters);
        camera.release();
        AppConfig.cachedHeartRateSupportState(true);

        HomeTimelineTest.signIn();
        HomeStoryActivity home = HomeTimelineTest.openHome();
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the screens the home asked for at its start (Bluetooth on)
        }
        home.findViewById(R.id.tag_heart_rate).performClick();
        Intent measure = shadowOf(home).getNextStartedActivity();
        HeartRateDetectionActivity detection = Robolectric.buildActivity(HeartRateDetectionActivity.class, measure).setup().get();
        detection.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        // the first-time warning, then the how-to
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        long start = System.currentTimeMillis();
        Intent result = null;
        for (long time = 0; time < 30000 && result == null; time = System.currentTimeMillis() - start) {
            // the frames the camera's preview hands its callback
            detection.detector.onPreviewFrame(fingertip(320, 240, 72, time), null);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            result = shadowOf(detection).getNextStartedActivity();
        }
        assertEquals(HeartRateResultActivity.class.getName(), result.getComponent().getClassName());
        HeartRateResultActivity shown = Robolectric.buildActivity(HeartRateResultActivity.class, result).setup().get();
        int bpm = Integer.parseInt(((TextView) shown.findViewById(R.id.tv_heart_rate)).getText().toString());
        assertEquals(72, bpm, 6);

        shown.findViewById(R.id.btn_save).performClick();
        HomeTimelineTest.awaitFinish(shown);
        List<HeartRateSession> saved = HeartRateDayQueryManager.getInstance().findDayByDate(HomeTimelineTest.day(0)).getSessions();
        assertEquals(1, saved.size());
        assertEquals(bpm, saved.get(0).getHeartRate(), 1);
    }

    @Test
    public void aPhoneWithoutACameraLeavesTheMeasureScreen() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        Robolectric.buildActivity(HeartRateDetectionActivity.class).setup().pause().stop().destroy();
    }

    @Test
    public void aResultScreenOpenedWithoutAMeasureCloses() {
        HeartRateResultActivity shown = Robolectric.buildActivity(HeartRateResultActivity.class).setup().destroy().get();
        assertTrue(shown.isFinishing());
    }
}
