/*
 * Abstract type that adds nothing to SpscLongArrayQueue beyond forwarding its int constructor
 * argument.
 */
package unnamed;

public abstract class BoundedList3<E> extends SpscLongArrayQueue<E> {
    public BoundedList3(int i) {
        super(i);
    }
}
