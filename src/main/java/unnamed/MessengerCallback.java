/*
 * Binder-style callback taking one Message per call; remote failures surface as RemoteException.
 */
package unnamed;

import android.os.IInterface;
import android.os.Message;
import android.os.RemoteException;

public interface MessengerCallback extends IInterface {
    void onMessage(Message message) throws RemoteException;
}
