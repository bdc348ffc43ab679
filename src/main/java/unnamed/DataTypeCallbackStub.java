/*
 * Binder stub for the fitness IDataTypeCallback descriptor. asInterface maps null to null and
 * returns a same-process object that already implements DataTypeCallback directly; any other
 * binder gets wrapped in DataTypeCallbackProxy.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class DataTypeCallbackStub
  extends BinderStub4
  implements DataTypeCallback
{
  public static DataTypeCallback asInterface(IBinder binder)
  {
    if (binder == null) {
      return null;
    }
    IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.fitness.internal.IDataTypeCallback");
    if ((localInterface instanceof DataTypeCallback)) {
      return (DataTypeCallback)localInterface;
    }
    return new DataTypeCallbackProxy(binder);
  }

  protected DataTypeCallbackStub()
  {
    super("com.google.android.gms.fitness.internal.IDataTypeCallback");
  }
}
