package unnamed;

import android.os.RemoteException;

/**
 * Asks the owner's service to generate an event id and deliver it to the given result.
 */
public final class EventIdCallback extends ActivityCallbacks.Callback {

    public final ActivityCallbacks owner;

    public final BlockingBundleResult callback;

    public EventIdCallback(ActivityCallbacks owner, BlockingBundleResult callback) {
        owner.super();
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void requestEventId() throws RemoteException {
        ActivityCallbacks.getService(owner).generateEventId(callback);
    }

    @Override
    public final void notifyDone() {
        callback.onBundleResult(null);
    }

}
