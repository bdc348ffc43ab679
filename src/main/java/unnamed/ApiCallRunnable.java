/*
 * Captures an app id, origin, name, an include-internal flag and a shared AtomicReference, and
 * when run passes them all to the request method of the holder's client connection, so the call
 * can be queued on another thread.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class ApiCallRunnable implements Runnable {
   public final String appId;
   public final String origin;
   public final String name;
   public final AtomicReference result;
   public final boolean includeInternal;
   public final ApiClientHolder holder;

   public ApiCallRunnable(ApiClientHolder holder, AtomicReference result, String appId, String origin, String name, boolean includeInternal) {
      this.holder = holder;
      this.result = result;
      this.appId = appId;
      this.origin = origin;
      this.name = name;
      this.includeInternal = includeInternal;
   }

   @Override
   public final void run() {
      // The holder's client field is read when the task runs, not when it is built, so the
      // connection comes from whichever client the holder has at that moment.
      this.holder.client.getConnection().request(this.result, this.appId, this.origin, this.name, this.includeInternal);
   }
}
