package com.obladex.prometheus.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.obladex.prometheus.R;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.ui.HomeStoryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ShareProgressTest {
    @Rule public ServerStandIn server = new ServerStandIn();

    @Test
    public void homesShareSendsTheDaysPictureThroughTheAppsProvider() throws Exception {
        HomeTimelineTest.signIn();
        HomeStoryActivity home = HomeTimelineTest.openHome();
        // today's ring shows its share button; a finger taps it (home's first-run tips take the first taps)
        View share = HomeTimelineTest.find(home.getWindow().getDecorView(), v -> v.getId() == R.id.iv_share_progress && v.isShown());
        assertTrue(share.getWidth() > 0 && share.getHeight() > 0);
        Intent sent = null;
        for (int i = 0; i < 6 && sent == null; i++) {
            tap(home, share);
            for (Intent started; (started = shadowOf(home).getNextStartedActivity()) != null; ) {
                sent = Intent.ACTION_SEND.equals(started.getAction()) ? started : sent;
            }
        }
        // the share's picture is a content Uri of the app's provider, which opens to the picture
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.obladex.prometheus.provider", stream.getAuthority());
        try (java.io.InputStream picture = home.getContentResolver().openInputStream(stream)) {
            assertTrue(picture.read() != -1);
        }
    }

    /** A finger's tap at the middle of the view. */
    private static void tap(HomeStoryActivity home, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            home.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
