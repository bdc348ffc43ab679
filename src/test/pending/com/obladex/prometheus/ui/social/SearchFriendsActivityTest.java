package com.obladex.prometheus.ui.social;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.PrometheusApi;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.auth.SignUpRequest;
import com.obladex.prometheus.api.request.profile.ProfileRequest;
import com.obladex.prometheus.api.request.social.SocialFriendToMeRequest;
import com.obladex.prometheus.app.PrometheusConfig;
import com.obladex.prometheus.model.Friend;
import com.obladex.prometheus.model.Profile;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Finding a user by name on the search-friends screen and sending the friend request from its
 * row, against the stand-in server of stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFriendsActivityTest {

    private Process server;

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

    @Before
    public void startServer() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = new ProcessBuilder("python3", new File("stubs/server/prometheus_server.py").getAbsolutePath(),
                "--port", String.valueOf(port)).redirectErrorStream(true).start();
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                break;
            } catch (java.io.IOException notYet) {
                Thread.sleep(50);
            }
        }
        PrometheusConfig.apiServer = "http://127.0.0.1:" + port + "/v2/";
    }

    @After
    public void stopServer() {
        server.destroy();
    }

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
        String annToken = signUpWithProfile("ann@example.com", "Ann Lee");
        signUpWithProfile("bob@example.com", "Bob Ray");

        SearchFriendsActivity activity = Robolectric.buildActivity(SearchFriendsActivity.class).setup().get();
        idle();
        activity.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "annlee"));
        ListView list = activity.findViewById(R.id.search_friends_lv);
        for (int i = 0; i < 500 && list.getAdapter().getCount() == 0; i++) {
            idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Ann Lee", ((Friend) list.getAdapter().getItem(0)).getName());

        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.friend_list_item_add_btn).performClick();
        for (int i = 0; i < 100; i++) {
            idle();
        }

        PrometheusApi.getInstance().setAuthorization(annToken);
        Answer<SocialFriendToMeRequest> toAnn = new Answer<>();
        APIClient.SocialApi.searchFriendsRequestToMe(toAnn);
        assertEquals("Bob Ray", toAnn.await().friends.get(0).getName());
    }
}
