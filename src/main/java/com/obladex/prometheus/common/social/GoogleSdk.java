/*
 * Signs in with a Google account by way of GoogleFitManager, then exchanges the account's email
 * for an OAuth token. startAuthorize stores the callback and activity, registers a lazily built
 * connection callback, and then either proceeds at once, waits, or asks the manager to connect.
 * Once connected, the manager is asked to start getting a token with RC_GET_TOKEN, and
 * onActivityResult handles the result that carries that code. A successful sign-in runs
 * GetTokenTask off the main thread, and the token it returns decides success or failure.
 */
package com.obladex.prometheus.common.social;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.service.googlefit.GoogleFitManager;
import com.obladex.prometheus.ui.GoogleFitAuthActivity;

import java.io.IOException;

public class GoogleSdk extends AbsSocialSdkInterface {

    private static volatile GoogleSdk sInstance;
    private AuthCallback mAuthCallback;
    private GoogleFitManager mGoogleFitManager;
    private GoogleFitManager.ClientConnectionCallback mGoogleFitConnectionCallback;
    /**
     * Request code given to startGettingToken and matched in onActivityResult; results with any
     * other code are ignored here.
     */
    private static final int RC_GET_TOKEN = 9002;

    /**
     * Kept from startAuthorize and used later for the error dialog, activity starts and the token
     * lookup, so the singleton holds this activity between calls.
     */
    private Activity mActivity;

    public static synchronized GoogleSdk sharedInstance() {
        if (sInstance == null) {
            synchronized (GoogleSdk.class) {
                if (sInstance == null) {
                    sInstance = new GoogleSdk();
                }
            }
        }
        return sInstance;
    }

    private GoogleSdk() {
    }

    @Override
    public String getServiceName() {
        return "google";
    }

    @Override
    protected void initialize(Context context) {
    }

    @Override
    public void cleanLoginInfo() {
    }

    /**
     * Built once and reused, so the object registered in startAuthorize is the same one that is
     * later unregistered.
     */
    private GoogleFitManager.ClientConnectionCallback getOrCreateConnectionCallback() {
        if (mGoogleFitConnectionCallback == null) {
            mGoogleFitConnectionCallback = new GoogleFitManager.ClientConnectionCallback(2) {
                @Override
                public void onConnected() {
                    onClientConnected();
                }

                @Override
                public void onConnectionSuspended(int cause) {
                    MLog.i(TAG, "onConnectionSuspended: " + cause);
                }

                @Override
                public void onConnectionFailed(ConnectionResult connectionResult) {
                    MLog.i(TAG, "onConnectionFailed.....hasResolution?" + connectionResult.hasResolution());
                    // With no resolution, an error dialog is shown if one exists and the attempt fails.
                    // Otherwise GoogleFitAuthActivity is started and the callback stays
                    // registered, so a later onConnected resumes the flow.
                    if (!connectionResult.hasResolution()) {
                        Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(mActivity,
                                connectionResult.getErrorCode(), 0);
                        if (errorDialog != null) {
                            errorDialog.show();
                        }
                        mGoogleFitManager.unregisterClientConnectionCallback
                                (mGoogleFitConnectionCallback);
                        mAuthCallback.onAuthFailed(GoogleSdk.this);
                    } else {
                        // No AuthCallback method is called on this branch.
                        mActivity.startActivity(new Intent(mActivity, GoogleFitAuthActivity.class)
                                .putExtra("extra_is_exporting_auth", 2));
                    }
                }
            };
        }
        return mGoogleFitConnectionCallback;
    }

    /**
     * Shared by the already-connected path and the onConnected callback, so both continue in the
     * same way.
     */
    private void onClientConnected() {
        MLog.i(TAG, "onConnected");
        mGoogleFitManager.startGettingToken(mActivity, RC_GET_TOKEN);
    }

    @Override
    public void startAuthorize(Context context, AuthCallback callback) {
        mAuthCallback = callback;
        mActivity = (Activity) context;
        mGoogleFitManager = GoogleFitManager.getInstance(context);
        mGoogleFitManager.registerClientConnectionCallback(getOrCreateConnectionCallback());
        MLog.i(TAG, "Start connect");
        // The three branches avoid a second connect: a connected client continues at once, a
        // connecting client is left to reach onConnected through the registered callback, and an
        // idle client is connected.
        if (mGoogleFitManager.isClientConnected(2)) {
            MLog.i(TAG, "Already connected");
            onClientConnected();
        } else if (mGoogleFitManager.isClientConnecting(2)) {
            MLog.i(TAG, "Still connecting, wait...");
        } else {
            MLog.i(TAG, "Let's connect");
            mGoogleFitManager.connectClient(2);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_GET_TOKEN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            MLog.d(TAG, "onActivityResult:GET_TOKEN:success:" + (result != null && result.getStatus().isSuccess()));
            // A null result or an unsuccessful one ends in onAuthFailed; both paths unregister the
            // connection callback before continuing.
            if (result != null && result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();
                mGoogleFitManager.unregisterClientConnectionCallback
                        (mGoogleFitConnectionCallback);
                // GoogleAuthUtil.getToken blocks on the network, so it runs on the thread pool
                // executor instead of the main thread.
                new GetTokenTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, acct.getEmail());
            } else {
                mGoogleFitManager.unregisterClientConnectionCallback
                        (mGoogleFitConnectionCallback);
                mAuthCallback.onAuthFailed(GoogleSdk.this);
            }
        }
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
    public int getThirdPartNameResId() {
        return R.string.third_party_google;
    }

    @Override
    public int getAuthButtonIconResId() {
        return R.drawable.ic_login_google;
    }

    @Override
    public int getLinkButtonIconResId() {
        return R.drawable.ic_login_google;
    }

    @Override
    public boolean isSupportInCurrentLocale() {
        // Google sign-in is offered in every locale except when PrometheusUtils reports a China
        // locale.
        return !PrometheusUtils.isCurrentLocaleInChina();
    }

    class GetTokenTask extends AsyncTask<String, Void, String> {
        String SCOPE = "oauth2:email https://www.googleapis.com/auth/plus.me";

        @Override
        protected String doInBackground(String... strings) {
            String email = strings[0];
            // The token stays null when either exception is caught, and onPostExecute treats that
            // as a failure, just as it treats an empty token.
            String token = null;
            try {
                MLog.i(TAG, "start get token for " + email);
                token = GoogleAuthUtil.getToken(mActivity, email, SCOPE);
                MLog.i(TAG, "token got");
            } catch (IOException transientException) {
                transientException.printStackTrace();
            } catch (GoogleAuthException authEx) {
                authEx.printStackTrace();
            }
            return token;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!TextUtils.isEmpty(s)) {
                mAuthCallback.onAuthSuccess(GoogleSdk.this, s);
            } else {
                mAuthCallback.onAuthFailed(GoogleSdk.this);
            }
        }
    }
}
