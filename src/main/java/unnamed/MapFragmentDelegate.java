/*
 * Binder interface for a remote map fragment: lifecycle calls, view retrieval and asynchronous
 * notice that the map is ready. Every method declares RemoteException for a failing remote side.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public abstract interface MapFragmentDelegate
  extends IInterface
{
  public abstract void getMapAsync(MapReadyCallbackDelegate callback)
    throws RemoteException;
  
  public abstract ParcelData getView()
    throws RemoteException;
  
  public abstract void onCreate(Bundle bundle)
    throws RemoteException;
  
  public abstract void onDestroy()
    throws RemoteException;
  
  public abstract void onPause()
    throws RemoteException;
  
  public abstract void onStart()
    throws RemoteException;
}
