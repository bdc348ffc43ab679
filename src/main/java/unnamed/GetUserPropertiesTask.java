/*
 * Callback bound to one ActivityCallbacks instance. execute passes origin, name, includeInternal
 * and the result callback to the service's getUserProperties; onFinished instead hands a null
 * bundle to that callback.
 */
package unnamed;

import android.os.RemoteException;

public final class GetUserPropertiesTask extends ActivityCallbacks.Callback {
  public final BlockingBundleResult callback;
  public final ActivityCallbacks client;
  public final boolean includeInternal;
  public final String name;

  public final String origin;

  public GetUserPropertiesTask(ActivityCallbacks client, String origin, String name, boolean includeInternal, BlockingBundleResult callback) {
    // Callback is an inner class of ActivityCallbacks, so its enclosing instance must be given
    // explicitly here.
    client.super();
    this.client = client;
    this.origin = origin;
    this.name = name;
    this.includeInternal = includeInternal;
    this.callback = callback;
  }

  @Override
  public final void execute() throws RemoteException {
        ActivityCallbacks.getService(this.client).getUserProperties(this.origin, this.name, this.includeInternal, this.callback);
    }

  @Override
  public final void onFinished() {
    this.callback.onBundleResult(null);
  }
}
