/*
 * Read-only list iterator over the list inside an UnmodifiableStringList, starting at a given
 * index. Every navigation call delegates to one iterator obtained in the constructor, while add,
 * set and remove always throw UnsupportedOperationException.
 */
package unnamed;

import java.util.ListIterator;

public final class StringListIterator implements ListIterator {
    public final UnmodifiableStringList owner;

    public final int startIndex;

    public ListIterator<String> delegate;

    public StringListIterator(UnmodifiableStringList owner, int index) {
        this.owner = owner;
        this.startIndex = index;
        // Per the List contract, startIndex must lie in 0..size inclusive or the list throws
        // IndexOutOfBoundsException.
        delegate = UnmodifiableStringList.getList(owner).listIterator(startIndex);
    }

    @Override
    public final void add(Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean hasNext() {
        return delegate.hasNext();
    }

    @Override
    public final boolean hasPrevious() {
        return delegate.hasPrevious();
    }

    @Override
    public final Object next() {
        return delegate.next();
    }

    @Override
    public final int nextIndex() {
        return delegate.nextIndex();
    }

    @Override
    public final Object previous() {
        return delegate.previous();
    }

    @Override
    public final int previousIndex() {
        return delegate.previousIndex();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void set(Object element) {
        throw new UnsupportedOperationException();
    }
}
