/*
 * Binder stub for the status callback. asInterface returns null for a null binder, the local
 * StatusCallback when one exists in the same process, and otherwise a StatusCallbackProxy.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public abstract class StatusCallbackStub extends BinderStub4 implements StatusCallback
{
    public StatusCallbackStub()
    {
        super("com.google.android.gms.fitness.internal.IStatusCallback");
    }

    public static StatusCallback asInterface(IBinder binder)
    {
        if (binder == null) {
            return null;
        }
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.fitness.internal.IStatusCallback");
        if ((localInterface instanceof StatusCallback)) {
            return (StatusCallback)localInterface;
        }
        return new StatusCallbackProxy(binder);
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Only transaction code 1 is handled: it reads a Status from the data parcel through
        // Status.CREATOR and passes it to onResult. Any other code returns false, marking the
        // transaction as not handled here.
        if (code == 1)
        {
            onResult(ParcelWriter.createParcelable(data, Status.CREATOR));
            return true;
        }
        return false;
    }
}
