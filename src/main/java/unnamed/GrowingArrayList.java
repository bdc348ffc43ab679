/*
 * Array-backed list that grows its storage by half plus one when full and can be frozen against
 * changes through the base class's ensureMutable. The constructor adopts the given array without
 * copying, and elements and size are public, so size must never exceed elements.length. EMPTY is
 * one shared frozen zero-length instance handed out by empty(). add, set, remove and indexed add
 * each call ensureMutable first and bump modCount.
 */
package unnamed;

import java.util.Arrays;
import java.util.RandomAccess;

public final class GrowingArrayList<E> extends AbstractMutableList<E> implements RandomAccess {
    public static final GrowingArrayList<Object> EMPTY = new GrowingArrayList<>(new Object[0], 0);

    static {
        // Frozen once at class load, so the instance shared by every empty() caller is marked
        // immutable.
        EMPTY.freeze();
    }

    public E[] elements;

    public int size;

    public GrowingArrayList(E[] elements, int size) {
        this.elements = elements;
        this.size = size;
    }

    public static <E> GrowingArrayList<E> empty() {
        // The unchecked cast is harmless because the shared instance holds no elements.
        return (GrowingArrayList<E>) EMPTY;
    }

    @Override
    public final boolean add(E element) {
        ensureMutable();
        if (size == elements.length) {
            // Growth gives size*3/2+1: capacity 0 becomes 1 and 4 becomes 7; the +1 lets a
            // zero-length array grow at all.
            elements = Arrays.copyOf(elements, size * 3 / 2 + 1);
        }

        elements[size++] = element;
        ++modCount;
        return true;
    }

    public final void checkIndex(int index) {
        if ((index < 0) || (index >= size)) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
        }
    }

    public final String outOfBoundsMessage(int index) {
        return new StringBuilder(35)
                .append("Index:")
                .append(index)
                .append(", Size:")
                .append(size)
                .toString();
    }

    @Override
    public final E get(int index) {
        checkIndex(index);
        return elements[index];
    }

    @Override
    public final E remove(int index) {
        ensureMutable();

        checkIndex(index);
        E toRemove = elements[index];
        // Removing the last element needs no shift, only the size decrement.
        if (index < size - 1) {
            System.arraycopy(elements, index + 1, elements, index, size - index - 1);
        }

        --size;
        ++modCount;
        return toRemove;
    }

    @Override
    public final E set(int index, E newValue) {
        ensureMutable();
        checkIndex(index);
        E oldValue = elements[index];
        elements[index] = newValue;
        ++modCount;
        return oldValue;
    }

    @Override
    public final int size() {
        return size;
    }

    @Override
    public final ImmutableList subListFrom(int offset) {
        if (offset >= size) {
            E[] subArray = Arrays.copyOf(elements, offset);
            return new GrowingArrayList<>(subArray, size);
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public final void add(int index, E element) {
        ensureMutable();
        // index == size is allowed and appends at the end.
        if ((index < 0) || (index > size)) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
        } else {
            if (size < elements.length) {
                // With spare room the tail moves right by one: inserting at 1 into size 3 moves
                // slots 1..2 to 2..3.
                System.arraycopy(elements, index, elements, index + 1, size - index);
            } else {
                // Otherwise grow the array by 50%.
                Object[] newArray = new Object[size * 3 / 2 + 1];
                // The copy is split around index, leaving the gap open in the new array so no
                // second shift is needed.
                System.arraycopy(elements, 0, newArray, 0, index);
                System.arraycopy(elements, index, newArray, index + 1, size - index);
                elements = (E[]) newArray;
            }

            elements[index] = element;
            ++size;
            ++modCount;
        }
    }
}
