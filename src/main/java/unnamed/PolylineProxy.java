/*
 * Calls a remote polyline delegate over Binder, using the descriptor passed to RemoteProxy. Each
 * method fills a data parcel, sends it with a fixed transaction code, reads the result from the
 * reply parcel and recycles the reply.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class PolylineProxy extends RemoteProxy implements PolylineDelegate
{
    public PolylineProxy(final IBinder binder) {
        super(binder, "com.google.android.gms.maps.model.internal.IPolylineDelegate");
    }

    @Override
    public final boolean isSameAs(final PolylineDelegate polylineDelegate) throws RemoteException {
        final Parcel data = this.obtainData();
        // The other delegate is written as an interface, so the remote side can compare the two.
        ParcelHelper.writeInterface(data, polylineDelegate);
        final Parcel reply = this.transact(15, data);
        final boolean result = ParcelHelper.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final int getZIndex() throws RemoteException {
        final Parcel reply = this.transact(16, this.obtainData());
        final int zIndex = reply.readInt();
        reply.recycle();
        return zIndex;
    }
}
