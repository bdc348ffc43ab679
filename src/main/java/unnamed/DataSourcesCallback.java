/*
 * Declares a binder-style callback that delivers a fitness DataSourcesResult and may throw
 * RemoteException.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.fitness.result.DataSourcesResult;

public interface DataSourcesCallback extends IInterface {
    void onDataSourcesResult(DataSourcesResult dataSourcesResult) throws RemoteException;
}
