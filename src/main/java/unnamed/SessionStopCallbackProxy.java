/*
 * Wraps a binder object as a SessionStopCallback, tagged with the fitness ISessionStopCallback
 * interface descriptor.
 */
package unnamed;

import android.os.IBinder;

public final class SessionStopCallbackProxy extends RemoteCallbackProxy implements SessionStopCallback {

    public SessionStopCallbackProxy(IBinder originObject) {
        super(originObject, "com.google.android.gms.fitness.internal.ISessionStopCallback");
    }
}
