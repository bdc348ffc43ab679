package unnamed;

/**
 * A bounded array-backed queue. Every slot carries a sequence number; producers and consumers
 * claim a slot by a CAS on their own index once the slot's sequence number matches that index.
 * The capacity is at least 2.
 */
public class BoundedMpscQueue<E> extends ConsumerIndexedQueue2<E> {
    public BoundedMpscQueue(final int capacity) {
        super(Math.max(2, capacity));
    }

    @Override
    public boolean isEmpty() {
        // The two indices are read separately, so under concurrent use the answer may already be
        // stale.
        return getConsumerIndex() == getProducerIndex();
    }

    @Override
    public boolean offer(E e) {
        if (null == e) {
            throw new NullPointerException("Null is not a valid element");
        }
        // Slot count is derived from the mask: a mask of 7 gives 8 slots.
        final long capacity = mask + 1;
        final long[] buffer = this.buffer;

        // use a cached view on consumer index (potentially updated in loop)
        long cIndexCache = Long.MAX_VALUE;
        // The cached consumer index starts at Long.MAX_VALUE, so the first full-check always reads
        // the real index. A positive delta means another producer moved ahead; the loop then
        // re-reads.
        while (true) {
            final long currProducerSequence = getProducerIndex();
            final long pSeqOffset = elementOffset(currProducerSequence);
            final long seqOffset = getVolatile(buffer, pSeqOffset);
            final long delta = seqOffset - currProducerSequence;

            if (delta == 0) {
                // the slot is free for this producer index, try to claim it
                final long next_P_Seq = currProducerSequence + 1;
                if (casProducerIndex(currProducerSequence, next_P_Seq)) {
                    // claimed the slot, write out the element and mark it as written
                    final long pOffset = slotOffset(currProducerSequence);
                    setElement(pOffset, e);
                    // The sequence is written only after the element, so a consumer that sees
                    // index + 1 also sees the element.
                    orderedPut(buffer, pSeqOffset, next_P_Seq);
                    return true;
                }
                // another producer won the race, retry
                continue;
            }
            if (delta < 0) {
                // the slot from the previous lap has not been consumed yet
                final long cSeqOffset = currProducerSequence - capacity;
                if (cSeqOffset <= cIndexCache) {
                    cIndexCache = getConsumerIndex();
                    if (cSeqOffset <= cIndexCache) {
                        // the queue is full
                        return false;
                    }
                }
            }
        }
    }

    @Override
    public E peek() {
        E e;
        long cIndex;
        do {
            cIndex = getConsumerIndex();
            e = getElement(slotOffset(cIndex));
        } while (e == null && cIndex != getProducerIndex());
        return e;
    }

    @Override
    public E poll() {
        final long mask = this.mask;
        final long[] buffer = this.buffer;
        long pIndexCache = -1;
        do {

            final long expectedSeq = getConsumerIndex();
            final long cSeqOffset = elementOffset(expectedSeq);
            final long seqOffset = getVolatile(buffer, cSeqOffset);
            // The element is ready once the slot's sequence equals the consumer index + 1, which
            // is the value the producer stored.
            final long delta = seqOffset - (expectedSeq + 1);

            if(delta == 0) {
                // let's claim and return element
                if(casConsumerIndex(expectedSeq, expectedSeq + 1)) {
                    final long cOffset = slotOffset(expectedSeq);
                    final E e = getElement(cOffset);
                    // clear the slot and mark its sequence as free for the next lap
                    setElement(cOffset, null);
                    // Setting the sequence to index + capacity hands the slot to the next lap's
                    // producer. For example, index 3 with 8 slots gives 11.
                    orderedPut(buffer, cSeqOffset, expectedSeq + mask + 1);
                    return e;
                } else {
                    // failed to claim (another consumer won), retry
                    continue;
                }
            } else if (delta < 0) {
                // delta < 0 on a consumer means there's nothing available yet;
                // the producer index is only re-read once the consumer index reaches the cached one.
                if(expectedSeq >= pIndexCache) {
                    pIndexCache = getProducerIndex();
                    // Returns null only when the indices are equal. Otherwise a producer has
                    // claimed but not yet filled the slot, and polling spins.
                    if(expectedSeq == pIndexCache) {
                        return null;
                    }
                }
            }
        } while(true);
    }

    @Override
    public int size() {
        // re-read until the consumer index is stable around the producer index read
        long cIndex = getConsumerIndex();
        // Retries until the consumer index is the same before and after the producer read, so the
        // difference comes from a consistent pair.
        while (true) {
            final long pIndex = getProducerIndex();
            final long cIndexAfter = getConsumerIndex();
            if (cIndex == cIndexAfter) {
                return (int) (pIndex - cIndexAfter);
            }
            cIndex = cIndexAfter;
        }
    }
}
