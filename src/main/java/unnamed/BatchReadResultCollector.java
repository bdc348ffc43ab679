/*
 * Collects fitness data read results that arrive in batches on a callback stub. The first batch
 * received becomes the merged result, and later batches are merged into it. The merged result goes
 * to a sink once the batch counter equals the value that result's u() returns.
 */
package unnamed;

import android.util.Log;

import com.google.android.gms.fitness.result.DataReadResult;

public final class BatchReadResultCollector extends DataReadCallbackStub {
   public final ResultSink<DataReadResult> callback;
   public int count;
   public DataReadResult result;

   public BatchReadResultCollector(ResultSink<DataReadResult> callback) {
      this.count = 0;
      this.result = null;
      this.callback = callback;
   }

   public BatchReadResultCollector(ResultSink callback, ResultAdapter adapter) {
      this(callback);
   }

   // Merges each incoming batch and delivers the combined result once all batches have arrived.
   @Override
   public final void onResult(DataReadResult batch) {
      // Locking on this keeps the null check, the merge and the counter update together when
      // callbacks overlap.
      synchronized(this) {
         if(Log.isLoggable("Fitness", 2)) {
            Log.v("Fitness", (new StringBuilder(33)).append("Received batch result ").append(this.count).toString());
         }

         if(this.result == null) {
            this.result = batch;
         } else {
            this.result.a(batch);
         }

         ++this.count;
         // The counter is compared after it is incremented, so when two batches are expected,
         // delivery happens on the second call only.
         if(this.count == this.result.u()) {
            this.callback.deliver(this.result);
         }
      }
   }
}
