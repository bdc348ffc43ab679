package unnamed;

import com.google.android.gms.common.api.Status;

/**
 * Gives access to the {@link Status} of a call.
 */
public interface StatusResult {
    /**
     * Returns the {@link Status}.
     */
    Status getStatus();
}
