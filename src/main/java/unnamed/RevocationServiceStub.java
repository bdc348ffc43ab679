package unnamed;

import android.os.Parcel;
import android.os.RemoteException;

public abstract class RevocationServiceStub extends BinderStub5 implements RevocationService {

    public RevocationServiceStub() {
        // Interface descriptor for this binder; the caller on the other end must use exactly this
        // string.
        super("com.google.android.gms.auth.api.signin.internal.IRevocationService");
    }

    // Routes transaction code 1 and 2 to the matching service call; other codes are not handled.
    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Code 1 calls revokeAccess and code 2 calls signOut; any other code returns false.
        if (code != 1) {
            if (code != 2) {
                return false;
            }

            signOut();
            return true;
        } else {
            revokeAccess();
            return true;
        }
    }
}
