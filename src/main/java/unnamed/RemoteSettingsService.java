/*
 * Binder interface with a version query plus query and update calls for int and boolean values,
 * each of which may throw RemoteException.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteSettingsService extends IInterface {

    int getVersion() throws RemoteException;

    ParcelData queryInt(final ParcelData data, String str, int value) throws RemoteException;

    int queryBoolean(ParcelData data, String str, boolean bool) throws RemoteException;

    ParcelData updateInt(final ParcelData data, String str, int value) throws RemoteException;

    int updateBoolean(ParcelData data, String str, boolean bool) throws RemoteException;
}
