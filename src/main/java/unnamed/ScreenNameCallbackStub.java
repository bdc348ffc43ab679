/*
 * Callback bound to an ActivityCallbacks instance. getScreenName forwards the stored result sink
 * to the service's getCurrentScreenName, and returnNull completes that sink with a null bundle.
 */
package unnamed;

import android.os.RemoteException;

public final class ScreenNameCallbackStub extends ActivityCallbacks.Callback {
    public final ActivityCallbacks service;
    public final BlockingBundleResult callback;

    public ScreenNameCallbackStub(ActivityCallbacks service, BlockingBundleResult callback) {
        // The qualified super call is required because Callback is an inner class of
        // ActivityCallbacks.
        service.super();
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final void getScreenName() throws RemoteException {
        ActivityCallbacks.getService(this.service).getCurrentScreenName(this.callback);
    }

    @Override
    public final void returnNull() {
        this.callback.onBundleResult(null);
    }
}
