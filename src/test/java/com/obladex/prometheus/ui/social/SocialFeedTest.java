package com.obladex.prometheus.ui.social;

import android.widget.ListView;
import android.widget.Spinner;

import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.request.fitness.BatchInsertActivityRequest;
import com.obladex.prometheus.api.request.profile.ProfileRequest;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.model.ActivitySession;
import com.obladex.prometheus.model.ActivitySessionRequest;
import com.obladex.prometheus.model.WorldFeedItem;
import com.obladex.prometheus.testing.Answer;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.testing.SignedInUser;
import com.obladex.prometheus.ui.HomeStoryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

/**
 * The world feed of home's social tab shows the day that a user on the world feed uploaded,
 * against the stand-in server of stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialFeedTest {

    @Rule
    public ServerStandIn server = new ServerStandIn();

    @Test
    public void dayOfAUserShownOnTheWorldFeedReachesAnotherUsersFeed() throws Exception {
        // Bob shows himself on the world feed and uploads a walk of today.
        ServerStandIn.userWithProfile("bob@example.com", "Bob Ray");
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
        SignedInUser.openSocialTab(home, "annexample");
        ((Spinner) home.findViewById(R.id.action_choose_today_yesterday_spinner)).setSelection(2);
        SignedInUser.await(() -> {
            ListView feed = home.findViewById(R.id.social_feed_listview);
            return feed != null && feed.getAdapter().getCount() > 1;
        });

        // The list's first row is its header.
        ListView feed = home.findViewById(R.id.social_feed_listview);
        // 300 stored points, shown as the app counts them everywhere (2.5 each), as the leaderboard shows them
        assertEquals("bobray earned 120 points",
                ((WorldFeedItem) feed.getAdapter().getItem(1)).getMessage(home).toString());
    }
}
