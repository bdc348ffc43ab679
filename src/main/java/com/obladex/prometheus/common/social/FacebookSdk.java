/*
 * Wraps the Facebook login SDK as a provider that can both log in and search friends. initialize
 * passes the context to the SDK's sdkInitialize. startAuthorize registers a fresh callback manager
 * with the login manager and starts a read-permission login from the given activity. The hosting
 * activity must forward its onActivityResult here so the manager can deliver the outcome to
 * mFacebookCallback, which maps success, cancel and error onto the stored AuthCallback.
 */
package com.obladex.prometheus.common.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.MLog;

import java.util.Arrays;

public class FacebookSdk extends AbsSocialSdkInterface {
    private static volatile FacebookSdk sInstance;
    private AuthCallback mAuthCallback;
    protected CallbackManager mFacebookCallbackManager;
    /**
     * Each branch skips notification while no AuthCallback is stored; on success, the token string
     * is taken from the login result's access token.
     */
    private FacebookCallback<LoginResult> mFacebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            MLog.i(TAG, "Facebook authorize succeed");
            if (mAuthCallback != null) {
                mAuthCallback.onAuthSuccess(FacebookSdk.this, loginResult.getAccessToken().getToken());
            }
        }

        @Override
        public void onCancel() {
            MLog.d(TAG, "Facebook authorize canceled!");
            if (mAuthCallback != null) {
                mAuthCallback.onAuthCancel(FacebookSdk.this);
            }
        }

        @Override
        public void onError(FacebookException error) {
            MLog.d(TAG, "Facebook authorize, error  - getMessage" + error.getMessage() +
                    " getCause" + error.getCause());
            if (mAuthCallback != null) {
                mAuthCallback.onAuthFailed(FacebookSdk.this);
            }
        }
    };

    public static synchronized FacebookSdk sharedInstance() {
        if (sInstance == null) {
            synchronized (FacebookSdk.class) {
                if (sInstance == null) {
                    sInstance = new FacebookSdk();
                }
            }
        }
        return sInstance;
    }

    private FacebookSdk() {
    }

    @Override
    public String getServiceName() {
        return "facebook";
    }

    @Override
    protected void initialize(Context context) {
        com.facebook.FacebookSdk.sdkInitialize(context);
    }

    @Override
    public void cleanLoginInfo() {
        // Logging out clears the SDK's cached session, so the next login can choose a different
        // account.
        LoginManager.getInstance().logOut();
        MLog.i(TAG, "Facebook, clean previous account login info...");
    }

    @Override
    public void startAuthorize(Context context, AuthCallback callback) {
        MLog.i(TAG, "Facebook, login...");

        mAuthCallback = callback;

        // A new manager is created for each attempt and registered before the login call, so this
        // attempt's result reaches mFacebookCallback.
        mFacebookCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mFacebookCallbackManager, mFacebookCallback);
        // The context must be an Activity, or the cast throws ClassCastException; the requested
        // permissions cover the friend list, public profile and email.
        LoginManager.getInstance().logInWithReadPermissions((Activity)context,
                Arrays.asList("user_friends", "public_profile", "email"));

        MLog.i(TAG, "Facebook, start authorize...");
    }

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
        return true;
    }

    @Override
    public int getThirdPartNameResId() {
        return R.string.third_part_facebook;
    }

    @Override
    public int getAuthButtonIconResId() {
        return R.drawable.ic_login_facebook;
    }

    @Override
    public int getLinkButtonIconResId() {
        return R.drawable.ic_connect_facebook;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MLog.i(TAG, "Facebook authorize callback...");
        // The manager stays null until the first startAuthorize, so any result arriving before
        // then is ignored.
        if (mFacebookCallbackManager != null) {
            mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
