/*
 * Authorizer that hands both authorize and authorizeWithToken to IftttInfoActivity, opening its
 * create and edit screens, then waits for deliverResult to report back. The callback is kept in a
 * static field, so only one request can be pending at a time, and a newer request replaces an
 * older one's callback.
 */
package unnamed;

import android.content.Context;

import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.link.thirdparty.ifttt.IftttInfoActivity;

public class IftttLinkHandler extends BaseAuthorizer {
    public static BaseAuthorizer.AuthCallback pendingCallback = null;

    public IftttLinkHandler(int linkId) {
        super(linkId);
    }

    @Override
    public void authorize(Context context, BaseAuthorizer.AuthCallback callback) {
        pendingCallback = callback;
        IftttInfoActivity.startCreateIfttt(context);
    }

    @Override
    public void revoke(Context context, final BaseAuthorizer.AuthCallback callback) {
        // Revoke makes no remote call and reports success asynchronously on the main handler.
        PrometheusApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    @Override
    public void authorizeWithToken(Context context, String authToken, BaseAuthorizer.AuthCallback callback) {
        pendingCallback = callback;
        IftttInfoActivity.startEditIfttt(context);
    }

    /**
     * Failure calls onFailed, success from an edit calls onError(null), and success from a create
     * calls onToken(null). With no pending callback, nothing happens.
     */
    public static void deliverResult(boolean success, boolean edit) {
        BaseAuthorizer.AuthCallback callback = pendingCallback;

        if (callback != null) {
            if (!success) {
                callback.onFailed();
            } else if (edit) {
                callback.onError(null);
            } else {
                callback.onToken(null);
            }

            // Clearing the field makes a second deliverResult without a new request do nothing.
            pendingCallback = null;
        }
    }


    @Override
    public boolean isRequired() {
        return true;
    }
}
