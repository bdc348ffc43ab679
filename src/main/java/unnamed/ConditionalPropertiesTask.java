/*
 * Queued callback that asks the service for conditional user properties matching an origin and
 * name, and hands the results to a BlockingBundleResult.
 */
package unnamed;

import android.os.RemoteException;

public final class ConditionalPropertiesTask extends ActivityCallbacks.Callback {
    public final ActivityCallbacks service;
    public final String origin;
    public final String name;
    public final BlockingBundleResult callback;

    public ConditionalPropertiesTask(ActivityCallbacks service, String origin, String name,
            BlockingBundleResult callback) {
        service.super();
        this.service = service;
        this.origin = origin;
        this.name = name;
        this.callback = callback;
    }

    @Override
    public final void execute() throws RemoteException {
        ActivityCallbacks.getService(service).getConditionalUserProperties(origin, name, callback);
    }

    @Override
    public final void deliverEmpty() {
        // Completes the callback with a null bundle instead of a service answer, so whoever waits
        // on it still receives a result.
        callback.onBundleResult(null);
    }
}
