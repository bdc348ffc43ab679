/*
 * Binds a remote goals-read callback to its interface descriptor and adds no calls of its own.
 */
package unnamed;

import android.os.IBinder;

public final class GoalsReadCallbackProxy extends RemoteCallbackProxy implements GoalsReadCallback {
    public GoalsReadCallbackProxy(IBinder remote) {
        super(remote, "com.google.android.gms.fitness.internal.IGoalsReadCallback");
    }
}
