/*
 * Delivers fitness data-read results across a Binder boundary. The stub side turns transaction 1
 * into a DataReadResult and passes it to onResult. asInterface gives callers either the in-process
 * listener or a proxy that wraps a remote binder.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.fitness.result.DataReadResult;

public abstract class DataReadCallbackStub extends BinderStub4 implements DataReadListener {
    public DataReadCallbackStub() {
        super("com.google.android.gms.fitness.internal.IDataReadCallback");
    }

    public static DataReadListener asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        } else {
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.fitness.internal.IDataReadCallback");
            // queryLocalInterface returns the local object only when the binder lives in this
            // process under the same descriptor; otherwise calls go through a new
            // DataReadCallbackProxy.
            return (DataReadListener)(localInterface instanceof DataReadListener?(DataReadListener)localInterface:new DataReadCallbackProxy(binder));
        }
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // transaction 1 delivers a DataReadResult
        switch(code) {
            case 1:
                this.onResult(ParcelWriter.<DataReadResult>readParcelable(data, DataReadResult.CREATOR));
                return true;
            default:
                return false;
        }
    }
}
