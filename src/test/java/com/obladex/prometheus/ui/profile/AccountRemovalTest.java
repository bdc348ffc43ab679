package com.obladex.prometheus.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.auth.SignInRequest;
import com.obladex.prometheus.common.dialog.EvlariaDialog;
import com.obladex.prometheus.model.User;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.testing.SignedInUser;
import com.obladex.prometheus.ui.signinsignup.IntroActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The account screen, opened as the help-and-privacy settings' account row opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRemovalTest {

    @Rule
    public ServerStandIn server = new ServerStandIn();

    @Test
    public void deleteConfirmedRemovesTheAccountOnTheServerAndSignsOut() {
        Activity wizard = SignedInUser.signUp("ann@example.com", "Secret123");
        final Activity screen = Robolectric.buildActivity(AccountRemovalActivity.class,
                new Intent(wizard, AccountRemovalActivity.class)).setup().get();
        screen.findViewById(R.id.btn_delete_account).performClick();
        ((EvlariaDialog) ShadowDialog.getLatestDialog()).getButtonViews().get(0).performClick();
        SignedInUser.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(IntroActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertNull(User.getCurrentUser());

        // The stand-in no longer knows the account: signing in with it is refused.
        final VolleyError[] refused = new VolleyError[1];
        APIClient.AuthApi.signIn("ann@example.com", "Secret123", new RequestListener<SignInRequest>() {
            @Override
            public void onResponse(SignInRequest response) {
                throw new AssertionError("the deleted account signed in");
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                refused[0] = error;
            }
        });
        assertTrue(SignedInUser.await(() -> refused[0] != null));
    }
}
