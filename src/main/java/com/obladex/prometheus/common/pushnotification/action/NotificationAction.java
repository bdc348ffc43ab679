/*
 * Maps notification action names to handler classes. The create methods build intents whose action
 * name and extras match what each handler's perform reads back. performAction switches on the
 * name, builds a new handler with the given context and runs perform on the bundle. Unknown names
 * are only logged.
 */
package com.obladex.prometheus.common.pushnotification.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obladex.prometheus.common.utils.MLog;

public abstract class NotificationAction {
    public static final String TAG = NotificationAction.class.getSimpleName();

    /**
     * These strings are both the intent actions the create methods set and the cases performAction
     * matches. Renaming one breaks that pairing.
     */
    public static final String ACTION_NAME_LAUNCH_APP = "com.obladex.prometheus.intent.action.LAUNCH_APP";
    public static final String ACTION_NAME_OPEN_WEB_LINK = "com.obladex.prometheus.intent.action.OPEN_WEB_LINK";
    public static final String ACTION_NAME_VIEW_MY_PROFILE = "com.obladex.prometheus.intent.action.VIEW_MY_PROFILE";
    public static final String ACTION_NAME_ACCEPT_FRIEND_REQUEST = "com.obladex.prometheus.intent.action.ACCEPT_FRIEND_REQUEST";
    public static final String ACTION_NAME_IGNORE_FRIEND_REQUEST = "com.obladex.prometheus.intent.action.IGNORE_FRIEND_REQUEST";

    protected Context mContext;

    public NotificationAction(Context context) {
        mContext = context;
    }

    /**
     * Each subclass reads its own keys from args; LaunchAppAction and ViewMyProfileAction ignore
     * it.
     */
    protected abstract void perform(Bundle args);

    /**
     * A new handler is built on every call, so handlers keep no state between actions. A null
     * action throws NullPointerException from the string switch.
     */
    public static void performAction(Context context, String action, Bundle args) {
        switch (action) {
            case ACTION_NAME_LAUNCH_APP:
                new LaunchAppAction(context).perform(args);
                break;
            case ACTION_NAME_OPEN_WEB_LINK:
                new OpenWebLinkAction(context).perform(args);
                break;
            case ACTION_NAME_VIEW_MY_PROFILE:
                new ViewMyProfileAction(context).perform(args);
                break;
            case ACTION_NAME_ACCEPT_FRIEND_REQUEST:
                new AcceptFriendRequestAction(context).perform(args);
                break;
            case ACTION_NAME_IGNORE_FRIEND_REQUEST:
                new IgnoreFriendRequestAction(context).perform(args);
                break;
            // Unrecognised names are only logged and nothing is performed.
            default:
                MLog.d(TAG, "no action found!");
                break;
        }
    }

    public static Intent createLaunchAppActionIntent() {
        return new Intent(ACTION_NAME_LAUNCH_APP);
    }

    /**
     * The extras come from the target class's getArgs, so the keys always agree with what perform
     * reads.
     */
    public static Intent createOpenWebLinkActionIntent(String url) {
        Intent intent = new Intent(ACTION_NAME_OPEN_WEB_LINK);
        Bundle bundle = OpenWebLinkAction.getArgs(url);
        intent.putExtras(bundle);
        return intent;
    }

    public static Intent createViewMyProfileActionIntent() {
        return new Intent(ACTION_NAME_VIEW_MY_PROFILE);
    }

    /**
     * notificationId is the id to cancel when the button is used; 0 means nothing is cancelled.
     */
    public static Intent createFriendAcceptActionIntent(String friendUid, int notificationId) {
        Intent intent = new Intent(ACTION_NAME_ACCEPT_FRIEND_REQUEST);
        Bundle bundle = AcceptFriendRequestAction.getArgs(friendUid, notificationId);
        intent.putExtras(bundle);
        return intent;
    }

    public static Intent createFriendIgnoreActionIntent(String friendUid, int notificationId) {
        Intent intent = new Intent(ACTION_NAME_IGNORE_FRIEND_REQUEST);
        Bundle bundle = IgnoreFriendRequestAction.getArgs(friendUid, notificationId);
        intent.putExtras(bundle);
        return intent;
    }
}
