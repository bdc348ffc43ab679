/*
 * Passes each Status the stub receives to the ResultListener given at construction, with the
 * status unchanged.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public final class StatusCallbackAdapter extends StatusCallbackStub {

    public final ResultListener<Status> callback;

    public StatusCallbackAdapter(ResultListener<Status> callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(Status status) {
        this.callback.onResult(status);
    }
}
