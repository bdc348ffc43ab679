package com.obladex.prometheus.ui.social;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.PrometheusApi;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.auth.SignUpRequest;
import com.obladex.prometheus.api.request.profile.ProfileRequest;
import com.obladex.prometheus.api.request.social.SocialFriendToMeRequest;
import com.obladex.prometheus.model.Friend;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.testing.SignedInUser;
import com.obladex.prometheus.ui.HomeStoryActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Finding a user by name on the search-friends screen, opened from home's social tab, and sending
 * the friend request from its row, against the stand-in server of stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFriendsActivityTest {

    private static class Answer<T> implements RequestListener<T> {
        T response;
        VolleyError error;

        @Override
        public void onResponse(T response) {
            this.response = response;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            this.error = error;
        }

        T await() throws InterruptedException {
            for (int i = 0; i < 500 && response == null && error == null; i++) {
                idle();
            }
            return response;
        }
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    @Rule
    public ServerStandIn server = new ServerStandIn();

    private static String signUpWithProfile(String email, String name) throws Exception {
        Answer<SignUpRequest> signUp = new Answer<>();
        APIClient.AuthApi.signUp(email, "secret", signUp);
        String token = signUp.await().authToken;
        PrometheusApi.getInstance().setAuthorization(token);
        Profile profile = new Profile();
        profile.setName(name);
        profile.setHandle(name.toLowerCase().replace(" ", ""));
        Answer<ProfileRequest> created = new Answer<>();
        APIClient.ProfileApi.createProfile(created, profile);
        created.await();
        return token;
    }

    @Test
    public void searchedUserIsFoundAndGetsTheFriendRequest() throws Exception {
        String bobToken = signUpWithProfile("bob@example.com", "Bob Ray");
        SignedInUser.signUpWithDevice("ann@example.com", "Secret123");
        HomeStoryActivity home = SignedInUser.openHome(SignedInUser.openLauncher());
        home.navigateToTab(3);
        SignedInUser.await(() -> home.findViewById(R.id.edit_profile_username_et) != null);
        ((EditText) home.findViewById(R.id.edit_profile_username_et)).setText("annexample");
        home.findViewById(R.id.profile_create_bt).performClick();
        home.navigateToTab(1);
        SignedInUser.await(() -> home.findViewById(R.id.social_leaderboard_listview) != null);

        // The social tab's add-person button opens the search.
        shadowOf(home).clickMenuItem(R.id.action_social_add_person);
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchFriendsActivity.class.getName(), search.getComponent().getClassName());
        SearchFriendsActivity activity = Robolectric.buildActivity(SearchFriendsActivity.class, search).setup().get();
        idle();
        activity.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "bobray"));
        ListView list = activity.findViewById(R.id.search_friends_lv);
        for (int i = 0; i < 500 && list.getAdapter().getCount() == 0; i++) {
            idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Bob Ray", ((Friend) list.getAdapter().getItem(0)).getName());

        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.friend_list_item_add_btn).performClick();
        for (int i = 0; i < 100; i++) {
            idle();
        }

        PrometheusApi.getInstance().setAuthorization(bobToken);
        Answer<SocialFriendToMeRequest> toBob = new Answer<>();
        APIClient.SocialApi.searchFriendsRequestToMe(toBob);
        assertEquals("Ann Example", toBob.await().friends.get(0).getName());
        // Home leaves the app's event buses, which outlive this test.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(home);
    }
}
