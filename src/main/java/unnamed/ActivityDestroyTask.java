/*
 * Queued callback that, when executed, reports this activity as destroyed to the owner's service,
 * wrapped in a bundle with the inherited timestamp.
 */
package unnamed;

import android.app.Activity;
import android.os.RemoteException;

public final class ActivityDestroyTask extends ActivityCallbacks.Callback {
    public final ActivityCallbacks.Owner parent;
    public final Activity activity;

    public ActivityDestroyTask(ActivityCallbacks.Owner parent, Activity activity) {
        // Qualified super call ties the inner Callback to the owner's ActivityCallbacks instance.
        parent.activityCallbacks.super();
        this.parent = parent;
        this.activity = activity;
    }

    @Override
    public final void execute() throws RemoteException {
        ActivityCallbacks.getService(parent.activityCallbacks).onActivityDestroyed(Bundles.wrap(activity), timestamp);
    }
}
