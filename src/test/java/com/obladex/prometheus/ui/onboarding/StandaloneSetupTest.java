package com.obladex.prometheus.ui.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.request.profile.ProfileRequest;
import com.obladex.prometheus.model.User;
import com.obladex.prometheus.service.ProfileService;
import com.obladex.prometheus.service.googlefit.GoogleFitManager;
import com.obladex.prometheus.testing.Answer;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.testing.SignedInUser;
import com.obladex.prometheus.ui.HomeStoryActivity;
import com.obladex.prometheus.ui.MainActivity;
import com.obladex.prometheus.ui.home.HomeTimelineTest;
import com.obladex.prometheus.ui.onboarding.standalone.ActivityLoadedFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The wizard's device step for a user with no tracker: "use my phone" tracks motion with Google
 * Fit and links the phone, and home opens in standalone mode.
 */
@RunWith(RobolectricTestRunner.class)
public class StandaloneSetupTest {

    @Rule
    public ServerStandIn server = new ServerStandIn();

    /**
     * A new user who picks "use my phone" on the wizard's device step and tracks motion with Google
     * Fit; returns the wizard once setup has ended (it started the loading screen).
     */
    public static SetupWizardActivity signUpOnThePhone(String email) {
        final SetupWizardActivity wizard = SignedInUser.signUp(email, "Secret123");
        View usePhone = wizard.findViewById(R.id.standalone_fab);
        assertTrue(usePhone.isShown());
        usePhone.performClick();
        SignedInUser.await(() -> wizard.findViewById(R.id.track_my_motion) != null);

        // "Track my motion", then Connect on the Google Fit dialog; once connected, OK on the calories note
        wizard.findViewById(R.id.track_my_motion).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.connect).performClick();
        assertTrue(SignedInUser.await(() -> GoogleFitManager.getInstance(wizard).isClientConnected(0)
                && ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(SignedInUser.await(() -> SignedInUser.screen(wizard) instanceof ActivityLoadedFragment));

        // setup ends once the phone is linked: it starts the loading screen
        assertTrue(SignedInUser.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shadowOf(wizard).peekNextStartedActivity() != null;
        }));
        return wizard;
    }

    /**
     * Home as the launcher opens it. Where the loading screen stopped waiting before home's data
     * was in, home shows that screen again, as the app does, and is opened again.
     */
    public static HomeStoryActivity openHome() {
        HomeStoryActivity home = HomeTimelineTest.openHome();
        for (int i = 0; i < 3 && home.isFinishing(); i++) {
            home = HomeTimelineTest.openHome();
        }
        return home;
    }

    @Test
    public void thePhoneTracksMotionWithGoogleFitAndHomeOpensStandalone() throws Exception {
        SetupWizardActivity wizard = signUpOnThePhone("phone@example.com");
        assertEquals(MainActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
        // the link marked the profile standalone on the server, and home opens in that mode
        Answer<ProfileRequest> stored = new Answer<>();
        APIClient.ProfileApi.loadProfile(User.getCurrentUserID(), stored);
        assertEquals(1, stored.await().response.profile.getDeviceStatus());
        assertTrue(ProfileService.getInstance().getCurrentProfile().isStandaloneMode());
        assertFalse(openHome().isFinishing());
    }
}
