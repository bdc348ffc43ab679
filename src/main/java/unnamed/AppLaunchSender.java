/*
 * Runs as a task that sends an app-launch event, carrying the given app info, to the service it
 * gets from the client. If there is no service, it logs a warning and drops the data. After a send
 * succeeds, it resets analytics data, tells the client the service is available and marks the
 * launch as sent. A RemoteException is only logged.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzn;

public final class AppLaunchSender implements Runnable {
    public final AppMeasurementClient client;
    public final zzn appInfo;

    public AppLaunchSender(AppMeasurementClient appMeasurementClient, zzn appInfo) {
        this.client = appMeasurementClient;
        this.appInfo = appInfo;
    }

    @Override
    public final void run() {
        AppInstanceIdProvider service = AppMeasurementClient.getService(this.client);
        if (service == null) {
            this.client.getLogger().getWarningLogger().warn("Discarding data. Failed to send app launch");
        } else {
            try {
                service.sendAppLaunch(this.appInfo);
                // These three follow-up calls run only when sendAppLaunch returns normally. A
                // RemoteException skips all of them, so data is not reset after a failed send.
                this.client.getDataHelper().resetAnalyticsData();
                this.client.onServiceAvailable(service, null, this.appInfo);
                AppMeasurementClient.onLaunchSent(this.client);
            } catch (RemoteException e) {
                this.client.getLogger().getWarningLogger().warn("Failed to send app launch to the service", e);
            }
        }
    }
}
