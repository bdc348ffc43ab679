/*
 * Base Binder that is also its own IInterface. Framework-range codes go to Binder's handler first,
 * and user codes must carry this interface's token. Anything still unhandled falls through to
 * onTransactInternal, which subclasses answer.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStub
  extends Binder
  implements IInterface
{
  public BinderStub(String descriptor)
  {
    attachInterface(this, descriptor);
  }
  
  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    boolean handled;
    // Codes above the last user transaction go to the framework handler
    if (code > 16777215)
    {
      handled = super.onTransact(code, data, reply, flags);
    }
    else
    {
      // Throws SecurityException if the parcel's interface token differs from this binder's
      // descriptor.
      data.enforceInterface(getInterfaceDescriptor());
      handled = false;
    }
    if (handled) {
      return true;
    }
    return onTransactInternal(code, data, reply, flags);
  }
  
  public boolean onTransactInternal(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    throw null;
  }
  
  @Override
  public IBinder asBinder()
  {
    return this;
  }
}
