package com.obladex.prometheus.ui.social;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.PrometheusApi;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.auth.SignUpRequest;
import com.obladex.prometheus.api.request.fitness.BatchInsertActivityRequest;
import com.obladex.prometheus.api.request.profile.ProfileRequest;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.model.ActivitySession;
import com.obladex.prometheus.model.ActivitySessionRequest;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.WorldFeedItem;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.testing.SignedInUser;
import com.obladex.prometheus.ui.HomeStoryActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The world feed of home's social tab shows the day that a user on the world feed uploaded,
 * against the stand-in server of stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialFeedTest {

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
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            return response;
        }
    }

    @Test
    public void dayOfAUserShownOnTheWorldFeedReachesAnotherUsersFeed() throws Exception {
        // Bob shows himself on the world feed and uploads a walk of today.
        Answer<SignUpRequest> signUp = new Answer<>();
        APIClient.AuthApi.signUp("bob@example.com", "secret", signUp);
        PrometheusApi.getInstance().setAuthorization(signUp.await().authToken);
        Profile profile = new Profile();
        profile.setName("Bob Ray");
        profile.setHandle("bobray");
        Answer<ProfileRequest> created = new Answer<>();
        APIClient.ProfileApi.createProfile(created, profile);
        created.await();
        // What the "Show me on the world feed" switch sends.
        Answer<ProfileRequest> shown = new Answer<>();
        APIClient.ProfileApi.updateUserProfile(Collections.<String, Object>singletonMap("privacy", 1), shown);
        shown.await();
        ActivitySession walk = new ActivitySession();
        walk.setStartTime(DateUtil.getCurrentTimeInSeconds() - 3600);
        walk.setDuration(600);
        walk.setPoints(300);
        ActivitySessionRequest day = new ActivitySessionRequest();
        day.date = DateUtil.dateFormat(Calendar.getInstance());
        day.timestamp = walk.getStartTime();
        day.sessions = Collections.singletonList(walk);
        Answer<BatchInsertActivityRequest> uploaded = new Answer<>();
        APIClient.FitnessApi.batchInsertActivityDay(day, uploaded);
        uploaded.await();

        // Ann, a stranger to Bob, opens the world feed of her social tab.
        SignedInUser.signUpWithDevice("ann@example.com", "Secret123");
        HomeStoryActivity home = SignedInUser.openHome(SignedInUser.openLauncher());
        home.navigateToTab(3);
        SignedInUser.await(() -> home.findViewById(R.id.edit_profile_username_et) != null);
        ((EditText) home.findViewById(R.id.edit_profile_username_et)).setText("annexample");
        home.findViewById(R.id.profile_create_bt).performClick();
        home.navigateToTab(1);
        SignedInUser.await(() -> home.findViewById(R.id.social_leaderboard_listview) != null);
        ((Spinner) home.findViewById(R.id.action_choose_today_yesterday_spinner)).setSelection(2);
        SignedInUser.await(() -> {
            ListView feed = home.findViewById(R.id.social_feed_listview);
            return feed != null && feed.getAdapter().getCount() > 1;
        });

        // The list's first row is its header.
        ListView feed = home.findViewById(R.id.social_feed_listview);
        assertEquals("bobray earned 300 points",
                ((WorldFeedItem) feed.getAdapter().getItem(1)).getMessage(home).toString());
        // Home leaves the app's event buses, which outlive this test.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(home);
    }
}
