/*
 * Sends a user property, or a request to clear it, to the measurement service when run.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzkh;
import com.google.android.gms.measurement.internal.zzn;

public final class SetUserPropertyTask implements Runnable
{
    public final zzkh property;
    public final AppMeasurementClient owner;
    public final boolean clearValue;
    public final zzn appInfo;
    
    public SetUserPropertyTask(final AppMeasurementClient owner, final boolean clearValue, final zzkh property, final zzn appInfo) {
        super();
        this.owner = owner;
        this.clearValue = clearValue;
        this.property = property;
        this.appInfo = appInfo;
    }
    
    @Override
    public final void run() {
        final AppInstanceIdProvider service;
        // Without a service the property is logged as discarded and dropped rather than queued.
        if ((service = AppMeasurementClient.getService(this.owner)) == null) {
            this.owner.getLogger().getErrorLog().log("Discarding data. Failed to set user property");
            return;
        }
        // When clearValue is set, a null property is sent in place of the stored one.
        this.owner.sendToService(service, this.clearValue ? null : this.property, this.appInfo);
        // The owner's timeout restarts only on this path, after the send.
        AppMeasurementClient.restartTimeout(this.owner);
    }
}
