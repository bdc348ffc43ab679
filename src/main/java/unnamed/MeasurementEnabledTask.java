/*
 * Runnable that sends the settings to the service obtained from the owner. It logs an error when
 * no service is available or when the remote call throws RemoteException.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzn;

public final class MeasurementEnabledTask implements Runnable {

    public final AppMeasurementClient owner;

    public final zzn settings;

    public MeasurementEnabledTask(final AppMeasurementClient appMeasurementClient,final zzn settings){
        this.owner = appMeasurementClient;
        this.settings = settings;
    }

    @Override
    public final void run() {
        AppInstanceIdProvider service = AppMeasurementClient.getService(this.owner);
        if(service == null){
            this.owner.getLogger().error().log("Failed to send measurementEnabled to service");
            return;
        }else{
            try {
                service.sendMeasurementEnabled(this.settings);
                // Reached only after a successful send; a RemoteException skips this call and is
                // only logged.
                AppMeasurementClient.onServiceCallDone(this.owner);
                return;
            } catch (RemoteException e) {
                this.owner.getLogger().error().log("Failed to send measurementEnabled to the service", e);
            }
        }
    }
}
