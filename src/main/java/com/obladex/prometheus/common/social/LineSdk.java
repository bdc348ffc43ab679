/*
 * Wraps the LINE login SDK as a provider that can log in but cannot search friends. startAuthorize
 * stores the callback and starts the SDK's login activity from the given activity with request
 * code LINE_REQUEST. onActivityResult is not overridden, so the caller must pass the returned
 * intent to handlerResponse. handlerResponse maps the result's response code to success with an
 * access token, to cancel, or to failure for any other code.
 */
package com.obladex.prometheus.common.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.MLog;

public class LineSdk extends AbsSocialSdkInterface {

    private static volatile LineSdk sInstance;
    private AuthCallback mAuthCallback;
    /**
     * Public so callers can match it against their activity result; startAuthorize uses it as the
     * request code.
     */
    public static int LINE_REQUEST = 19;
    LineApiClientBuilder apiClientBuilder;

    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static synchronized LineSdk sharedInstance() {
        if (sInstance == null) {
            synchronized (LineSdk.class) {
                if (sInstance == null) {
                    sInstance = new LineSdk();
                }
            }
        }
        return sInstance;
    }

    private LineSdk() {
    }

    @Override
    public String getServiceName() {
        return "line";
    }

    @Override
    public int getThirdPartNameResId() {
        return R.string.third_part_line;
    }

    @Override
    public int getAuthButtonIconResId() {
        return R.drawable.ic_login_line;
    }

    @Override
    public int getLinkButtonIconResId() {
        return R.drawable.ic_connect_line;
    }

    @Override
    protected void initialize(Context context) {
        // Builds an API client from the channel id resource; startAuthorize reads the same
        // resource directly and does not use this builder.
        apiClientBuilder = new LineApiClientBuilder(context, context.getResources().getString(R.string.line_channel_id));
    }

    @Override
    public void cleanLoginInfo() {
    }

    @Override
    public void startAuthorize(Context context, final AuthCallback callback) {
        MLog.i(TAG, "Line, login...");
        mAuthCallback = callback;
        Intent loginIntent = LineLoginApi.getLoginIntent(
                context, context.getResources().getString(R.string.line_channel_id));
        ((Activity) context).startActivityForResult(loginIntent, LINE_REQUEST);
    }

    @Override
    public boolean isSupportSearchFriendList() {
        return false;
    }

    @Override
    public boolean isSupportLogin() {
        return true;
    }

    @Override
    public boolean isSupportInCurrentLocale() {
        return true;
    }

    public void handlerResponse(Intent data) {
        LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
        switch (result.getResponseCode()) {
            case SUCCESS: {
                // Success reads the token from the credential and calls back directly on the
                // calling thread, while cancel and failure are posted to the main looper.
                String access_token= result.getLineCredential().getAccessToken().getAccessToken();
                if (mAuthCallback != null) {
                    mAuthCallback.onAuthSuccess(LineSdk.this, access_token);
                }
                break;
            }
            case CANCEL: {
                MLog.e(TAG, "Line authorize canceled!");
                if (mAuthCallback != null) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mAuthCallback.onAuthCancel(LineSdk.this);
                        }
                    });
                }
                break;
            }
            // Any response code other than success or cancel lands here, and the result's error
            // data is logged.
            default:
                MLog.e("ERROR", "Login FAILED!");
                MLog.e(TAG, "Line authorize failed, error message: " + result.getErrorData().toString());
                if (mAuthCallback != null) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mAuthCallback.onAuthFailed(LineSdk.this);
                        }
                    });
                }
        }
    }
}
