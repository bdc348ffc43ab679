/*
 * Binder interface with one remote call that sends a Google Fit SessionInsertRequest and can fail
 * with RemoteException.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.fitness.request.SessionInsertRequest;

public interface SessionInsertInterface extends IInterface {


    void insertSession(SessionInsertRequest request)
            throws RemoteException;
}
