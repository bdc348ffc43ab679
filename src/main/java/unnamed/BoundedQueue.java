/*
 * Bounded array queue on ArrayQueueBase in which slots and two running counters coordinate
 * threads: offer fills a slot and then advances the producer index, while poll claims an index by
 * compare-and-set on the consumer index and then empties that slot. A non-null slot is an item not
 * yet released, so clearing a slot is what frees it for the next offer.
 */
package unnamed;

public final class BoundedQueue<E> extends ArrayQueueBase<E>
{
    public BoundedQueue(final int n) {
        super(n);
    }
    
    @Override
    public boolean isEmpty() {
        return this.getConsumerIndex() == this.getProducerIndex();
    }
    
    @Override
    public boolean offer(final E e) {
        if (e == null) {
            throw new NullPointerException("Null is not a valid element");
        }
        final E[] buffer = this.buffer;
        final long mask = this.mask;
        final long index = this.getProducerIndex();
        final long offset = this.offsetOf(index);
        // An occupied slot means one of two things: mask+1 items are already queued, so offer
        // refuses, or a consumer has claimed the slot but not yet cleared it, so offer waits.
        if (loadElementVolatile(buffer, offset) != null) {
            if (index - this.getConsumerIndex() > mask) {
                return false;
            }
            // spin until a consumer has released the slot
            while (loadElementVolatile(buffer, offset) != null) {}
        }
        // The element is stored before the index moves, so a consumer that sees the new index also
        // finds the element.
        storeElementOrdered(buffer, offset, e);
        this.setProducerIndex(index + 1L);
        return true;
    }
    
    @Override
    public E peek() {
        final long f = this.getProducerIndexCache();
        long n;
        while (true) {
            n = this.getConsumerIndex();
            if (n >= f) {
                final long a = this.getProducerIndex();
                if (n >= a) {
                    return null;
                }
                this.setProducerIndexCache(a);
            }
            final E c = this.loadElement(this.offsetOf(n));
            // A null slot means another consumer already took that item, so the loop rereads the
            // consumer index.
            if (c != null) {
                return c;
            }
        }
    }
    
    @Override
    public E poll() {
        final long f = this.getProducerIndexCache();
        long n;
        do {
            n = this.getConsumerIndex();
            if (n >= f) {
                final long a = this.getProducerIndex();
                if (n >= a) {
                    return null;
                }
                this.setProducerIndexCache(a);
            }
        } while (!this.casConsumerIndex(n, 1L + n));
        final long a2 = this.offsetOf(n);
        final E[] c = this.buffer;
        final E a3 = this.loadElementPlain(c, a2);
        this.storeElementPlain(c, a2, null);
        return a3;
    }
    
    @Override
    public int size() {
        long e = this.getConsumerIndex();
        while (true) {
            final long a = this.getProducerIndex();
            final long e2 = this.getConsumerIndex();
            // The loop retries until the consumer index reads the same before and after the
            // producer read, which gives a consistent pair: consumer 5 and producer 8 give 3.
            if (e != e2) {
                e = e2;
            }
            else {
                return (int)(a - e2);
            }
        }
    }
}
