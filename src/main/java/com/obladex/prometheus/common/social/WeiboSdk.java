/*
 * Connects the app's social sign-in abstraction to the Weibo Android SDK's single-sign-on OAuth
 * flow. initialize builds an AuthInfo from the configured app key, the redirect URL and the scope
 * list. startAuthorize stores the caller's AuthCallback, binds a new SsoHandler to the activity
 * and starts authorization with the shared listener. The hosting activity must forward
 * onActivityResult here so the handler can deliver the result. The listener then parses the token
 * and reports success, failure or cancel to the stored callback. One shared instance holds the
 * handler and the callback, so each startAuthorize replaces the previous ones.
 */
package com.obladex.prometheus.common.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obladex.prometheus.R;
import com.obladex.prometheus.app.PrometheusConfig;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.Date;

public class WeiboSdk extends AbsSocialSdkInterface {

    /**
     * Passed to AuthInfo together with the app key and the scope string in initialize.
     */
    private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    /**
     * Concatenation yields one comma-separated scope string with no spaces.
     */
    private static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";

    /**
     * Null until initialize runs; startAuthorize hands it to SsoHandler, so initialize must be
     * called first.
     */
    private AuthInfo mAuthInfo;

    /**
     * Replaced on every startAuthorize; onActivityResult forwards only when it is non-null, so
     * results arriving before any authorize are dropped.
     */
    private SsoHandler mSsoHandler;
    private AuthCallback mAuthCallback;

    /**
     * Volatile so a thread that skips the lock still sees a fully built instance.
     */
    private volatile static WeiboSdk sInstance;

    /**
     * Lazily creates the single instance on the first call; later calls return the same object.
     */
    public static synchronized WeiboSdk sharedInstance() {
        if (sInstance == null) {
            synchronized (WeiboSdk.class) {
                if (sInstance == null) {
                    sInstance = new WeiboSdk();
                }
            }
        }
        return sInstance;
    }

    private WeiboSdk() {

    }

    @Override
    public String getServiceName() {
        return "weibo";
    }

    @Override
    public int getThirdPartNameResId() {
        return R.string.third_part_weibo;
    }

    @Override
    public int getAuthButtonIconResId() {
        return R.drawable.ic_login_weibo;
    }

    @Override
    public int getLinkButtonIconResId() {
        return R.drawable.ic_connect_weibo;
    }

    @Override
    public void initialize(Context context) {
        // Reads weiboAppKey when called; rebuilding AuthInfo does not change an SsoHandler that
        // was already created.
        mAuthInfo = new AuthInfo(context, PrometheusConfig.weiboAppKey, REDIRECT_URL, SCOPE);
    }

    @Override
    public void cleanLoginInfo() {
        // No token is kept here, because onComplete only passes it on to the callback.
        MLog.i(TAG, "Weibo, no need to clean previous login info.");
    }

    @Override
    public void startAuthorize(Context activity, AuthCallback callback) {
        MLog.i(TAG, "Weibo, login...");
        mAuthCallback = callback;
        // Throws ClassCastException if the context is not an Activity.
        mSsoHandler = new SsoHandler((Activity)activity, mAuthInfo);
        // The result arrives later through mWeiboAuthListener, once onActivityResult forwards it.
        mSsoHandler.authorize(mWeiboAuthListener);
        MLog.i(TAG, "Weibo, start authorize...");
    }

    /**
     * The anonymous listener reads mAuthCallback when each event fires, so it sees whichever
     * callback the latest startAuthorize stored.
     */
    private WeiboAuthListener mWeiboAuthListener = new WeiboAuthListener() {
        @Override
        public void onComplete(Bundle values) {
            MLog.i(TAG, "Weibo authorize callback, onComplete...");
            // 从 Bundle 中解析 Token
            Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // An invalid token returns here without notifying the callback of success, failure or
            // cancel.
            if (!mAccessToken.isSessionValid()) {
                return;
            }
            MLog.i(TAG, "Weibo authorize succeed,"
                    + "   expire time:" + new Date(mAccessToken.getExpiresTime()));
            if (mAuthCallback != null) {
                // Only the token string is handed on; the expiry is not.
                mAuthCallback.onAuthSuccess(WeiboSdk.this, mAccessToken.getToken());
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            MLog.i(TAG, "Weibo authorize callback, onWeiboException: " + e.getMessage());
            if (mAuthCallback != null) {
                // The exception message is only logged, and the callback gets no detail.
                mAuthCallback.onAuthFailed(WeiboSdk.this);
            }
        }

        @Override
        public void onCancel() {
            MLog.i(TAG, "Weibo authorize callback, onCancel...");
            if (mAuthCallback != null) {
                mAuthCallback.onAuthCancel(WeiboSdk.this);
            }
        }

    };

    @Override
    public boolean isSupportSearchFriendList() {
        return true;
    }

    @Override
    public boolean isSupportLogin() {
        return true;
    }

    @Override
    public boolean isSupportInCurrentLocale() {
        return PrometheusUtils.isCurrentLocaleInChina();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MLog.i(TAG, "Weibo authorize callback...");
        if (mSsoHandler != null) {
            // Runs the SDK's own result handling, which in turn fires mWeiboAuthListener.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
