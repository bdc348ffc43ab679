/*
 * Iterable whose every iterator() call returns EmptyIterators.emptyIterator().
 */
package unnamed;

import java.util.Iterator;

public final class EmptyIterable implements Iterable<Object> {

    @Override
    public final Iterator<Object> iterator() {
        return EmptyIterators.emptyIterator();
    }
}
