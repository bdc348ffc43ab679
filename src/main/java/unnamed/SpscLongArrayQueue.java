/*
 * Lays out a long[] as a sparse ring of slots addressed by raw Unsafe offsets. The constructor
 * stores i into each slot i with ordered writes, and getVolatile reads slots with volatile loads.
 */
package unnamed;

public abstract class SpscLongArrayQueue<E> extends RingBufferBase<E> {
    public static final int SHIFT;
    public static final long BASE_OFFSET;
    static {
        final int scale = UnsafeAccess.UNSAFE.arrayIndexScale(long[].class);
        // Needs 8-byte elements. The extra 3 in the shift turns indices into bytes, so
        // neighbouring slots sit 2^SPARSE_SHIFT longs apart.
        if (8 == scale) {
            SHIFT = SPARSE_SHIFT + 3;
        } else {
            throw new IllegalStateException("Unexpected long[] element size");
        }

        // 32 << 3 is 256 bytes, which is 32 longs of front padding; the extra 64 array elements
        // cover it.
        BASE_OFFSET = UnsafeAccess.UNSAFE.arrayBaseOffset(long[].class) + (32 << (SHIFT - SPARSE_SHIFT));
    }
    public final long[] lookupArray;

    public SpscLongArrayQueue(final int capacity) {
        super(capacity);
        final int lookupArrayLength = (int)(mask + 1);
        lookupArray = new long[(lookupArrayLength << SPARSE_SHIFT) + 64];
        for (long i = 0; i < lookupArrayLength; i++) {
            orderedPut(lookupArray, elementOffset(i), i);
        }
    }

    public final long elementOffset(final long i) {
        // The mask wraps the index: with mask 7, i = 9 uses slot 1.
        return BASE_OFFSET + ((i & mask) << SHIFT);
    }

    public final long getVolatile(final long[] buffer, final long offset) {
        return UnsafeAccess.UNSAFE.getLongVolatile(buffer, offset);
    }

    public final void orderedPut(final long[] buffer, final long offset, final long value) {
        UnsafeAccess.UNSAFE.putOrderedLong(buffer, offset, value);
    }
}
