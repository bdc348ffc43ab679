/*
 * An IInterface with three methods that can be invoked across a binder; each one may throw
 * RemoteException.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.signin.internal.zai;

public interface SignInServiceCallbacks extends IInterface {

    void onAuthorized(SignInAccessor bundle, int id, boolean flag) throws RemoteException;

    void onStatus(int status) throws RemoteException;

    void respondWithResult(zai resp, SignInCallbacks si) throws RemoteException;
}
