/*
 * Result callback that unwraps the "data" bundle from a response and is never retried.
 */
package unnamed;

import android.os.Bundle;

/**
 * {@link ResultCallback2} that delivers the "data" bundle of the response.
 */
public final class BundleResult extends ResultCallback2<Bundle> {
    public BundleResult(int whatTelephonyEvent, int i, Bundle extra) {
        super(whatTelephonyEvent, i, extra);
    }

    @Override
    public final void onResult(Bundle result) {
        Bundle extra = result.getBundle("data");
        // Bundle.EMPTY stands in when the entry is missing, so finish never receives null.
        finish(extra != null ? extra : Bundle.EMPTY);
    }

    @Override
    public final boolean isRetryable() {
        return false;
    }
}
