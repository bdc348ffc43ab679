/*
 * Forwards an activity-started event to the owner's listener, passing a bundle built from the
 * stored activity together with the inherited token.
 */
package unnamed;

import android.app.Activity;
import android.os.RemoteException;

public final class ActivityLifecycleCallbackProxy extends ActivityCallbacks.Callback {
    public final ActivityCallbacks.Owner holder;
    public final Activity activity;

    public ActivityLifecycleCallbackProxy(ActivityCallbacks.Owner owner, Activity activity) {
        this.holder = owner;
        this.activity = activity;
    }

    @Override
    public final void onStart() throws RemoteException {
        ActivityCallbacks.getListener(this.holder).onActivityStarted(Bundles.fromActivity(this.activity), this.token);
    }
}
