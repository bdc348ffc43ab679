/*
 * Adapts an ActivityCallbacks callback for app instance id lookups. A fetch asks the service for
 * its cached id and hands it the given result object. A failure delivers null to that same result.
 */
package unnamed;

import android.os.RemoteException;

public final class AppInstanceIdCallback extends ActivityCallbacks.Callback {
    public final ActivityCallbacks service;
    public final BlockingBundleResult callback;

    public AppInstanceIdCallback(ActivityCallbacks callback2, BlockingBundleResult result) {
        callback2.super();
        this.service = callback2;
        this.callback = result;
    }

    @Override
    public final void fetchAppInstanceId() throws RemoteException {
        ActivityCallbacks.getService(this.service).getCachedAppInstanceId(this.callback);
    }

    @Override
    public final void onFailure() {
        this.callback.onBundleResult(null);
    }
}
