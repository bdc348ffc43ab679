/*
 * Abstract generic shell that only passes size to ProducerIndexedQueue.
 */
package unnamed;

public abstract class BoundedList4<E> extends ProducerIndexedQueue<E> {

    public BoundedList4(int size) {
        super(size);
    }

}
