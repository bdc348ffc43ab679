/*
 * Adds a consumer index to the bounded list, with the field's offset resolved once at class load
 * for UnsafeAccess.
 */
package unnamed;

public abstract class ConsumerIndexQueue<E> extends BoundedList2<E> {
    public ConsumerIndexQueue(int size) {
        super(size);
    }

    public long consumerIndex;
    // Memory offset of the consumerIndex field
    public static final long CONSUMER_INDEX_OFFSET = UnsafeAccess.addressOf(ConsumerIndexQueue.class, "consumerIndex");
}
