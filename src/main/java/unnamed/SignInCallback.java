/*
 * Remote callback reporting outcomes of sign-in, sign-out and access revocation, each with a
 * Status; only sign-in delivers an account.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

/**
 * A callback for sign in requests.
 */
public interface SignInCallback extends IInterface {
    void onSignIn(GoogleSignInAccount signInAccount, Status status) throws RemoteException;

    void onSignOut(Status status) throws RemoteException;

    void onRevokeAccess(Status status) throws RemoteException;
}
