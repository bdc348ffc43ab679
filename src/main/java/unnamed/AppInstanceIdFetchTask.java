/*
 * Fetches the app instance id from the measurement service on whatever thread runs it. It caches a
 * non-null result in the client's identity store and preferences. It hands the outcome to the
 * listener even when the service is unavailable or the remote call fails.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzn;

public final class AppInstanceIdFetchTask
implements Runnable
{
    public final zzn metadata;
    public final ResultListener listener;
    public final MeasurementServiceClient client;

    public AppInstanceIdFetchTask(MeasurementServiceClient client, zzn metadata, ResultListener listener)
    {
        this.client = client;
        this.metadata = metadata;
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        String appInstanceId = null;
        try {
            MeasurementService service = MeasurementServiceClient.getService(this.client);
            // With no bound service it logs and returns, but the finally block still reports null
            // to the listener.
            if (service == null) {
                this.client.getLog().error().log("Failed to get app instance id");
                return;
            }
            appInstanceId = service.getAppInstanceId(this.metadata);
            // A null id goes to the listener but is not cached, so any stored id is left
            // unchanged.
            if (appInstanceId != null) {
                this.client.getIdentityStore().setAppInstanceId(appInstanceId);
                this.client.getPreferences().appInstanceId.set(appInstanceId);
            }
            MeasurementServiceClient.onServiceUsed(this.client);
        }
        catch (RemoteException e) {
            this.client.getLog().error().log("Failed to get app instance id", e);
        }
        finally {
            // the listener always gets an answer, null when the id could not be read
            this.client.getUtils().sendResult(this.listener, appInstanceId);
        }
    }
}
