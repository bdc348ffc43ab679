package unnamed;

import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzao;

/**
 * Implementation of a Runnable that sends an event to the service to
 * bundle. The resulting bytes, or null on failure, are always handed to
 * the callback.
 */
public final class ServiceEventTask implements Runnable {
  public final AppMeasurementClient owner;
  public final zzao event;
  public final String origin;
  public final BundleCallback callback;

  public ServiceEventTask(AppMeasurementClient owner, zzao event, String origin,
                   BundleCallback callback) {
    this.owner = owner;
    this.event = event;
    this.origin = origin;
    this.callback = callback;
  }

  @Override
  public final void run() {
    // Stays null unless sendEventForBundle returns, so every failure path hands the callback null.
    byte[] bundleBytes = null;
    try {
      AppInstanceIdProvider service = AppMeasurementClient.getService(owner);
      if (service == null) {
        owner.getLogger().error().log("Discarding data. Failed to send event to service to bundle");
        // This return still runs the finally block, so the callback fires with null.
        return;
      }

      bundleBytes = service.sendEventForBundle(event, origin);
      // Reached only when the service call did not throw.
      AppMeasurementClient.onServiceUsed(owner);
    } catch (RemoteException e) {
      owner.getLogger().error().log("Failed to send event to the service to bundle", e);
    } finally {
      owner.getUtils().sendBytes(callback, bundleBytes);
    }
  }
}
