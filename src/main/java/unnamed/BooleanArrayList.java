package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.RandomAccess;

/**
 * A list specialized for {@code boolean}. It stores {@code boolean}
 * primitive values more efficiently than a generic list.
 */

public final class BooleanArrayList extends AbstractMutableList implements ImmutableList, PrimitiveList, RandomAccess {

  static {
    new BooleanArrayList(new boolean[0], 0).freeze();
  }

  /** The backing store for the list. **/
  public boolean[] values;

  /**
   * The size of the list distinct from the length of the array. That is, it is
   * the number of elements set in the list.
   */
  public int size;

  /**
   * Constructs a new mutable {@code BooleanArrayList} with default capacity.
   */
  public BooleanArrayList() {
    this(new boolean[10], 0);
  }

  /**
   * Constructs a new mutable {@code BooleanArrayList} backed by {@code other}
   * and holding its first {@code size} elements.
   */
  public BooleanArrayList(boolean[] other, int size) {
    // The array is used as it is and not copied. size must not exceed other.length, and writes
    // through either reference affect both.
    values = other;
    this.size = size;
  }

  @Override
  public Object get(int index) {
    checkIndex(index);
    return values[index];
  }

  @Override
  public boolean add(Object element) {
    // A null or non-Boolean element throws during the cast or unboxing.
    addBoolean(((Boolean) element).booleanValue());
    return true;
  }

  @Override
  public void add(int index, Object element) {
    boolean value = (Boolean) element;
    // The element is unboxed before the mutability check, so a null element throws even on a
    // frozen list.
    checkMutable();

    if (index < 0 || index > size) {
      throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
    }

    if (size < values.length) {
      // Shift everything over to make room
      System.arraycopy(values, index, values, index + 1, size - index);
    } else {
      // Resize to 1.5x the size
      int length = ((size * 3) / 2) + 1;
      // Growth example: size 10 gives 16. Size 0 gives 1, so a zero-length array can still grow.
      boolean[] newArray = new boolean[length];

      // Copy the first part directly
      System.arraycopy(values, 0, newArray, 0, index);

      // Copy the rest shifted over by one to make room for the new element
      System.arraycopy(values, index, newArray, index + 1, size - index);

      values = newArray;
    }

    values[index] = value;
    size++;
    modCount++;
  }

  /**
   * Like {@link #add(Object)} but more efficient in that it doesn't box the
   * element.
   */
  public void addBoolean(boolean element) {
    checkMutable();

    if (size == values.length) {
      // Resize to 1.5x the size
      int length = ((size * 3) / 2) + 1;
      boolean[] newArray = new boolean[length];
      System.arraycopy(values, 0, newArray, 0, size);
      values = newArray;
    }

    values[size++] = element;
  }

  @Override
  public boolean addAll(Collection collection) {
    checkMutable();

    CollectionChecks.checkNotNull(collection);

    // We specialize when adding another BooleanArrayList to avoid boxing elements.
    if (!(collection instanceof BooleanArrayList)) {
      return super.addAll(collection);
    }

    BooleanArrayList list = (BooleanArrayList) collection;
    if (list.size == 0) {
      return false;
    }

    // Guards size + list.size against int overflow before the sum is computed.
    int overflow = Integer.MAX_VALUE - size;
    if (overflow < list.size) {
      // We can't actually represent a list this large.
      throw new OutOfMemoryError();
    }

    int newSize = size + list.size;
    if (newSize > values.length) {
      // Grows to exactly the needed length, with no spare room.
      values = Arrays.copyOf(values, newSize);
    }

    System.arraycopy(list.values, 0, values, size, list.size);
    size = newSize;
    modCount++;
    return true;
  }

  @Override
  public Object set(int index, Object element) {
    boolean value = (Boolean) element;
    checkMutable();
    checkIndex(index);
    // set replaces an element in place and never changes size, so modCount is left unchanged.
    boolean previousValue = values[index];
    values[index] = value;
    return previousValue;
  }

  @Override
  public Object remove(int index) {
    checkMutable();

    checkIndex(index);
    boolean value = values[index];
    // No shift is needed when the last element is removed.
    if (index < size - 1) {
      System.arraycopy(values, index + 1, values, index, size - index - 1);
    }
    size--;
    modCount++;
    return value;
  }

  @Override
  public boolean remove(Object o) {
    checkMutable();

    for (int i = 0; i < size; i++) {
      // o must not be null. Each element is boxed for the comparison.
      if (o.equals(values[i])) {
        System.arraycopy(values, i + 1, values, i, size - i - 1);
        size--;
        modCount++;
        return true;
      }
    }
    return false;
  }

  @Override
  public int size() {
    return size;
  }

  @Override
  public void removeRange(int fromIndex, int toIndex) {
    checkMutable();
    if (toIndex < fromIndex) {
      throw new IndexOutOfBoundsException("toIndex < fromIndex");
    }

    // Only toIndex >= fromIndex is checked here. A toIndex above size makes the copy length
    // negative, and the copy throws.
    System.arraycopy(values, toIndex, values, fromIndex, size - toIndex);
    size -= (toIndex - fromIndex);
    modCount++;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof BooleanArrayList)) {
      return super.equals(o);
    }

    BooleanArrayList other = (BooleanArrayList) o;
    if (size != other.size) {
      return false;
    }

    final boolean[] arr = other.values;
    // Only the first size slots are compared; spare capacity is ignored.
    for (int i = 0; i < size; i++) {
      if (values[i] != arr[i]) {
        return false;
      }
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    for (int i = 0; i < size; i++) {
      result = (31 * result) + CollectionChecks.hashBoolean(values[i]);
    }
    return result;
  }

  @Override
  public int indexOf(Object o) {
    // null and non-Boolean values are never found.
    if (!(o instanceof Boolean)) {
      return -1;
    }
    boolean value = ((Boolean) o).booleanValue();
    int size = size();
    for (int i = 0; i < size; i++) {
      if (values[i] == value) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public boolean contains(Object o) {
    return indexOf(o) != -1;
  }

  // Copies the elements into a new list whose backing array has the given length.
  @Override
  public ImmutableList subListFrom(int fromIndex) {
    // fromIndex is the new capacity, and it must be at least size so that no element is cut off.
    if (fromIndex < size) {
      throw new IllegalArgumentException();
    }
    return new BooleanArrayList(Arrays.copyOf(values,  fromIndex),
        size);
  }

  /**
   * The valid range is 0 to size - 1. add(int, Object) also accepts size itself.
   */
  public void checkIndex(int index) {
    if (index < 0 || index >= size) {
      throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
    }
  }

  /**
   * Returns a debug message for an {@link IndexOutOfBoundsException} with the
   * given {@code index}.
   */
  public String outOfBoundsMessage(int index) {
    return "Index:" + index + ", Size:" + size;
  }
}
