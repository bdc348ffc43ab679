/*
 * Queues a health-data log call through ActivityCallbacks. When executed, it fetches the service
 * and passes the stored key and objects wrapped by Bundles.wrap.
 */
package unnamed;

import android.os.RemoteException;

public final class LogHealthDataOperation extends ActivityCallbacks.Callback {

    public final ActivityCallbacks activityCallback;
    public final int dataType;
    public final String key;
    public final Object payload;
    public final Object extraOne;
    public final Object extraTwo;

    public LogHealthDataOperation(ActivityCallbacks activityCallbacks, boolean flag, int type, String key, Object payload, Object extraOne, Object extraTwo) {
        // This inner-class superclass constructor call binds activityCallbacks as the enclosing
        // instance.
        activityCallbacks.super(false);
        this.activityCallback = activityCallbacks;
        // Whatever arguments are passed, dataType is 5 and both extras are null; the flag and type
        // parameters are not stored.
        this.dataType = 5;
        this.key = key;
        this.payload = payload;
        this.extraOne = null;
        this.extraTwo = null;
    }

    @Override
    public final void execute() throws RemoteException {
        ActivityCallbacks.getService(activityCallback).logHealthData(dataType, key, Bundles.wrap(payload), Bundles.wrap(extraOne), Bundles.wrap(extraTwo));
    }
}
