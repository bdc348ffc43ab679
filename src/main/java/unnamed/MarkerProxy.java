/*
 * Client-side binder proxy for a remote marker delegate. Each call fills a parcel, runs a
 * transaction identified by a fixed code, reads the result from the reply and recycles the reply.
 * The codes and argument order must match those the remote side expects.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class MarkerProxy extends RemoteProxy implements MarkerDelegate {
    public MarkerProxy(IBinder obj) {
        super(obj, "com.google.android.gms.maps.model.internal.IMarkerDelegate");
    }

    @Override
    public final boolean equalsDelegate(MarkerDelegate other) throws RemoteException {
        Parcel data = obtainParcel();
        ParcelHelper.writeStrongInterface(data, other);
        // The other delegate is written as a strong binder interface, and transaction code 16
        // carries the comparison.
        Parcel reply = transactAndReadException(16, data);
        boolean result = ParcelHelper.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final int getRank() throws RemoteException {
        // Transaction 17 sends no arguments and reads a single int back.
        Parcel reply = transactAndReadException(17, obtainParcel());
        int result = reply.readInt();
        reply.recycle();
        return result;
    }
}
