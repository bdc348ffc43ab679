package com.obladex.prometheus.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import com.obladex.prometheus.model.User;
import com.obladex.prometheus.ui.signinsignup.IntroActivity;
import com.obladex.prometheus.ui.signinsignup.RegistrationActivity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.profile.ProfileRequest;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.service.ProfileService;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.testing.SignedInUser;
import com.obladex.prometheus.ui.HomeStoryActivity;
import com.obladex.prometheus.ui.MainActivity;

import org.junit.Rule;
import unnamed.SettingsItem;
import unnamed.UnitPreferenceFragment;
import unnamed.UserSettingsFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings screen, opened from the profile tab's settings button of a signed-in user's home.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public ServerStandIn server = new ServerStandIn();

    private static SettingsActivity openSettings() {
        SignedInUser.signUpWithDevice("ann@example.com", "Secret123");
        return openSettings(SignedInUser.openHome(SignedInUser.openLauncher()));
    }

    /** The settings screen, from the profile tab of the home screen. */
    static SettingsActivity openSettings(HomeStoryActivity home) {
        home.navigateToTab(3);
        SignedInUser.await(() -> home.getFragment(3) != null && home.getFragment(3).isResumed());
        shadowOf(home).clickMenuItem(R.id.action_setting_item);
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertNotNull(settings);
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
    }

    static View row(View root, String title) {
        if (root instanceof TextView && title.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row of a list setting and picks the entry at the position. */
    private static void pick(SettingsActivity settings, Class<?> section, int titleId, int position) {
        for (SettingsItem item : settings.sections) {
            if (section.isInstance(item)) {
                View title = row(item.container, settings.getString(titleId));
                while (title.getParent() != item.container) {
                    title = (View) title.getParent();
                }
                // A user's taps lie apart more than the app's debounce interval.
                org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
                title.performClick();
            }
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(dialog).clickOnItem(position);
    }

    private static Profile serverProfile() {
        final Profile[] answer = new Profile[1];
        APIClient.ProfileApi.loadProfile(ProfileService.getInstance().getCurrentProfile().getServerId(), new RequestListener<ProfileRequest>() {
            @Override
            public void onResponse(ProfileRequest response) {
                answer[0] = response.profile;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                throw new AssertionError(error);
            }
        });
        SignedInUser.await(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void genderAndWeightUnitChangedInSettingsAreKeptHereAndOnTheServer() {
        SettingsActivity settings = openSettings();
        pick(settings, UserSettingsFragment.class, R.string.profile_gender, 0);
        SignedInUser.await(() -> ProfileService.getInstance().getCurrentProfile().getGender() == 0);
        pick(settings, UnitPreferenceFragment.class, R.string.weight, 1);
        SignedInUser.await(() -> ProfileService.getInstance().getCurrentProfile().getDisplayedWeightUnit() == 1);
        assertEquals(0, ProfileService.getInstance().getCurrentProfile().getGender());
        assertEquals(1, ProfileService.getInstance().getCurrentProfile().getDisplayedWeightUnit());
        Profile kept = serverProfile();
        assertEquals(0, kept.getGender());
        assertEquals(1, kept.getDisplayedWeightUnit());
    }

    /** Signs out with the settings' button and its dialog's confirmation; gives the intro that sign-out opens. */
    static Intent signOut(SettingsActivity settings) {
        settings.findViewById(R.id.tv_sign_out).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_buttons_layout)).getChildAt(1).performClick();
        SignedInUser.await(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent intro = shadowOf(settings).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        return intro;
    }

    @Test
    public void signOutInSettingsThenSignInAgainOnTheIntroLeadsHome() {
        SettingsActivity settings = openSettings();
        String userId = User.getCurrentUserID();
        while (shadowOf(settings).getNextStartedActivity() != null) {
            // what home opened before (its permission request)
        }
        Intent intro = signOut(settings);
        assertNull(User.getCurrentUser());

        RegistrationActivity registration = SignedInUser.signInFrom(
                Robolectric.buildActivity(IntroActivity.class, intro).setup().get(), "ann@example.com", "Secret123");
        // Signed in as the same account, whose tracker is kept again: home, as the launcher opens it.
        assertEquals(userId, User.getCurrentUserID());
        assertEquals(userId, ProfileService.getInstance().getCurrentProfile().getServerId());
        assertEquals(MainActivity.class.getName(), shadowOf(registration).getNextStartedActivity().getComponent().getClassName());
        assertEquals(HomeStoryActivity.class.getName(), SignedInUser.openLauncher().getComponent().getClassName());
    }
}
