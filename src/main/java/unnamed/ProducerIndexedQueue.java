package unnamed;

public abstract class ProducerIndexedQueue<E> extends BoundedList3<E> {
    public static final long P_INDEX_OFFSET;
    public volatile long producerIndex;

    public ProducerIndexedQueue(int capacity) {
        super(capacity);
    }

    public final long getProducerIndex() {
        return this.producerIndex;
    }

    /**
     * Returns false and leaves the index unchanged when it no longer equals expect.
     */
    public final boolean casProducerIndex(long expect, long newValue) {
        return UnsafeAccess.UNSAFE.compareAndSwapLong(this, P_INDEX_OFFSET, expect, newValue);
    }

    static {
        P_INDEX_OFFSET = UnsafeAccess.fieldOffset(ProducerIndexedQueue.class, "producerIndex");
    }
}
