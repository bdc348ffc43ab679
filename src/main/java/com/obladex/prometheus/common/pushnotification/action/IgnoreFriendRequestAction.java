/*
 * Declines a friend request from a notification action. It reads the uid and notification id
 * packed by getArgs, cancels that notification, and passes the uid to
 * FriendManager.ignoreFriendRequest.
 */
package com.obladex.prometheus.common.pushnotification.action;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.obladex.prometheus.common.pushnotification.PushManager;
import com.obladex.prometheus.service.FriendManager;

public class IgnoreFriendRequestAction extends NotificationAction {
    private static final String EXTRA_FRIEND_UID = "com.obladex.prometheus.uid";
    private static final String EXTRA_NOTIFICATION_ID = "com.obladex.prometheus.notification_id";

    public IgnoreFriendRequestAction(Context context) {
        super(context);

    }

    @Override
    protected void perform(Bundle actionData) {
        String uid = actionData.getString(EXTRA_FRIEND_UID);
        int notificationId = actionData.getInt(EXTRA_NOTIFICATION_ID);
        // An empty or missing uid skips both the cancel and the ignore call.
        if (!TextUtils.isEmpty(uid)) {
            PushManager.getInstance().cancelNotification(notificationId);
            // A null callback is passed, so the result of the request is not observed here.
            FriendManager.getInstance().ignoreFriendRequest(uid, null);
        }
    }

    public static Bundle getArgs(String uid, int notificationId) {
        Bundle args = new Bundle();
        args.putString(EXTRA_FRIEND_UID, uid);
        args.putInt(EXTRA_NOTIFICATION_ID, notificationId);
        return args;
    }
}
