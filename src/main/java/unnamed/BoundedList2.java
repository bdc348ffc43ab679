/*
 * Abstract BoundedList subclass that only passes the initial capacity through.
 */
package unnamed;

public abstract class BoundedList2<E> extends BoundedList<E> {

    public BoundedList2(int initialCapacity) {
        super(initialCapacity);
    }
}
