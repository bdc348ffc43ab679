/*
 * Binder proxy that delivers a Status result to a remote status callback by writing it into a
 * parcel and sending it as transaction code 1.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public final class StatusCallbackProxy extends RemoteCallbackProxy implements StatusCallback {
    public StatusCallbackProxy(IBinder remote) {
        super(remote, "com.google.android.gms.fitness.internal.IStatusCallback");
    }

    @Override
    public final void onResult(Status result) throws RemoteException {
        Parcel p = obtainParcel();
        ParcelWriter.write(p, result);
        // Calls transact rather than transactForResult, so no reply is read back here.
        transact(1, p);
    }
}
