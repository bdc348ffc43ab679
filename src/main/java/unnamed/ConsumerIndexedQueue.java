/*
 * Adds a volatile consumer index to an array-backed queue, read directly and updated by atomic
 * compare-and-swap on the field's offset.
 */
package unnamed;

public abstract class ConsumerIndexedQueue<E> extends ArrayQueueBase<E> {
    // offset of the consumerIndex field, used for compare-and-swap
    public static final long CONSUMER_INDEX_OFFSET = UnsafeAccess.fieldOffset(ConsumerIndexedQueue.class, "consumerIndex");
    public volatile long consumerIndex;

    public ConsumerIndexedQueue(int capacity) {
        super(capacity);
    }

    public final long lvConsumerIndex() {
        return consumerIndex;
    }

    /**
     * Returns true and stores newValue only when the index still equals oldValue; otherwise
     * nothing changes.
     */
    public final boolean casConsumerIndex(long oldValue, long newValue) {
        return UnsafeAccess.unsafe.compareAndSwapLong(this, CONSUMER_INDEX_OFFSET, oldValue, newValue);
    }
}
