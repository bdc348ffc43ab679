/*
 * Queued call that asks the measurement service for the maximum user properties of appId and
 * delivers the resulting bundle to callback.
 */
package unnamed;

import android.os.RemoteException;

public final class UserPropertiesQuery extends MeasurementProxy.Callback {
    public final MeasurementProxy proxy;
    public final String appId;
    public final BlockingBundleResult callback;

    public UserPropertiesQuery(final MeasurementProxy proxy, final String appId,
            final BlockingBundleResult callback) {
        // The qualified super call binds this inner Callback to proxy.
        proxy.super();
        this.proxy = proxy;
        this.appId = appId;
        this.callback = callback;
    }

    @Override
    public final void execute() throws RemoteException {
        MeasurementProxy.getService(proxy).getMaxUserProperties(appId, callback);
    }

    @Override
    public final void onFailure() {
        // On failure the callback receives null in place of a bundle.
        callback.onBundleResult(null);
    }
}
