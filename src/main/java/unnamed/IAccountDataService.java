/*
 * Binder interface for a remote service that returns a Bundle of account data for an account and
 * provider key, throwing RemoteException when the call fails.
 */
package unnamed;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAccountDataService extends IInterface {
    public Bundle requestAccountData(Account account, String providerKey, Bundle params) throws RemoteException;
}
