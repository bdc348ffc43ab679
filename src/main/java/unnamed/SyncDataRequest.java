/*
 * Base for sync requests identified by an int timestamp. Equality, hashing and ordering all use
 * only that timestamp. Every such request goes through the shared sync data queue, and execute
 * refuses a request that the queue reports as already present. Error codes 1101 and 1104 are
 * reported to analytics and then delivered as a response instead of an error.
 */
package unnamed;

import com.android.volley.Request;
import com.obladex.prometheus.api.core.PrometheusApi;
import com.obladex.prometheus.api.core.RequestQueue;
import com.obladex.prometheus.api.core.ShineRequestError;

import java.util.Properties;

import org.json.JSONObject;

public abstract class SyncDataRequest<T> extends BaseResult<T> {

    public static final String TAG = SyncDataRequest.class.getSimpleName();

    /**
     * Two requests with equal values count as the same request, whatever their path or body.
     */
    public int mSyncDataTimestamp;

    public SyncDataRequest(int syncDataTimestamp, JSONObject param, String path, Properties urlParam, ResponseListener<T> responseListener) {
        super(param, path, urlParam, responseListener);
        mSyncDataTimestamp = syncDataTimestamp;
    }

    @Override
    public boolean shouldRetry() {
        return true;
    }

    @Override
    public void deliverError(MetaMessageError error) {
        // Invalid-params and duplicated-request errors are reported and then treated as delivered.
        if (error.metaMessage != null) {
            if (error.metaMessage.getCode() == 1101) {
                AnalyticsTracker.getInstance().reportIssue("invalid_params", getClass().getSimpleName() + "Sync data timestamp: " + getSyncDataTimestamp() + "\n" + "Error time: " + System.currentTimeMillis());
                // The request itself is delivered, cast to T, which assumes each subclass uses its
                // own type as T.
                deliverResponse((T) this);
                return;
            } else if (error.metaMessage.getCode() == 1104) {
                AnalyticsTracker.getInstance().reportIssue("duplicated_request", getClass().getSimpleName() + "Sync data timestamp: " + getSyncDataTimestamp() + "\n" + "Error time: " + System.currentTimeMillis());
                deliverResponse((T) this);
                return;
            }
        }
        // Any other code, or an error with no metaMessage, takes the normal error path.
        super.deliverError(error);
    }

    @Override
    public RequestQueue getRequestQueue() {
        // All sync requests share the sync data queue, so the duplicate check in execute() looks
        // there.
        return PrometheusApi.getInstance().getSyncDataQueue();
    }

    public int getSyncDataTimestamp() {
        return mSyncDataTimestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Equality compares only the timestamp, consistent with hashCode returning that same
        // value.
        return (((SyncDataRequest) o).getSyncDataTimestamp() == getSyncDataTimestamp());
    }

    @Override
    public int hashCode() {
        return getSyncDataTimestamp();
    }

    // Requests with later timestamps sort first.
    @Override
    public int compareTo(Request<T> another) {
        // A non-sync request always compares lower than this one. For two sync requests with times
        // 100 and 200, the one with time 100 gets 1, so the one with 200 sorts first.
        if (!(another instanceof SyncDataRequest)) {
            return 1;
        } else {
            int myTime = getSyncDataTimestamp();
            int anotherTime = ((SyncDataRequest) another).getSyncDataTimestamp();
            if (myTime < anotherTime) {
                return 1;
            } else if (myTime > anotherTime) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    @Override
    public boolean execute() {
        // When the sync queue already reports this request, it logs and returns false without
        // calling BaseResult.execute.
        if (getRequestQueue().isInQueue(this)) {
            RemoteLogger.logErrorMessage(TAG, "There is already a request with timestamp " + getSyncDataTimestamp() + " in the queue, so do not execute this new request: " + this);
            return false;
        }
        return super.execute();
    }
}
