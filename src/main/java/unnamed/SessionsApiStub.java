/*
 * Client-side proxy for the sessions API binder. insertSession writes the request with
 * ParcelWriter into a parcel from obtainParcel and sends it as transaction code 3.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.fitness.request.SessionInsertRequest;

public final class SessionsApiStub extends RemoteCallbackProxy implements SessionInsertInterface {

    public SessionsApiStub(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.fitness.internal.IGoogleFitSessionsApi");
    }

    @Override
    public final void insertSession(SessionInsertRequest request) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelWriter.writeTo(parcel, request);
        transact(3, parcel);
    }
}
