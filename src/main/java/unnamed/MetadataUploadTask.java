/*
 * Runs on a worker thread to pass measurement metadata to the binder's controller, calling its
 * prepare step before it processes the metadata.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzn;

public final class MetadataUploadTask implements Runnable {
   public final zzn metadata;
   public final MeasurementBinder service;

   public MetadataUploadTask(MeasurementBinder service, zzn metadata) {
      this.service = service;
      this.metadata = metadata;
   }

   @Override
   public final void run() {
      MeasurementBinder.getController(this.service).prepare();
      MeasurementBinder.getController(this.service).process(this.metadata);
   }
}
