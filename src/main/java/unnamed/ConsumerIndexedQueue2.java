/*
 * Extends a bounded list with a volatile long consumer index. The field's memory offset is looked
 * up once, so callers can read the index plainly or advance it atomically.
 */
package unnamed;

/**
 * Adds a consumer index that can be updated with compare-and-swap.
 */
public abstract class ConsumerIndexedQueue2<E> extends BoundedList4<E> {

    /**
     * The string must match the consumerIndex field name, because the offset is resolved by that
     * name.
     */
    private static final long CONSUMER_INDEX_OFFSET = UnsafeAccess.fieldOffset(ConsumerIndexedQueue2.class, "consumerIndex");
    
    public volatile long consumerIndex;

    public ConsumerIndexedQueue2(final int capacity)
    {
        super(capacity);
        
    }

	/**
	 * Succeeds only if the index still equals expect. Otherwise it returns false and leaves the
	 * index unchanged.
	 */
	public final boolean casConsumerIndex(long expect, long newValue)
    {
        return UnsafeAccess.UNSAFE.compareAndSwapLong(this, CONSUMER_INDEX_OFFSET, expect, newValue);
    }

    public final long getConsumerIndex()
    {
        return consumerIndex;
    }
}
