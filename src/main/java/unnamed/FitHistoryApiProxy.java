/*
 * Client-side binder proxy for the Fit history interface named in the constructor: readData writes
 * the request into a parcel and sends it as transaction code 1.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.fitness.request.DataReadRequest;

public final class FitHistoryApiProxy extends RemoteCallbackProxy implements DataReadRequestHandler {

	public FitHistoryApiProxy(IBinder iBinder) {
		super(iBinder, "com.google.android.gms.fitness.internal.IGoogleFitHistoryApi");
	}

	@Override
	public final void readData(DataReadRequest req) throws RemoteException {
		Parcel parcel = obtainParcel();
		ParcelWriter.write(parcel, req);
		transact(1, parcel);
	}
}
