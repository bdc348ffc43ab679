package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class InterfaceProxy implements IInterface
{
    /** The underlying remote binder. */
    public final IBinder remote;

    /** The interface this Binder implements. */
    public final String descriptor;

    /**
     * Instantiates a new Binder proxy to communicate with the supplied {@code remote} binder using
     * the supplied {@code descriptor} to identify the interface.
     *
     * @param remote a IBinder to for communicate with.
     * @param descriptor an interface descriptor.
     */
    public InterfaceProxy(IBinder remote, String descriptor)
    {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder()
    {
        return remote;
    }

    /**
     * Create a parcel to use in {@linkplain #transact} with the interface descriptor filled out as
     * the header.
     */
    public final Parcel createRequestParcel()
    {
        // The interface token written here is checked by the receiving stub's enforceInterface.
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /**
     * Transact with the underlying remote Binder. The parcel supplied as {@code data} will be
     * recycled. A new parcel will be returned as the response.
     */
    public final Parcel transact(int transactionCode, Parcel data) throws RemoteException
    {
        // Flag 0 makes this a synchronous call. The caller owns the returned reply and must
        // recycle it.
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(transactionCode, data, reply, 0);
            // This rethrows a remote failure as an unchecked exception, which the catch below
            // handles.
            reply.readException();
        } catch (RuntimeException e) {
            // The reply is recycled only on an unchecked failure, before that failure is rethrown.
            reply.recycle();
            throw e;
        } finally {
            // Always recycle the request parcel.
            data.recycle();
        }
        return reply;
    }
}
