/*
 * Handles accept and ignore actions for a friend request tied to a notification. onReceive picks
 * the branch by the intent action and logs any other action as invalid. handleFriendRequest checks
 * the friend uid and notification id extras, cancels that notification, and then calls the social
 * API to accept or ignore the friend. A successful reply logs a user event, while error replies
 * are dropped.
 */
package com.obladex.prometheus.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.social.SocialFriendshipRequest;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.MLog;

public class FriendActionReceiver extends BroadcastReceiver {
    private static final String TAG = FriendActionReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        MLog.i(TAG, "onReceive: " + action);
        // The literal's equals also handles a null action, which falls through to the invalid
        // branch.
        if ("com.obladex.prometheus.intent.action.ACCEPT_FRIEND".equals(action)) {
            handleFriendRequest(context, intent, true );
        } else if ("com.obladex.prometheus.intent.action.IGNORE_FRIEND".equals(action)) {
            handleFriendRequest(context, intent, false );
        } else {
            MLog.w(TAG, "Invalid action: " + action);
        }
    }

    public void handleFriendRequest(Context context, Intent intent, boolean isAccept) {
        String friendUid = intent.getStringExtra("prometheus.intent.extra.FRIEND_UID");
        int notificationId = intent.getIntExtra("prometheus.intent.extra.NOTIFICATION_ID", -1);
        // Both extras are required. -1 is the default when the notification id is missing, so a
        // missing id or a null or empty uid returns before the notification is touched or any
        // request is made.
        if (TextUtils.isEmpty(friendUid) || notificationId == -1) {
            MLog.e(TAG, "Neither friend uid nor notification id be empty!");
            return;
        }
        if (MLog.DEBUG) {
            MLog.i(TAG, "handleFriendRequest() uid=" + friendUid + " isAccept=" + isAccept);
        }
        // The notification is cancelled before the network call, so it is removed even if the
        // request later fails.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
        if (isAccept) {
            acceptFriend(friendUid);
        } else {
            ignoreFriend(friendUid);
        }
    }

    private void acceptFriend(String friendUid) {
        // The result arrives later through the listener; only a successful response logs the
        // accepted event.
        APIClient.SocialApi.acceptFriend(friendUid, new RequestListener<SocialFriendshipRequest>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
            @Override
            public void onResponse(SocialFriendshipRequest friendshipRequest) {
                UserEventManager.sharedInstance().logEvent("m_evlaria_event_friend_accepted");
            }
        });
    }

    private void ignoreFriend(String friendUid) {
        // Same pattern as acceptFriend, using the ignore endpoint and logging the ignored event.
        APIClient.SocialApi.ignoreFriend(friendUid, new RequestListener<SocialFriendshipRequest>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
            @Override
            public void onResponse(SocialFriendshipRequest friendshipRequest) {
                UserEventManager.sharedInstance().logEvent("m_evlaria_event_friend_ignored");
            }
        });
    }
}
