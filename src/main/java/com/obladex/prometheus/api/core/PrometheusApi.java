/*
 * Process-wide holder of three started Volley request queues and of the current user's tokens. The
 * queues are a general queue, one for activity work and one for data sync, and they share one HTTP
 * stack and one on-disk cache directory. The first getInstance(Context) call creates the
 * singleton. The no-argument getInstance returns null until then, and request classes depend on it
 * for their queue and Authorization header. The two tokens are read from the stored user at
 * construction. ensureV0Token exchanges the first for the second when only the first exists,
 * storing the result on the user record and here. stop cancels everything in all three queues.
 */
package com.obladex.prometheus.api.core;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.ssl.ExtHttpClientStack;
import com.obladex.prometheus.api.core.ssl.SslHttpClient;
import com.obladex.prometheus.api.request.auth.TokenExchangeRequest;
import com.obladex.prometheus.app.PrometheusConfig;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.model.User;
import unnamed.CurrentUserHolder;

import java.io.File;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

public class PrometheusApi {

	/**
	 * The general and sync queues get 4 network threads each; the activity queue gets 1, so its
	 * requests run one at a time.
	 */
	private static final int NORMAL_REQUEST_QUEUE_THREAD_POOL_SIZE = 4;

	private static final int ACTIVITY_REQUEST_QUEUE_THREAD_POOL_SIZE = 1;

	private static final String TAG = PrometheusApi.class.getSimpleName();

	/**
	 * volatile is required for the double-checked locking in getInstance(Context) to publish a
	 * fully built object.
	 */
	private static volatile PrometheusApi sInstance;

    private static final String DEFAULT_CACHE_DIR = "volley";

    private RequestQueue mDefaultQueue;
    private RequestQueue mSyncDataQueue;
	private RequestQueue mActivityQueue;

	/**
	 * Loaded only in the constructor and with no setter, so a token gained after the singleton
	 * exists is not seen here.
	 */
	private String mAuthToken;
    private String mAuthorization;

    /**
     * Set while an exchange is pending and cleared on every path that ends one, so repeated calls
     * do not start a second exchange.
     */
    private AtomicBoolean mIsEnsureV0TokenRunning = new AtomicBoolean(false);

	protected PrometheusApi(Context context) {

		VolleyLog.DEBUG = false;

        // One stack is shared by all three queues.
        HttpStack stack = new ExtHttpClientStack(new SslHttpClient());

        mDefaultQueue = newRequestQueue(context, stack, NORMAL_REQUEST_QUEUE_THREAD_POOL_SIZE);
        mActivityQueue = newRequestQueue(context, stack, ACTIVITY_REQUEST_QUEUE_THREAD_POOL_SIZE);
        mSyncDataQueue = newRequestQueue(context, stack, NORMAL_REQUEST_QUEUE_THREAD_POOL_SIZE);

		// With no stored user both tokens stay null, and ensureV0Token will not start an exchange.
		User user = User.getCurrentUser();
		if (user != null) {
			mAuthToken = user.getAuthToken();
            mAuthorization = user.getAuthorization();
		}
	}

    public static PrometheusApi getInstance() {
		return sInstance;
	}

    public static PrometheusApi getInstance(Context context) {
        /*
         * makes the double lock into thread safe mode, avoid multi new
         * instances by multi threads, it requires JDK 5.0 above version
         */
        if (sInstance == null) {
            synchronized (PrometheusApi.class) {
                if (sInstance == null) {
                    // The application context is kept so the singleton does not hold on to an
                    // Activity.
                    sInstance = new PrometheusApi(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }


	private String getAuthToken() {
		return mAuthToken;
	}

    public String getAuthorization() {
        return mAuthorization;
    }

    public void setAuthorization(String authorization) {
        mAuthorization = authorization;
    }

    public static RequestQueue newRequestQueue(Context context, HttpStack stack, int threadPoolSize) {
        // Every queue uses the same "volley" directory under the app cache, each through its own
        // DiskBasedCache.
        File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);

        Network network = new BasicNetwork(stack);

        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), network, threadPoolSize);
        // Started before being returned, so callers can add requests straight away.
        queue.start();

        return queue;
    }

	public String buildUrl(final String pathUrl, @Nullable final Properties paramProperties) {
		// Uses the main API server, not the link server. The path is appended with no separator
		// added.
		String urlFromMethod = PrometheusConfig.apiServer + pathUrl;
		Uri.Builder builder = Uri.parse(urlFromMethod).buildUpon();

		if (paramProperties != null) {
			// Query parameters are appended in Properties hash order, and a null argument adds
			// none.
			for (Map.Entry<Object, Object> item : paramProperties.entrySet()) {
				builder.appendQueryParameter(item.getKey().toString(), item.getValue().toString());
			}
		}
		String res = builder.build().toString();

		return res;
	}

    /**
	 * Stops all previously scheduled requests.
	 */
	public void stop() {
        // The filter accepts every request, so each queue cancels all it holds.
        com.android.volley.RequestQueue.RequestFilter filter = new com.android.volley.RequestQueue.RequestFilter() {

            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        };
		mDefaultQueue.cancelAll(filter);
		mActivityQueue.cancelAll(filter);
		mSyncDataQueue.cancelAll(filter);
	}

    public RequestQueue getRequestQueue() {
		return mDefaultQueue;
	}

	public RequestQueue getActivityQueue() {
		return mActivityQueue;
	}

    public RequestQueue getSyncDataQueue() {
        return mSyncDataQueue;
    }

    /**
     * Exchanges the v8 token for a v0 token when the current user has no v0 token yet
     */
    public void ensureV0Token() {
        MLog.i(TAG, "ensureV0Token");
        
        // Returns early while an earlier exchange has not reported back.
        if (mIsEnsureV0TokenRunning.get()) {
            MLog.i(TAG, "ensureV0Token is running, return");
            return;
        }

        if (CurrentUserHolder.getInstance().getUser() == null) {
            MLog.i(TAG, "current user is null, user is not login");
            return;
        }

        // From here, every path below must clear the flag again.
        mIsEnsureV0TokenRunning.set(true);
        
        final String authToken = getAuthToken();
        String authorization = getAuthorization();

        // only exchange the token when the user has a v8token
        // but hasn't exchanged it to a v0token yet
        if (!TextUtils.isEmpty(authToken)
            && TextUtils.isEmpty(authorization)) {

            MLog.i(TAG, "start exchange token...");

            // exchanged token listener
            RequestListener<TokenExchangeRequest> exchangeListener = new RequestListener<TokenExchangeRequest>() {
                @Override
                public void onResponse(TokenExchangeRequest response) {
                    // save v0token
                    MLog.i(TAG, "token exchange succeed!");
                    // Stored on the user record and in memory. Request classes read
                    // getAuthorization when they are constructed, so only requests built after
                    // this point carry the new token.
                    CurrentUserHolder.getInstance().getUser().setAuthorization(response.authToken);
                    User.saveOrUpdate(CurrentUserHolder.getInstance().getUser());
                    setAuthorization(response.authToken);
                    mIsEnsureV0TokenRunning.set(false);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    String errMsg = "Unexpected error happened";
                    // The cast relies on the request bases wrapping every error in
                    // ShineRequestError.
                    ShineRequestError shineRequestError = (ShineRequestError) error;
                    if (shineRequestError != null &&
                            shineRequestError.errorMessage != null) {
                        errMsg = shineRequestError.errorMessage.getDeveloperMessage();
                    }
                    MLog.i(TAG, "token exchange failed! errorMsg:" + errMsg);
                    // Cleared on failure too, so a later call can try again.
                    mIsEnsureV0TokenRunning.set(false);
                }
            };

            APIClient.AuthApi.exchangeToken(authToken, exchangeListener);
        } else {
            // Clears the flag set above, since no request was started.
            mIsEnsureV0TokenRunning.set(false);
            MLog.i(TAG, "there is no need to exchange the token");
        }
    }
}
