/*
 * Client-side binder proxy for a remote bitmap descriptor factory. fromResource writes the
 * resource id into a parcel, runs transaction code 1 and unwraps the returned binder as an
 * IObjectWrapper.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class BitmapDescriptorFactoryProxy extends RemoteProxy implements BitmapDescriptorFactoryDelegate {
    public BitmapDescriptorFactoryProxy(IBinder remote) {
        super(remote, "com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
    }

    @Override
    public final IObjectWrapper fromResource(int resourceId) throws RemoteException {
        Parcel data = obtainParcel();
        data.writeInt(resourceId);
        Parcel reply = transactForResult(1, data);
        IObjectWrapper iObjectWrapper = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        // The reply is recycled only after its binder has been read.
        reply.recycle();
        return iObjectWrapper;
    }
}
