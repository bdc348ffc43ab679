/*
 * Wraps this operation, the client and the request in a SessionInsertTask, submits it through the
 * client's a method and returns that call's result.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.request.SessionInsertRequest;

/**
 * Inserts sessions through the given API client.
 */
public final class SessionInsertOperation implements i20 {
    @Override
    public final ls<Status> a(final js client,
                              final SessionInsertRequest request) {
        return client.a(new SessionInsertTask(this, client, request));
    }
}
