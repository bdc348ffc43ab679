// Stand-in for the Facebook SDK's login manager. Facebook sign-in is an outside service that this
// host can't reach: a sign-in attempt reports an error to the registered callback.
package com.facebook.login;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> mCallback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (mCallback != null) {
            mCallback.onError(new FacebookException("Facebook sign-in is not available"));
        }
    }

    public void logOut() {
    }
}
