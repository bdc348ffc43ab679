/*
 * Fetches the app instance id from a remote measurement service on a worker thread and hands it
 * back through a shared AtomicReference, which is also the lock and wait/notify monitor. On
 * success the id is stored in the client's identity store and preferences, and the client is told
 * the remote call finished.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzn;

import java.util.concurrent.atomic.AtomicReference;

public final class AppInstanceIdTask implements Runnable {
   public final zzn metadata;
   public final AtomicReference result;
   public final AppMeasurementClient client;

   public AppInstanceIdTask(AppMeasurementClient client, AtomicReference result, zzn metadata) {
      this.client = client;
      this.result = result;
      this.metadata = metadata;
   }

   @Override
   public final void run() {
      // Holding the reference's monitor means a thread waiting on it sees the value set here once
      // it is notified.
      synchronized (this.result) {
         try {
            RemoteMeasurementService service = AppMeasurementClient.getService(this.client);
            if (service == null) {
               this.client.getLogger().error().log("Failed to get app instance id");
               return;
            }

            this.result.set(service.getAppInstanceId(this.metadata));
            String appInstanceId = (String) this.result.get();
            if (appInstanceId != null) {
               this.client.getIdentityStore().setAppInstanceId(appInstanceId);
               this.client.getPreferences().appInstanceId.set(appInstanceId);
            }

            AppMeasurementClient.onRemoteCallComplete(this.client);
         } catch (RemoteException e) {
            this.client.getLogger().error().log("Failed to get app instance id", e);
            return;
         } finally {
            // Runs on every exit, including both early returns, so a waiter is woken even when the
            // result stays unset.
            this.result.notify();
         }
      }
   }
}
