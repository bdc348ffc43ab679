/*
 * Opens a URL from a notification in WebActivity. The URL is stored in the bundle by getArgs, and
 * perform starts the activity only when it is non-empty.
 */
package com.obladex.prometheus.common.pushnotification.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obladex.prometheus.ui.WebActivity;

/**
 * Opens a web link.
 */
public class OpenWebLinkAction extends NotificationAction {
    private static final String LINK = "com.obladex.prometheus.link";

    public OpenWebLinkAction(Context context) {
        super(context);
    }

    @Override
    protected void perform(Bundle args) {
        String url = args.getString(LINK);
        // An empty or missing link does nothing.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = WebActivity.getNotificationIntent(mContext, url,
                    "campaign_notification_clicked");
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    public static Bundle getArgs(String url) {
        Bundle bundle = new Bundle();
        bundle.putString(LINK, url);
        return bundle;
    }
}
