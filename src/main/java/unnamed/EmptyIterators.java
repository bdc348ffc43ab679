/*
 * Shares one Iterable and one Iterator instance; emptyIterable casts the shared Iterable to any
 * element type rather than allocating.
 */
package unnamed;

import java.util.Iterator;

public final class EmptyIterators {

    public static final Iterable<Object> EMPTY_ITERABLE = new EmptyIterable();
    public static final Iterator<Object> EMPTY_ITERATOR = new EmptyIteratorImpl();

    public static <T> Iterable<T> emptyIterable() {
        return (Iterable<T>) EMPTY_ITERABLE;
    }

    public static Iterator emptyIterator() {
        return EMPTY_ITERATOR;
    }

}
