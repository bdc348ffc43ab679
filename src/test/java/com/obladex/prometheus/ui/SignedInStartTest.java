package com.obladex.prometheus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.testing.SignedInUser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
