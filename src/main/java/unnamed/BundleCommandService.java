/*
 * Binder interface with one remote call that turns an input Bundle into a result Bundle.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface BundleCommandService extends IInterface {
    public Bundle executeCommand(Bundle inputBundle) throws RemoteException;
}
