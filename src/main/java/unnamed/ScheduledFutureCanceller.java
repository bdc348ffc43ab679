package unnamed;

import java.util.concurrent.ScheduledFuture;

public final class ScheduledFutureCanceller implements Cancellable {
   public final ScheduledFuture future;

   // Cancels the scheduled future without interrupting it once the task completes
   @Override
   public final void onComplete(Task task) {
      // Passing false lets a run already in progress finish; only pending runs are dropped.
      this.future.cancel(false);
   }

   public ScheduledFutureCanceller(ScheduledFuture future) {
      this.future = future;
   }
}
