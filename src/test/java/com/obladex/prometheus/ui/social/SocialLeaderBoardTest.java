package com.obladex.prometheus.ui.social;

import android.content.Intent;
import android.os.Looper;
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
import com.obladex.prometheus.api.request.social.SocialFriendshipRequest;
import com.obladex.prometheus.model.LeaderboardItem;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.User;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.testing.SignedInUser;
import com.obladex.prometheus.ui.HomeStoryActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Friend requests answered from the notification's accept and ignore actions (FriendActionReceiver),
 * then the leaderboard of home's social tab, against the stand-in server of stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialLeaderBoardTest {

    @Rule
    public ServerStandIn server = new ServerStandIn();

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

    /** Signs a user up, creates the profile, and returns {token, user id}. */
    private static String[] signUpWithProfile(String email, String name) throws Exception {
        Answer<SignUpRequest> signUp = new Answer<>();
        APIClient.AuthApi.signUp(email, "secret", signUp);
        String token = signUp.await().authToken;
        PrometheusApi.getInstance().setAuthorization(token);
        Profile profile = new Profile();
        profile.setName(name);
        profile.setHandle(name.toLowerCase().replace(" ", ""));
        Answer<ProfileRequest> created = new Answer<>();
        APIClient.ProfileApi.createProfile(created, profile);
        return new String[]{token, created.await().profile.getServerId()};
    }

    private static void askFriendship(String[] from, String[] to) throws Exception {
        PrometheusApi.getInstance().setAuthorization(from[0]);
        Answer<SocialFriendshipRequest> asked = new Answer<>();
        APIClient.SocialApi.createFriendRequest(to[1], asked);
        asked.await();
    }

    private static void answerFromNotification(String action, String[] friend, int notificationId) throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action)
                .putExtra("prometheus.intent.extra.FRIEND_UID", friend[1])
                .putExtra("prometheus.intent.extra.NOTIFICATION_ID", notificationId));
        for (int i = 0; i < 50; i++) {
            idle();
        }
    }

    @Test
    public void acceptedFriendShowsOnTheLeaderboardOfTheSocialTabAndIgnoredOneDoesNot() throws Exception {
        String[] bob = signUpWithProfile("bob@example.com", "Bob Ray");
        String[] cat = signUpWithProfile("cat@example.com", "Cat Fox");
        SignedInUser.signUpWithDevice("ann@example.com", "Secret123");
        String[] ann = {PrometheusApi.getInstance().getAuthorization(), User.getCurrentUser().getUserId()};
        askFriendship(bob, ann);
        askFriendship(cat, ann);

        PrometheusApi.getInstance().setAuthorization(ann[0]);
        answerFromNotification("com.obladex.prometheus.intent.action.ACCEPT_FRIEND", bob, 7);
        answerFromNotification("com.obladex.prometheus.intent.action.IGNORE_FRIEND", cat, 8);
        Answer<SocialFriendToMeRequest> toAnn = new Answer<>();
        APIClient.SocialApi.searchFriendsRequestToMe(toAnn);
        assertTrue(toAnn.await().friends.isEmpty());

        // Home; the social tab shows the leaderboard once the profile tab has given a user name.
        HomeStoryActivity home = SignedInUser.openHome(SignedInUser.openLauncher());
        home.navigateToTab(3);
        SignedInUser.await(() -> home.findViewById(R.id.edit_profile_username_et) != null);
        ((EditText) home.findViewById(R.id.edit_profile_username_et)).setText("annexample");
        home.findViewById(R.id.profile_create_bt).performClick();
        home.navigateToTab(1);
        SignedInUser.await(() -> {
            ListView board = home.findViewById(R.id.social_leaderboard_listview);
            return board != null && board.getAdapter().getCount() == 2;
        });

        ListView board = home.findViewById(R.id.social_leaderboard_listview);
        List<String> handles = new ArrayList<>();
        for (int i = 0; i < board.getAdapter().getCount(); i++) {
            handles.add(((LeaderboardItem) board.getAdapter().getItem(i)).getHandle());
        }
        handles.sort(null);
        assertEquals(List.of("annexample", "bobray"), handles);
        // Home leaves the app's event buses, which outlive this test.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(home);
    }
}
