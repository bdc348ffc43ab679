package com.obladex.prometheus.ui.social;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.PrometheusApi;
import com.obladex.prometheus.api.request.profile.ProfileRequest;
import com.obladex.prometheus.api.request.social.SocialFriendToMeRequest;
import com.obladex.prometheus.api.request.social.SocialFriendshipRequest;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.model.LeaderboardItem;
import com.obladex.prometheus.model.User;
import com.obladex.prometheus.testing.Answer;
import com.obladex.prometheus.testing.LinkedTracker;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.testing.SignedInUser;
import com.obladex.prometheus.ui.HomeStoryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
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

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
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
        String[] bob = ServerStandIn.userWithProfile("bob@example.com", "Bob Ray");
        Answer<ProfileRequest> avatar = new Answer<>();
        APIClient.ProfileApi.updateUserProfile(Collections.singletonMap("avatarImg",
                PrometheusUtils.Bitmap2StringBase64(Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888))), avatar);
        avatar.await();
        String[] cat = ServerStandIn.userWithProfile("cat@example.com", "Cat Fox");
        SignedInUser.signUpWithDevice("ann@example.com", "Secret123");
        String[] ann = {PrometheusApi.getInstance().getAuthorization(), User.getCurrentUser().getUserId()};
        askFriendship(bob, ann);
        askFriendship(cat, ann);

        PrometheusApi.getInstance().setAuthorization(ann[0]);
        answerFromNotification("com.obladex.prometheus.intent.action.ACCEPT_FRIEND", bob, 7);
        answerFromNotification("com.obladex.prometheus.intent.action.IGNORE_FRIEND", cat, 8);
        Answer<SocialFriendToMeRequest> toAnn = new Answer<>();
        APIClient.SocialApi.searchFriendsRequestToMe(toAnn);
        assertTrue(toAnn.await().response.friends.isEmpty());

        // Home; the social tab shows the leaderboard once the profile tab has given a user name.
        HomeStoryActivity home = SignedInUser.openHome(SignedInUser.openLauncher());
        SignedInUser.openSocialTab(home, "annexample");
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
        // Bob's row shows his avatar: the loaded picture at the avatar's size, not the 8-pixel placeholder.
        int avatarSize = home.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal);
        assertTrue(LinkedTracker.await(() -> {
            for (int i = 0; i < board.getChildCount(); i++) {
                View row = board.getChildAt(i);
                ImageView shown = row.findViewById(R.id.leaderboard_item_avatar_img);
                if ("bobray".equals(((TextView) row.findViewById(R.id.leaderboard_item_handle_tv)).getText().toString())
                        && shown.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == avatarSize) {
                    return true;
                }
            }
            return false;
        }));
    }
}
