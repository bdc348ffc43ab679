package com.obladex.prometheus.ui.profile;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.request.fitness.BatchInsertActivityRequest;
import com.obladex.prometheus.common.event.ProfileDataLoadFinishedEvent;
import com.obladex.prometheus.common.event.PrometheusBus;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.model.ActivitySession;
import com.obladex.prometheus.model.ActivitySessionRequest;
import com.obladex.prometheus.service.ProfileDataLoader;
import com.obladex.prometheus.testing.Answer;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.testing.SignedInUser;
import com.obladex.prometheus.ui.HomeStoryActivity;
import com.squareup.otto.Subscribe;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Collections;

/** The achievements of the profile tab and of a friend's profile, as the server counts them from the stored days. */
@RunWith(RobolectricTestRunner.class)
public class AchievementsTest {

    @Rule
    public ServerStandIn server = new ServerStandIn();

    /** Yesterday's walk, as the signed-in user's phone syncs it. */
    private static void walk(int points, double miles) throws Exception {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        ActivitySession walk = new ActivitySession();
        walk.setStartTime(DateUtil.getCurrentTimeInSeconds() - 86400);
        walk.setDuration(1800);
        walk.setPoints(points);
        walk.setDistance(miles);
        ActivitySessionRequest synced = new ActivitySessionRequest();
        synced.date = DateUtil.dateFormat(yesterday);
        synced.sessions = Collections.singletonList(walk);
        Answer<BatchInsertActivityRequest> stored = new Answer<>();
        APIClient.FitnessApi.batchInsertActivityDay(synced, stored);
        assertTrue(stored.await().response != null);
    }

    @Test
    public void profileTabAndAFriendsProfileCountTheStoredDays() throws Exception {
        String[] bob = ServerStandIn.userWithProfile("bob@example.com", "Bob Ray");
        walk(420, 1.4);
        SignedInUser.signUpWithDevice("ann@example.com", "Secret123");
        walk(300, 2.8);

        HomeStoryActivity home = SignedInUser.openHome(SignedInUser.openLauncher());
        home.navigateToTab(3);
        SignedInUser.await(() -> home.findViewById(R.id.edit_profile_username_et) != null);
        ((EditText) home.findViewById(R.id.edit_profile_username_et)).setText("annexample");
        home.findViewById(R.id.profile_create_bt).performClick();
        assertTrue(SignedInUser.await(() -> home.findViewById(R.id.tv_distance_value) != null
                && ((TextView) home.findViewById(R.id.tv_distance_value)).getText().toString().startsWith("2.8 ")));

        UserProfileActivity friend = Robolectric.buildActivity(UserProfileActivity.class, UserProfileActivity.createIntent(
                RuntimeEnvironment.getApplication(), bob[1], "Bob Ray", null, 3)).setup().get();
        assertTrue(SignedInUser.await(() -> ((TextView) friend.findViewById(R.id.tv_distance_value)).getText().toString().startsWith("1.4 ")));
    }

    @Test
    public void eachSyncsProfileReloadTellsTheProfileTab() {
        SignedInUser.signUpWithDevice("cid@example.com", "Secret123");
        final int[] finished = {0};
        Object profileTab = new Object() {
            @Subscribe
            public void handleProfileDataLoadedEvent(ProfileDataLoadFinishedEvent event) {
                finished[0]++;
            }
        };
        PrometheusBus.main.register(profileTab);
        try {
            // A sync's refresh reloads the profile data; the next sync's finds the statistics loaded.
            ProfileDataLoader.getDefault().loadProfileData();
            assertTrue(SignedInUser.await(() -> finished[0] == 1));
            ProfileDataLoader.getDefault().loadProfileData();
            assertTrue(SignedInUser.await(() -> finished[0] == 2));
        } finally {
            PrometheusBus.main.unregister(profileTab);
        }
    }
}
