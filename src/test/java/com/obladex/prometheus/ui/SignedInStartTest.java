package com.obladex.prometheus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.testing.SignedInUser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The app's start for a user who signed up on the setup wizard and linked a tracker: the launcher
 * opens home (asking the device tab for a quiet sync), which stays once its data is loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class SignedInStartTest {

    @Rule
    public ServerStandIn server = new ServerStandIn();

    @Test
    public void signedUpUserWithATrackerStartsAtHome() {
        SignedInUser.signUpWithDevice("ann@example.com", "Secret123");
        Intent home = SignedInUser.openLauncher();
        assertEquals(HomeStoryActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("prometheus.intent.extra.NEED_QUIET_SYNC", false));
        assertFalse(SignedInUser.openHome(home).isFinishing());
    }

    @Test
    public void theLoadingScreenLeftByBackOpensNothingLater() {
        SignedInUser.signUpWithDevice("bob@example.com", "Secret123");
        HomeStoryActivity home = SignedInUser.openHome(SignedInUser.openLauncher());
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the start's own requests are left aside
        }
        // home is open, so the loading screen has its data and waits only for its one second
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createIntent(RuntimeEnvironment.getApplication())).setup();
        main.get().onBackPressed();
        main.pause().stop().destroy();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        for (Intent next; (next = shadowOf(main.get()).getNextStartedActivity()) != null; ) {
            assertNotEquals(HomeStoryActivity.class.getName(), next.getComponent() == null ? null : next.getComponent().getClassName());
        }
    }
}
