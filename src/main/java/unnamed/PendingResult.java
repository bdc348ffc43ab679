/*
 * Abstract handle to a result still to come: callers can block for it with a timeout through
 * await, or register a result callback or a status callback.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

import java.util.concurrent.TimeUnit;

public abstract class PendingResult<R extends StatusResult> {
  public abstract void setStatusCallback(StatusCallback statusCallback);

  public abstract R await(long timeout, TimeUnit unit);

  public abstract void setResultCallback(ResultListener4<? super R> resultCallback);

  public static abstract interface StatusCallback {
    public abstract void onStatus(Status status);
  }
}
