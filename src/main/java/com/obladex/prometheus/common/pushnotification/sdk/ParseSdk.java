/*
 * Parse-backed push wrapper: init() configures Parse from PrometheusConfig and saves the
 * installation in the background. The subscribe hooks join or leave the current user's channel.
 * init() must run before subscribe() or unSubscribe(), since Parse must be initialized before
 * ParsePush is used.
 */
package com.obladex.prometheus.common.pushnotification.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.obladex.prometheus.app.PrometheusConfig;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.SaveCallback;

public class ParseSdk extends AbsPushSdk {

    public ParseSdk(Context context) {
        super(context);
    }

    @Override
    public void init() {
        Parse.Configuration config = new Parse.Configuration.Builder(mContext)
                .applicationId(PrometheusConfig.parseAppId)
                .clientKey(PrometheusConfig.parseClientKey)
                .server(PrometheusConfig.parseServer)
                .build();

        Parse.initialize(config);
        ParseInstallation.getCurrentInstallation().saveInBackground();
    }

    @Override
    protected void subscribeOnPushSdk(final SubscribeOnPushSdkCallback subscribeOnPushSdkCallback) {
        String parseChannelName = getParseChannel();
        // With no channel the callback is never called, so registerToCloud() does not run.
        if (!TextUtils.isEmpty(parseChannelName)) {
            ParsePush.subscribeInBackground(getParseChannel(), new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    // Called whether the subscription succeeded or failed, because the exception
                    // is not checked.
                    subscribeOnPushSdkCallback.subscribeOnPushSdkDone();
                }
            });
        }
    }

    @Override
    public void unSubscribe() {
        String parseChannelName = getParseChannel();
        if (!TextUtils.isEmpty(parseChannelName)) {
            // Runs in the background with no callback, so its result is not reported.
            ParsePush.unsubscribeInBackground(getParseChannel());
        }
    }
}
