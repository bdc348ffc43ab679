/*
 * Singleton login provider that obtains a Google OAuth token. authenticate stores the calling
 * activity and listener, registers one reusable set of connection callbacks on the shared client
 * manager, and connects client 2 unless it is already connected or connecting. Once connected,
 * onGoogleConnected starts the sign-in flow under request code 9002. handleActivityResult reads
 * that result and, on success, fetches a token for the account email on a background thread
 * through TokenFetchTask, which reports success or failure to the listener. activity, listener and
 * client are set only by authenticate, so it must run before any callback or activity result
 * arrives.
 */
package unnamed;

import android.app.Activity;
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
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.service.googlefit.GoogleFitManager;
import com.obladex.prometheus.ui.GoogleFitAuthActivity;

import java.io.IOException;

public class GoogleLoginProvider
        extends SocialProvider {

    /**
     * volatile so a thread reading outside the lock sees a fully constructed instance.
     */
    public static volatile GoogleLoginProvider instance;

    /**
     * Creates the single instance lazily on the first call and returns that same instance
     * afterwards.
     */
    public static synchronized GoogleLoginProvider getInstance() {
        if (instance == null) {
            synchronized (GoogleLoginProvider.class) {
                if (instance == null) {
                    instance = new GoogleLoginProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Set from the Context passed to authenticate, which must therefore be an Activity or the cast
     * there throws ClassCastException.
     */
    public Activity activity;

    public SocialProvider.SyncListener listener;

    public GoogleFitManager client;

    @Override
    public boolean isAvailable() {
        // Not offered where the current locale is China.
        return !PrometheusUtils.isCurrentLocaleInChina();
    }

    /**
     * Built once and reused, so the same object that was registered can later be unregistered.
     */
    public GoogleFitManager.ClientConnectionCallback connectionCallbacks;

    public final GoogleFitManager.ClientConnectionCallback createConnectionCallbacks() {
        if (connectionCallbacks == null) {
            connectionCallbacks = new GoogleFitManager.ClientConnectionCallback(2) {
                @Override
                public void onConnected() {
                    onGoogleConnected();
                }

                @Override
                public void onConnectionFailed(ConnectionResult result) {
                    Logger.logDebug(tag, "onConnectionFailed.....hasResolution?" + result.hasResolution());
                    // Without a resolution the user sees the Play services error dialog, the
                    // callbacks are detached and failure is reported; with one, the auth activity
                    // is launched and the callbacks stay registered to catch the retry.
                    if (!result.hasResolution()) {
                        GoogleApiAvailability.getInstance().getErrorDialog(activity, result.getErrorCode(), 0).show();
                        client.unregisterClientConnectionCallback(connectionCallbacks);
                        listener.onAuthFailed(GoogleLoginProvider.this);
                        return;
                    }
                    activity.startActivity(new Intent(activity, GoogleFitAuthActivity.class).putExtra(
                            "extra_is_exporting_auth", 2));
                }

                @Override
                public void onConnectionSuspended(int cause) {
                    Logger.logDebug(tag, "onConnectionSuspended: " + cause);
                }
            };
            return connectionCallbacks;
        } else {
            return connectionCallbacks;
        }
    }

    public final void onGoogleConnected() {
        Logger.logDebug(tag, "onConnected");
        // 9002 must match the request code checked in handleActivityResult, or the sign-in result
        // is ignored.
        client.startGettingToken(activity, 9002);
    }

    @Override
    public void authenticate(Context context, SocialProvider.SyncListener listener) {
        this.listener = listener;
        activity = (Activity) context;
        client = GoogleFitManager.getInstance(context);
        client.registerClientConnectionCallback(createConnectionCallbacks());
        Logger.logDebug(tag, "Start connect");
        // The client is in one of three states: connected continues at once, connecting waits for
        // onConnected, and anything else starts a connection.
        if (client.isClientConnected(2)) {
            Logger.logDebug(tag, "Already connected");
            onGoogleConnected();
        } else if (client.isClientConnecting(2)) {
            Logger.logDebug(tag, "Still connecting, wait...");
        } else {
            Logger.logDebug(tag, "Let's connect");
            client.connectClient(2);
        }
    }

    public void disconnect() {
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are left to the superclass; only 9002 is handled here.
        super.handleActivityResult(requestCode, resultCode, data);
        if (requestCode == 9002) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            Logger.logInfo(tag, "onActivityResult:GET_TOKEN:success:" + (result != null && result.getStatus().isSuccess()));
            // A null result counts as failure. Both branches detach the connection callbacks, so a
            // later authenticate registers them afresh.
            if (result != null && result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();
                client.unregisterClientConnectionCallback(connectionCallbacks);
                // The email becomes params[0]; the shared thread pool keeps the blocking token
                // call off the main thread.
                new TokenFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, acct
                        .getEmail());
            } else {
                client.unregisterClientConnectionCallback(connectionCallbacks);
                listener.onAuthFailed(this);
            }
        }
    }

    public class TokenFetchTask
            extends AsyncTask<String, Void, String> {

        public String scope = "oauth2:email";

        @Override
        public String doInBackground(String... params) {
            String email = params[0];
            String result = null;
            try {
                Logger.logDebug(tag, "start get token for " + email);
                // GoogleAuthUtil.getToken blocks on network I/O; either exception is logged and
                // leaves result null.
                String token = GoogleAuthUtil.getToken(activity, email, scope);
                Logger.logDebug(tag, "token got");
                result = token;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (GoogleAuthException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String token) {
            super.onPostExecute(token);
            // Both a null token and an empty one are reported as failure.
            if (!TextUtils.isEmpty(token)) {
                listener.onAuthSucceeded(GoogleLoginProvider.this, token);
            } else {
                listener.onAuthFailed(GoogleLoginProvider.this);
            }
        }
    }

    @Override
    public String getProviderName() {
        // Identifier string for this provider, distinct from the display title returned by
        // getTitleRes.
        return "google";
    }

    @Override
    public int getTitleRes() {
        return R.string.third_party_google;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_login_google;
    }

    public int getSelectedIconResId() {
        return R.drawable.ic_login_google;
    }

    public boolean isRegisterEnabled() {
        // Always false, so this provider offers sign-in and linking but not registration.
        return false;
    }

    @Override
    public boolean isLinkable() {
        return true;
    }

    public void release(Context context) {
    }
}
