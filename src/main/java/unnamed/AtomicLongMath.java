/*
 * Adds to a shared AtomicLong with a saturating sum, so concurrent additions stop at
 * Long.MAX_VALUE instead of wrapping.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;

public final class AtomicLongMath
{
    public static long addCapped(final AtomicLong atomic, final long value) {
        long oldVal;
        while (true) {
            oldVal = atomic.get();
            final long newVal = saturatedAdd(oldVal, value);
            // A failed compare-and-set means another thread wrote first, so the loop reads the
            // value again and recomputes.
            if (atomic.compareAndSet(oldVal, newVal)) {
                break;
            }
        }
        return oldVal;
    }
    
    // A negative sum is taken as an overflow and capped at Long.MAX_VALUE.
    public static long saturatedAdd(final long a, final long b) {
        // Example: Long.MAX_VALUE plus 1 wraps to Long.MIN_VALUE, which is negative, so
        // Long.MAX_VALUE is returned.
        final long naiveSum = a + b;
        return naiveSum < 0L ? Long.MAX_VALUE : naiveSum;
    }
}
