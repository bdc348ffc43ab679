/*
 * Encodes one event for an app id on whatever executor calls it and returns the bytes from the
 * owner's manager encoder.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzao;

import java.util.concurrent.Callable;

public final class EventLogTask2 implements Callable<byte[]>
{
    public final AppMeasurementService owner;
    public final zzao event;
    public final String appId;
    
    public EventLogTask2(final AppMeasurementService owner, final zzao event, final String appId) {
        super();
        this.owner = owner;
        this.event = event;
        this.appId = appId;
    }
    
    @Override
    public final byte[] call() throws Exception {
        // Initialization comes first, so the encoder is only fetched from an initialized manager.
        AppMeasurementService.getManager(this.owner).ensureInitialized();
        return AppMeasurementService.getManager(this.owner).getEventEncoder().encode(this.event, this.appId);
    }
}
