/*
 * Binder stub for the fitness ISessionStopCallback descriptor. asInterface returns null for null,
 * the local object when it already implements SessionStopCallback, and otherwise a
 * SessionStopCallbackProxy around the binder.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class SessionStopCallbackStub
  extends BinderStub4
  implements SessionStopCallback
{
  public static SessionStopCallback asInterface(IBinder binder)
  {
    if (binder == null) {
      return null;
    }
    IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.fitness.internal.ISessionStopCallback");
    if ((localInterface instanceof SessionStopCallback)) {
      return (SessionStopCallback)localInterface;
    }
    return new SessionStopCallbackProxy(binder);
  }

  protected SessionStopCallbackStub()
  {
    super("com.google.android.gms.fitness.internal.ISessionStopCallback");
  }
}
