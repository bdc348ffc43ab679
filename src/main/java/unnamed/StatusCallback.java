/*
 * Binder callback interface delivering a Google Play services Status result; calls may throw
 * RemoteException.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public abstract interface StatusCallback
        extends IInterface {
    public abstract void onResult(Status status) throws RemoteException;
}
