package com.obladex.prometheus.ui.social;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.PrometheusApi;
import com.obladex.prometheus.api.request.social.SocialFriendToMeRequest;
import com.obladex.prometheus.model.Friend;
import com.obladex.prometheus.testing.Answer;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.testing.SignedInUser;
import com.obladex.prometheus.ui.HomeStoryActivity;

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

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    @Rule
    public ServerStandIn server = new ServerStandIn();

    @Test
    public void searchedUserIsFoundAndGetsTheFriendRequest() throws Exception {
        String bobToken = ServerStandIn.userWithProfile("bob@example.com", "Bob Ray")[0];
        SignedInUser.signUpWithDevice("ann@example.com", "Secret123");
        HomeStoryActivity home = SignedInUser.openHome(SignedInUser.openLauncher());
        SignedInUser.openSocialTab(home, "annexample");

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
        assertEquals("Ann Example", toBob.await().response.friends.get(0).getName());
    }
}
