/*
 * Binds a remote binder to the daily-total callback interface descriptor and adds no methods.
 */
package unnamed;

import android.os.IBinder;

public final class DailyTotalCallbackStub extends RemoteCallbackProxy implements DailyTotalCallback {

    public DailyTotalCallbackStub(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.fitness.internal.IDailyTotalCallback");
    }
}
