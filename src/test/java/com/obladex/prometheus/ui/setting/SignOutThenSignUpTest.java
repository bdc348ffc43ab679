package com.obladex.prometheus.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.profile.ProfileRequest;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.User;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Signing out in settings, then signing a new account up in the same run of the app. */
@RunWith(RobolectricTestRunner.class)
public class SignOutThenSignUpTest {

    @Rule
    public ServerStandIn server = new ServerStandIn();

    @Test
    public void newAccountAfterSignOutGivesItsDetailsAndHasItsProfileOnTheServer() {
        SignedInUser.signUpWithDevice("first@example.com", "Secret123");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        while (shadowOf(settings).getNextStartedActivity() != null) {
            // what the wizard opened before
        }
        settings.findViewById(R.id.tv_sign_out).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_buttons_layout)).getChildAt(1).performClick();
        SignedInUser.await(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent intro = shadowOf(settings).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());

        // A user's taps lie apart more than the app's debounce interval.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SetupWizardActivity wizard = SignedInUser.signUpFrom(Robolectric.buildActivity(IntroActivity.class, intro).setup().get(),
                "second@example.com", "Secret123");
        assertTrue(String.valueOf(SignedInUser.screen(wizard)), SignedInUser.screen(wizard) instanceof UserInfoFragment);
        SignedInUser.giveDetails(wizard);

        final Profile[] kept = new Profile[1];
        APIClient.ProfileApi.loadProfile(User.getCurrentUserID(), new RequestListener<ProfileRequest>() {
            @Override
            public void onResponse(ProfileRequest response) {
                kept[0] = response.profile;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                throw new AssertionError(error);
            }
        });
        assertTrue(SignedInUser.await(() -> kept[0] != null && kept[0].getServerId() != null));
    }
}
