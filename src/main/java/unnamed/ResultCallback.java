/*
 * Binder interface with a single call that delivers a Bundle result.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface ResultCallback extends IInterface {
    void onResult(Bundle bundle) throws RemoteException;
}
