/*
 * Collects a ConnectionResult and a string per client key, and settles one promise once every key
 * has reported. The constructor seeds the keys and the pending count; each onResultReceived call
 * records both values and decrements the count. When the count reaches zero, the promise fails
 * with the full results map if any result was unsuccessful, and otherwise resolves with the string
 * map.
 */
package unnamed;

import com.google.android.gms.common.ConnectionResult;

import java.util.Map;
import java.util.Set;

/**
 * Map for tracking clients and their connection results. It'll make sure the
 * check will finish and trigger resultFuture whether there is a success or an
 * error
 */
public final class ConnectionTracker {

    public final CompactMap<ClientKey<?>, String> details = new CompactMap<>();
    public final ResultPromise<Map<ClientKey<?>, String>> resultFuture = new ResultPromise<>();
    public boolean failed = false;


    public final CompactMap<ClientKey<?>, ConnectionResult> results = new CompactMap<>();
    public int pendingCount;

    public ConnectionTracker(Iterable<? extends KeyedApi<?>> apis)
    {
        for (KeyedApi<?> api : apis) {
            results.put(api.getKey(), null);
        }
        // Counts distinct keys, since duplicate keys from apis collapse into one map entry.
        pendingCount = results.keySet().size();
    }

    public final ResultFuture<Map<ClientKey<?>, String>> getFuture() {
        return resultFuture.getFuture();
    }

    public final Set<ClientKey<?>> getClientKeys() {
        return results.keySet();
    }

    public final void onResultReceived(ClientKey<?> clientKey, ConnectionResult connectionResult, String clientId) {
        results.put(clientKey, connectionResult);
        details.put(clientKey, clientId);
        // Decrements on every call, so a second report for the same key also counts toward
        // completion.
        pendingCount--;
        if (!connectionResult.isSuccess()) {
            failed = true;
        }
        if (pendingCount == 0) {
            if (failed) {
                resultFuture.setFailure((new ConnectionFailedException(results)));
                return;
            }
            resultFuture.setResult((details));
        }
    }
}
