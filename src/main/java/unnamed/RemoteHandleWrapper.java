/*
 * Wraps a PolylineDelegate so that equality and hash codes come from the remote object, with
 * RemoteException turned into an unchecked RemoteRuntimeException.
 */
package unnamed;

import android.os.RemoteException;

public final class RemoteHandleWrapper {
    public final PolylineDelegate handle;

    public RemoteHandleWrapper(PolylineDelegate polyline) {
        IMeasurementClient.checkNotNull(polyline);
        this.handle = polyline;
    }

    @Override
    public final boolean equals(Object other) {
        // A null or non-wrapper argument returns false without any remote call.
        if (!(other instanceof RemoteHandleWrapper)) {
            return false;
        }
        try {
            return this.handle.equalsRemote(((RemoteHandleWrapper) other).handle);
        } catch (RemoteException e) {
            throw new RemoteRuntimeException(e);
        }
    }

    @Override
    public final int hashCode() {
        try {
            return this.handle.hashCodeRemote();
        } catch (RemoteException e) {
            throw new RemoteRuntimeException(e);
        }
    }
}
