/*
 * Accepts a friend request from a notification action. It reads the uid and notification id that
 * getArgs packed, cancels that notification, and asks FriendManager to accept the request,
 * refetching the friend list when that succeeds.
 */
package com.obladex.prometheus.common.pushnotification.action;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.obladex.prometheus.api.core.ShineRequestError;
import com.obladex.prometheus.common.pushnotification.PushManager;
import com.obladex.prometheus.service.FriendManager;

public class AcceptFriendRequestAction extends NotificationAction {
    /**
     * These keys must match the ones getArgs writes. IgnoreFriendRequestAction uses the same
     * strings, so bundles built by either class can be read by the other.
     */
    private static final String EXTRA_FRIEND_UID = "com.obladex.prometheus.uid";
    private static final String EXTRA_NOTIFICATION_ID = "com.obladex.prometheus.notification_id";

    public AcceptFriendRequestAction(Context context) {
        super(context);
    }

    @Override
    protected void perform(Bundle actionData) {
        String uid = actionData.getString(EXTRA_FRIEND_UID);
        // getInt yields 0 when the extra is missing, and cancelNotification then does nothing.
        int notificationId = actionData.getInt(EXTRA_NOTIFICATION_ID);
        // With an empty or missing uid the action does nothing at all, and the notification is not
        // cancelled.
        if (!TextUtils.isEmpty(uid)) {
            PushManager.getInstance().cancelNotification(notificationId);
            FriendManager.getInstance().acceptFriendRequest(uid, new FriendManager.FriendOperationCallback() {
                @Override
                public void onSucceed() {
                    // Refetching after a successful accept makes the friend list include the new
                    // friend.
                    FriendManager.getInstance().fetchFriends();
                }

                @Override
                public void onFailed(ShineRequestError error) {
                }
            });
        }
    }

    public static Bundle getArgs(String uid, int notificationId) {
        Bundle args = new Bundle();
        args.putString(EXTRA_FRIEND_UID, uid);
        args.putInt(EXTRA_NOTIFICATION_ID, notificationId);
        return args;
    }
}
