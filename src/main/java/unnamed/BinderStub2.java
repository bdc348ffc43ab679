package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStub2 extends Binder implements IInterface
{
    /**
     * Constructs a new binder stub which fronts logic to answer transactions using descriptor provided
     * during construction.
     */
    public BinderStub2(String descriptor)
    {
        this.attachInterface(this, descriptor);
    }

    public IBinder asBinder()
    {
        return this;
    }

    /**
     * Codes above {@link #LAST_CALL_TRANSACTION} go to the default handling; other codes have their
     * interface token enforced. Transactions not handled here are passed on to
     * {@link #onTransactExtra(int, android.os.Parcel, android.os.Parcel, int)}.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
    {
        boolean handled;
        // Codes above LAST_CALL_TRANSACTION are system transactions and get the default Binder
        // handling.
        if (code > LAST_CALL_TRANSACTION) {
            handled = super.onTransact(code, data, reply, flags);
        } else {
            // Throws SecurityException when the caller's interface token does not match this
            // stub's descriptor.
            data.enforceInterface(getInterfaceDescriptor());
            handled = false;
        }

        if (handled) {
            return true;
        }

        // A system code that the default handling did not accept also reaches onTransactExtra.
        return onTransactExtra(code, data, reply, flags);
    }

    /**
     * The subclass should override this method to catch transactions it intends to handle and fill in
     * data in the reply parcel to respond to the Binder request.
     */
    public boolean onTransactExtra(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
    {
        // By default no transaction is handled, so false is returned.
        return false;
    }
}
