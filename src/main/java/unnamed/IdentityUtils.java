/*
 * Runs the supplier and, if it throws SecurityException, runs it once more with the Binder calling
 * identity cleared, so its side effects may happen twice; a second failure propagates.
 */
package unnamed;

import android.os.Binder;

public final class IdentityUtils {

    public static <V> V callWithIdentityFallback(Supplier<V> supplier) {
        try {
            return supplier.get();
        } catch (SecurityException e) {
            // retry with the caller's identity cleared
            long callerClearedIdentity = Binder.clearCallingIdentity();
            try {
                return supplier.get();
            } finally {
                // Restores the original identity even when the retry throws.
                Binder.restoreCallingIdentity(callerClearedIdentity);
            }
        }
    }
}
