/*
 * Runnable that passes one measurement event to the owner service's helper. It always flushes the
 * helper's queue first, then stores the event when its b() value is null and processes it
 * otherwise, passing mbr along in both cases.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzkh;
import com.google.android.gms.measurement.internal.zzn;

public final class SendEventTask implements Runnable {
    public final MeasurementEventService owner;
    public final zzkh event;
    public final zzn mbr;

    public SendEventTask(MeasurementEventService measurementEventService, zzkh event, zzn mbr) {
        this.owner = measurementEventService;
        this.event = event;
        this.mbr = mbr;
    }

    @Override
    public final void run() {
        MeasurementEventService.getHelper(this.owner).flushQueue();
        if (this.event.b() == null) {
            MeasurementEventService.getHelper(this.owner).storeEvent(this.event, this.mbr);
            return;
        }
        MeasurementEventService.getHelper(this.owner).processEvent(this.event, this.mbr);
    }
}
