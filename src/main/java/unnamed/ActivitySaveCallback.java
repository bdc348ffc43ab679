/*
 * Forwards an activity's save-instance-state event to the callback held by the owner's enclosing
 * instance, passing the activity converted to a bundle, the blocking bundle result and the
 * inherited callback field.
 */
package unnamed;

import android.app.Activity;
import android.os.RemoteException;

public final class ActivitySaveCallback extends ActivityCallbacks.Callback {
    public final ActivityCallbacks.Owner owner;
    public final Activity activity;
    public final BlockingBundleResult state;

    public ActivitySaveCallback(ActivityCallbacks.Owner owner, Activity activity, BlockingBundleResult state) {
        // Binds this inner-class instance to the owner's enclosing object before any field is set.
        owner.this$0.super();
        this.owner = owner;
        this.activity = activity;
        this.state = state;
    }

    @Override
    public final void saveInstanceState() throws RemoteException {
        ActivityCallbacks.getCallback(owner.this$0).onActivitySaveInstanceState(Bundles.toBundle(this.activity),
                state, this.callback);
    }
}
