/*
 * Callback interface on the Android binder model that hands a fitness DataReadResult to its
 * listener, possibly across processes.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.fitness.result.DataReadResult;

public interface DataReadListener extends IInterface {
    void onResult(final DataReadResult result) throws RemoteException;
}
