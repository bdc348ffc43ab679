/*
 * Binder interface whose one call sends a fitness data read request and may throw RemoteException.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.fitness.request.DataReadRequest;

public interface DataReadRequestHandler extends IInterface {
   void readData(DataReadRequest request) throws RemoteException;
}
