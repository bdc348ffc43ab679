package com.obladex.prometheus.ui.setting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.request.profile.ProfileRequest;
import com.obladex.prometheus.model.User;
import com.obladex.prometheus.testing.Answer;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.testing.SignedInUser;
import com.obladex.prometheus.ui.onboarding.SetupWizardActivity;
import com.obladex.prometheus.ui.signinsignup.IntroActivity;
import com.obladex.prometheus.ui.signinsignup.UserInfoFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Signing out in settings, then signing a new account up in the same run of the app. */
@RunWith(RobolectricTestRunner.class)
public class SignOutThenSignUpTest {

    @Rule
    public ServerStandIn server = new ServerStandIn();

    @Test
    public void newAccountAfterSignOutGivesItsDetailsAndHasItsProfileOnTheServer() throws Exception {
        SignedInUser.signUpWithDevice("first@example.com", "Secret123");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        while (shadowOf(settings).getNextStartedActivity() != null) {
            // what the wizard opened before
        }
        Intent intro = SettingsTest.signOut(settings);

        // A user's taps lie apart more than the app's debounce interval.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SetupWizardActivity wizard = SignedInUser.signUpFrom(Robolectric.buildActivity(IntroActivity.class, intro).setup().get(),
                "second@example.com", "Secret123");
        assertTrue(String.valueOf(SignedInUser.screen(wizard)), SignedInUser.screen(wizard) instanceof UserInfoFragment);
        SignedInUser.giveDetails(wizard);

        Answer<ProfileRequest> kept = new Answer<>();
        APIClient.ProfileApi.loadProfile(User.getCurrentUserID(), kept);
        assertTrue(kept.await().response.profile.getServerId() != null);
    }
}
