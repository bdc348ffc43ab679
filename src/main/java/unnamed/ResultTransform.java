/*
 * Abstract mapper from one status result type to a pending result of another, plus status mapping.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public abstract class ResultTransform<R extends StatusResult, S extends StatusResult> {
    public abstract PendingResult<S> transform(R r);

    public abstract Status transformStatus(Status status);
}
