/*
 * Wraps a binder object as a DataTypeCallback, tagged with the fitness IDataTypeCallback interface
 * descriptor.
 */
package unnamed;

import android.os.IBinder;

public final class DataTypeCallbackProxy extends RemoteCallbackProxy implements DataTypeCallback {

    public DataTypeCallbackProxy(IBinder originObject) {
        super(originObject, "com.google.android.gms.fitness.internal.IDataTypeCallback");
    }
}
