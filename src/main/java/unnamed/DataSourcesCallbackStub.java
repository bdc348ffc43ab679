/*
 * Client-side binder proxy for a data sources callback: each result is written after the interface
 * token and sent as transaction code 1, so the remote side must check the same descriptor and
 * dispatch that code.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.fitness.result.DataSourcesResult;

public final class DataSourcesCallbackStub extends RemoteCallbackProxy implements DataSourcesCallback
{

    public DataSourcesCallbackStub(IBinder iBinder)
    {
        super(iBinder, "com.google.android.gms.fitness.internal.IDataSourcesCallback");
    }

    @Override
    public final void onDataSourcesResult(DataSourcesResult datasourcesresult)
        throws RemoteException
    {
        Parcel parcel = obtainAndWriteInterfaceToken();
        ParcelWriter.writeParcelable(parcel, datasourcesresult);
        transact(1, parcel);
    }
}
