/*
 * Process-wide session state, created lazily as one instance holding three started Volley queues
 * and two tokens. The queues share one HTTP stack and one disk cache directory. The tokens are
 * read from the current user when the instance is constructed. ensureV0Token exchanges the auth
 * token for an authorization token asynchronously, and the exchanging flag keeps more than one
 * exchange from starting through that method.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.obladex.prometheus.model.User;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 *
 * Manage session for the app
 */
public class SessionManager {

    public static final String TAG = "vy1";

    public RequestQueue2 primaryQueue;//there are 4 concurrent thread for this queue
    public RequestQueue2 secondaryQueue;//there are 1 concurrent thread for one queue
    public RequestQueue2 tertiaryQueue;//there are 4 concurrent thread for this queue
    /**
     * Set to true before an exchange starts and cleared on the early return and in both response
     * callbacks.
     */
    public AtomicBoolean exchanging = new AtomicBoolean(false);

    public String authToken;

    public final String getAuthToken() {
        return authToken;
    }

    public String getAuthorization() {
        return authorization;
    }

    public void setAuthorization2(String authorization) {
        this.authorization = authorization;
    }

    public String authorization;

    public static volatile SessionManager instance;

    /**
     * Returns null until getInstance has run at least once.
     */
    public static SessionManager currentInstance() {
        return instance;
    }

    /**
     * Double-checked locking: the volatile field lets other threads see a fully constructed
     * instance. The application context is stored so the singleton does not hold the caller's
     * context.
     */
    public static SessionManager getInstance(Context context) {

        if(instance == null) {
            synchronized (SessionManager.class) {
                if(instance == null) {
                    instance = new SessionManager(context.getApplicationContext());
                }
            }

        }

        return instance;
    }

    public SessionManager(Context context) {

        // Sets a static Volley flag, so debug logging is turned off process-wide.
        VolleyLog.DEBUG = false;

        StackAdapter stack = new StackAdapter(new AppHttpStack());
        primaryQueue = createQueue(context, stack, 4);
        secondaryQueue = createQueue(context, stack, 1);
        tertiaryQueue = createQueue(context, stack, 4);

        // The tokens are read once. Later changes reach authorization only through
        // setAuthorization2, and authToken is not refreshed here.
        User currentUser = User.getCurrentUser();
        if (currentUser != null) {
            authToken = currentUser.getAuthToken();
            authorization = currentUser.getAuthorization();
        }


    }

    public static RequestQueue2 createQueue(Context context, HttpStack stack, int threadCount) {
        // All three queues use this same "volley" directory for their cache.
        File cacheDir = new File(context.getCacheDir(), "volley");
        BasicNetwork network = new BasicNetwork(stack);
        RequestQueue2 queue = new RequestQueue2(new DiskBasedCache(cacheDir), network, threadCount);
        // Each queue is started before being returned, so its worker threads run from construction
        // on.
        queue.start();
        return queue;

    }

    public RequestQueue2 getPrimaryQueue() {
        return primaryQueue;
    }

    public RequestQueue2 getSecondaryQueue() {
        return secondaryQueue;
    }

    public RequestQueue2 getTertiaryQueue() {
        return tertiaryQueue;
    }

    public void cancelAllRequests() {
        // A filter that accepts every request, so every pending request in all three queues is
        // cancelled.
        RequestQueue.RequestFilter filter = new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        };

        primaryQueue.cancelAll(filter);
        secondaryQueue.cancelAll(filter);
        tertiaryQueue.cancelAll(filter);
    }

    /**
     * Exchanges the v8 auth token for a v0 authorization token when only the former is present.
     */
    public void ensureV0Token() {
        Logger.logDebug(TAG, "ensureV0Token");
        if (exchanging.get()) {
            Logger.logDebug(TAG, "ensureV0Token is running, return");
            return;
        }

        if(CurrentUserHolder.getInstance().getUser() == null) {
            Logger.logDebug(TAG, "current user is null, user is not login");
            return;
        }

        // Set before the token check, which is why that early return has to clear the flag again.
        exchanging.set(true);
        String v8Token = getAuthToken();
        String v0Token = getAuthorization();
        // Proceeds only when an auth token exists and no authorization is stored. For example,
        // authToken "abc" with an empty authorization starts the exchange. An empty authToken, or
        // an authorization that is already set, returns without one.
        if (TextUtils.isEmpty(v8Token) || !TextUtils.isEmpty(v0Token)) {
            exchanging.set(false);
            Logger.logDebug(TAG, "there is no need to exchange the token");
            return;
        }

        Logger.logDebug(TAG, "start exchange token...");

        SyncRequests.INSTANCE.exchangeToken(v8Token, new ResponseListener<TokenExchangeResponse>() {
            @Override
            public void onResponse(TokenExchangeResponse response) {
                Logger.logDebug(TAG, "token exchange succeed!");

                // The new token is saved on the persisted user first and then on this manager, so
                // getAuthorization returns it afterwards.
                CurrentUserHolder.getInstance().getUser().setAuthorization(response.token);
                CurrentUserHolder.getInstance().getUser().saveOrUpdate();
                SessionManager.this.setAuthorization2(response.token);

                exchanging.set(false);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // This default text is kept when the error or its errorMessage is null.
                String errorMsg = "Unexpected error happened";
                MetaMessageError e = (MetaMessageError) error;
                if (e != null && e.errorMessage != null) {
                    errorMsg = e.errorMessage.getMessage();
                }
                Logger.logDebug(TAG, "token exchange failed! errorMsg:" + errorMsg);
                // Clearing the flag on failure lets a later call try the exchange again.
                exchanging.set(false);

            }
        });
    }

}
