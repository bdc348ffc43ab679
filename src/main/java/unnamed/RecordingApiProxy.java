/*
 * Client-side binder proxy for the fitness recording interface named in the constructor. insert
 * writes the zzbk request into a parcel and sends it as transaction code 1.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.fitness.request.zzbk;

public final class RecordingApiProxy extends RemoteCallbackProxy implements RecordingApiService {
    public RecordingApiProxy(IBinder binder) {
        super(binder, "com.google.android.gms.fitness.internal.IGoogleFitRecordingApi");
    }

    @Override
    public final void insert(zzbk request) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelWriter.writeParcelable(parcel, request);
        transact(1, parcel);
    }
}
