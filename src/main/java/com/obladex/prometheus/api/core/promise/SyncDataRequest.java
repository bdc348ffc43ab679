/*
 * Wraps a JSON request tied to an integer sync timestamp and sends it through a separate sync-data
 * queue. execute first asks that queue whether an equal request is already waiting, and skips
 * sending if so. compareTo puts higher timestamps first. deliverError turns the two error codes
 * tracked as invalid_params and duplicated_request into a success delivery, so the caller treats
 * the data as sent. Subclasses can swap the queue by overriding getRequestQueue.
 */
package com.obladex.prometheus.api.core.promise;

import com.android.volley.Request;
import com.obladex.prometheus.api.core.PrometheusApi;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.core.RequestQueue;
import com.obladex.prometheus.api.core.ShineRequestError;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.MLog;

import java.util.Properties;

import org.json.JSONObject;

public abstract class SyncDataRequest<T> extends PrometheusJsonObjectRequest<T> {
    private static final String TAG = SyncDataRequest.class.getSimpleName();

    /**
     * Identifies the data batch; it is also the hash code and the only value that equals and
     * compareTo look at.
     */
    private int mSyncDataTimestamp;

    public SyncDataRequest(final int syncDataTimestamp, final JSONObject jsonRequest, final String urlPhrase, final Properties parametersForGet, RequestListener<T> listener) {
        super(jsonRequest, urlPhrase, parametersForGet, listener);
        mSyncDataTimestamp = syncDataTimestamp;
    }

    public int getSyncDataTimestamp() {
        return mSyncDataTimestamp;
    }

    /**
     * Returns true for every instance unless a subclass overrides it.
     */
    protected boolean shouldRetry() {
        return true;
    }

    @Override
    public boolean execute() {
        boolean executed = false;
        RequestQueue requestQueue = getRequestQueue();
        // The duplicate check runs before super.execute, so a second request for an already queued
        // timestamp returns false and is never sent.
        if (requestQueue.isInQueue(this)) {
            MLog.w(TAG, "There is already a request with timestamp " + this.getSyncDataTimestamp() + " in the queue, so do not execute this new request: " + this);
        } else {
            executed = super.execute();
        }
        return executed;
    }

    protected RequestQueue getRequestQueue() {
        return PrometheusApi.getInstance().getSyncDataQueue();
    }

    protected void deliverError(ShineRequestError shineError) {
        // An error with no meta message, or with any other code, falls through to the normal error
        // path.
        if (shineError.metaMessage != null) {
            int errorCode = shineError.metaMessage.getCode();
            // Invalid params and duplicated requests are treated as delivered
            if (errorCode == 1101) {
                UserEventManager.sharedInstance().trackIssue("invalid_params", this.getClass().getSimpleName() + "Sync data timestamp: " + this.getSyncDataTimestamp() + "\nError time: " + System.currentTimeMillis());
                // The request itself is delivered as the result, so the listener's success path
                // runs instead of its error path.
                deliverResponse((T) this);
                return;
            } else if (errorCode == 1104) {
                UserEventManager.sharedInstance().trackIssue("duplicated_request", this.getClass().getSimpleName() + "Sync data timestamp: " + this.getSyncDataTimestamp() + "\nError time: " + System.currentTimeMillis());
                deliverResponse((T) this);
                return;
            }
        }
        super.deliverError(shineError);
    }

    // Newer timestamps come first
    @Override
    public int compareTo(Request<T> other) {
        // The default of 1 sorts this request after any request that is not a sync request, and
        // after sync requests with newer timestamps. For example, 200 against 100 gives -1 (this
        // one first), 100 against 200 gives 1, and equal timestamps give 0.
        int ret = 1;
        if (other instanceof SyncDataRequest) {
            int mine = this.getSyncDataTimestamp();
            int otherTimestamp = ((SyncDataRequest)other).getSyncDataTimestamp();
            if (mine >= otherTimestamp) {
                ret = mine > otherTimestamp ? -1 : 0;
            }
        }

        return ret;
    }

    @Override
    public int hashCode() {
        // Equal timestamps give equal hash codes, which matches equals.
        return getSyncDataTimestamp();
    }

    @Override
    public boolean equals(Object o) {
        // Two sync requests are equal whenever their timestamps match, even if they are different
        // subclasses; any other object is equal only to itself.
        if (o instanceof SyncDataRequest) {
            if (((SyncDataRequest)o).getSyncDataTimestamp() == getSyncDataTimestamp()) {
                return true;
            }
        } else {
            return o == this;
        }
        return false;
    }
}
