/*
 * A growable list of primitive doubles backed by array, with size counting the live slots. Values
 * are boxed on get, set and remove and unboxed on add. Each mutator calls throwIfFrozen before it
 * changes anything. Growth is 1.5×+1 for single inserts and exact for addAll from another
 * DoubleArrayList. equals and hashCode compare raw bit patterns, while indexOf and contains use
 * ==.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.RandomAccess;

public final class DoubleArrayList extends AbstractMutableList implements ResizableList, Copyable, RandomAccess {
    /**
     * Slots at size and above hold no live elements, and size never exceeds array.length.
     */
    public double[] array;
    public int size;

    static {
        new DoubleArrayList(new double[0], 0).freeze();
    }

    /**
     * Default capacity is 10.
     */
    public DoubleArrayList() {
        this(new double[10], 0);
    }

    /**
     * The array is kept by reference, not copied, and count must not exceed values.length.
     */
    public DoubleArrayList(double[] values, int count) {
        this.array = values;
        this.size = count;
    }

    public final void addDouble(double d) {
        throwIfFrozen();
        int length = size;
        double[] array = this.array;
        if (length == array.length) {
            // For example, length 10 grows to 16. The +1 lets an empty backing array grow to 1.
            int newCapacity = length * 3 / 2 + 1;
            double[] grown = new double[newCapacity];
            System.arraycopy(array, 0, grown, 0, length);
            this.array = grown;
        }
        this.array[size++] = d;
    }

    @Override
    public final void add(int index, Object element) {
        // The value is unboxed before the frozen check, so a null gives NullPointerException and a
        // non-Double gives ClassCastException even on a frozen list.
        double doubleValue = (Double) element;
        throwIfFrozen();
        // An index equal to size is accepted and appends.
        if(index >= 0 && index <= this.size) {
            if(this.size < this.array.length) {
                System.arraycopy(this.array, index, this.array, index + 1, this.size - index);
            }
            else {
                // When the array is full, the new array is filled around a gap at index. For size
                // 10 and index 3, the length becomes 16, items 0–2 stay and items 3–9 move to
                // 4–10.
                double[] grown = new double[this.size * 3 / 2 + 1];
                
                System.arraycopy(this.array, 0, grown, 0, index);
                System.arraycopy(this.array, index, grown, index + 1, this.size - index);

                this.array = grown;
            }
            
            this.array[index] = doubleValue;
            this.size++;
            this.modCount++;
            return;
        }

        throw new IndexOutOfBoundsException(this.indexErrorMessage(index));
    }

    @Override
    public final boolean addAll(Collection collection) {
        throwIfFrozen();
        CollectionChecks.checkNotNull(collection);
        if(!(collection instanceof DoubleArrayList)) {
            return super.addAll(collection);
        }

        DoubleArrayList other = (DoubleArrayList) collection;
        int otherSize = other.size;
        if(otherSize == 0) {
            return false;
        }

        int newSize = this.size;
        // Rejects any total above Integer.MAX_VALUE before the int addition can overflow.
        if(2147483647 - newSize < otherSize) {
            throw new OutOfMemoryError();
        }

        newSize += otherSize;
        if(newSize > this.array.length) {
            // Grows to exactly newSize with no headroom, so the next single add will grow it
            // again.
            this.array = Arrays.copyOf(this.array, newSize);
        }

        System.arraycopy(other.array, 0, this.array, this.size, other.size);
        this.size = newSize;
        ++this.modCount;
        return true;
    }

    @Override
    public final boolean contains(Object element) {
        return this.indexOf(element) != -1;
    }

    @Override
    public final ResizableList subListFrom(int capacity) {
        // Despite the name, this returns an independent copy of the whole list whose array has the
        // given capacity. A capacity below size is rejected.
        if(capacity < this.size) {
            throw new IllegalArgumentException();
        }

        return new DoubleArrayList(Arrays.copyOf(this.array, capacity), this.size);
    }

    public final void ensureIndexInRange(int index) {
        if(index < 0 || index >= this.size) {
            throw new IndexOutOfBoundsException(this.indexErrorMessage(index));
        }
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        }

        if(!(other instanceof DoubleArrayList)) {
            // Other lists fall back to the inherited comparison.
            return super.equals(other);
        }

        DoubleArrayList list = (DoubleArrayList) other;
        if(this.size != list.size) {
            return false;
        }

        double[] otherArray = list.array;
        int i;
        for(i = 0; i < this.size; ++i) {
            // Bit comparison treats NaN as equal to NaN and 0.0 as different from -0.0, which is
            // the opposite of the == used by indexOf.
            if(Double.doubleToLongBits(this.array[i]) != Double.doubleToLongBits(otherArray[i])) {
                return false;
            }
        }

        return true;
    }

    public final String indexErrorMessage(int index) {
        int currentSize = this.size;
        StringBuilder builder = new StringBuilder(35);
        builder.append("Index:");
        builder.append(index);
        builder.append(", Size:");
        builder.append(currentSize);
        return builder.toString();
    }

    @Override
    public final Object get(int index) {
        this.ensureIndexInRange(index);
        return Double.valueOf(this.array[index]);
    }

    @Override
    public final int hashCode() {
        int hash = 1;
        int i;
        for(i = 0; i < this.size; ++i) {
            // Hashes the same bit patterns that equals compares, so equal lists hash alike.
            hash = hash * 31 + CollectionChecks.hashLong(Double.doubleToLongBits(this.array[i]));
        }

        return hash;
    }

    @Override
    public final int indexOf(Object element) {
        // Null and non-Double arguments give -1.
        if(!(element instanceof Double)) {
            return -1;
        }

        double value = ((Double) element).doubleValue();
        int count = this.size();
        int i;
        for(i = 0; i < count; ++i) {
            // Because this uses ==, NaN is never found and -0.0 matches 0.0.
            if(this.array[i] == value) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public final boolean remove(Object element) {
        throwIfFrozen();
        int i;
        for(i = 0; i < this.size; ++i) {
            // Double.equals matches NaN. A null element throws NullPointerException when the list
            // is not empty.
            if(element.equals(Double.valueOf(this.array[i]))) {
                System.arraycopy(this.array, i + 1, this.array, i, this.size - i - 1);
                --this.size;
                ++this.modCount;
                return true;
            }
        }

        return false;
    }

    @Override
    public final void removeRange(int fromIndex, int toIndex) {
        throwIfFrozen();
        // Only the order of the bounds is checked. For size 6 and the range [1,3), items 3–5 move
        // to 1–3 and size becomes 4.
        if(toIndex < fromIndex) {
            throw new IndexOutOfBoundsException("toIndex < fromIndex");
        }

        System.arraycopy(this.array, toIndex, this.array, fromIndex, this.size - toIndex);
        this.size -= toIndex - fromIndex;
        ++this.modCount;
    }

    @Override
    public final Object set(int index, Object element) {
        // modCount is left unchanged because size does not change.
        double newValue = (Double) element;
        throwIfFrozen();
        this.ensureIndexInRange(index);
        double[] values = this.array;
        double previous = values[index];
        values[index] = newValue;
        return Double.valueOf(previous);
    }

    @Override
    public final int size() {
        return this.size;
    }

    @Override
    public final Object remove(int index) {
        throwIfFrozen();
        this.ensureIndexInRange(index);
        double oldValue = this.array[index];
        int n = this.size - 1;
        // Removing the last element skips the copy.
        if (index < n) {
            System.arraycopy(this.array, index + 1, this.array, index, n - index);
        }
        this.size--;
        this.modCount++;
        return oldValue;
    }

    @Override
    public final boolean add(Object d) {
        // A non-Double argument throws ClassCastException.
        this.addDouble(((Double) d).doubleValue());
        return true;
    }
}
