package unnamed;

import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A simple implementation of {@link AbstractResultHolder} that allows blocking retrieval
 * of the result using {@link #awaitBundle(long)}.
 */
public final class BlockingBundleResult extends AbstractResultHolder {
    //The Bundle result if this class has already received it, null otherwise.
    // This field must only be accessed from within a synchronized block on resultRef.
    public final AtomicReference<Bundle> resultRef = new AtomicReference<Bundle>();

    //Indicates whether the result has been received.
    //This field must only be accessed from within a synchronized block on resultRef.
    public boolean hasResult;

    /**
     * Retrieve the result
     *
     * @param waitMillis How long to wait for the result, 0 for forever.
     * @return a Bundle containing the result, or null if the result was not set or wait interrupted
     */
    public final Bundle awaitBundle(long waitMillis) {
        synchronized (resultRef) {
            // Waits only when nothing has been stored yet. A result stored earlier is returned
            // without blocking.
            if (!hasResult) {
                try {
                    // Returns after a notify, after the timeout, or on a spurious wakeup. A
                    // timeout gives null if nothing was stored. A waitMillis of 0 waits until
                    // notified.
                    resultRef.wait(waitMillis);
                } catch (InterruptedException e) {
                    // Failed to get a result
                    return null;
                }
            }
            return resultRef.get();
        }
    }

    /**
     * Convenience method to retrieve a result expected to be a String
     *
     * @param waitMillis How long to wait for the result, 0 for forever.
     * @return the result, or null if the result was not set or a timeout occured.
     */
    public final String awaitString(long waitMillis) {
        return castValue(awaitBundle(waitMillis), String.class);
    }

    /**
     * Convenience method to typecast a value in a Bundle.
     */
    public static <T> T castValue(Bundle b, Class<T> type) {
        T value = null;
        if (b != null) {
            // A null bundle or a missing "r" key gives null. A value of the wrong type is logged
            // and the ClassCastException is rethrown.
            Object o = b.get("r");
            if (o != null) {
                try {
                    value = type.cast(o);
                } catch (ClassCastException e) {
                    Log.w("AM",
                        String.format("Unexpected object type. Expected, Received" + ": %s, %s",
                            type.getCanonicalName(), o.getClass().getCanonicalName()),
                        e);
                    throw e;
                }
            }
        }
        return value;
    }

    @Override
    public final void onBundleResult(Bundle b) {
        // Synchronize so that the notify is seen by a thread waiting on resultRef.
        synchronized (resultRef) {
            // notifyAll wakes every waiting thread.
            try {
                resultRef.set(b);
                // Also set when b is null, so later awaits return null at once.
                hasResult = true;
            } finally {
                // Waiters are notified even if storing the result throws
                resultRef.notifyAll();
            }
        }
    }

}
