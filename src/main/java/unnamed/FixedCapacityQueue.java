/*
 * Abstract queue that only passes its slot count to ConsumerIndexQueue.
 */
package unnamed;

public abstract class FixedCapacityQueue<E>
        extends ConsumerIndexQueue<E> {

    public FixedCapacityQueue(int slots)
    {
        super(slots);
    }
}
