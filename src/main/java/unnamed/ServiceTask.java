/*
 * A Runnable that carries one measurement event and its name to the service's handler, so the work
 * can be posted and run later.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzao;

public final class ServiceTask implements Runnable {
   public final MeasurementEventService service;
   public final zzao event;
   public final String name;

   public ServiceTask(MeasurementEventService service, zzao event, String name) {
      this.service = service;
      this.event = event;
      this.name = name;
   }

   @Override
   public final void run() {
      // The handler is fetched again for each call, and prepare always runs before handleEvent.
      MeasurementEventService.getHandler(this.service).prepare();
      MeasurementEventService.getHandler(this.service).handleEvent(this.event, this.name);
   }
}
