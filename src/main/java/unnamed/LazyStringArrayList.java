/*
 * Implements a string list whose backing ArrayList may hold String, ByteString or byte[] elements.
 * get converts an element to a String and, when its bytes are valid UTF-8, stores the String back
 * in place so later reads skip decoding. getRaw and asUnmodifiableList expose the stored objects
 * without conversion. Each mutator first calls ensureIsMutable, and the structural ones also
 * increment modCount. EMPTY is a shared instance that is frozen right after construction.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

/**
 * A string list backed by an {@link ArrayList} that may hold {@link ByteString} or byte array elements,
 * which are decoded to strings when read.
 */
public final class LazyStringArrayList extends AbstractMutableList<String>
        implements StringListView, RandomAccess {

    /** An empty, unmodifiable string list. */
    public static final LazyStringArrayList EMPTY;
    static {
        EMPTY = new LazyStringArrayList();
        EMPTY.makeImmutable();
    }

    /**
     * Holds String, ByteString or byte[] elements. The ArrayList passed to the constructor is used
     * directly, not copied.
     */
    public final List<Object> list;

    public LazyStringArrayList() {
        this(10);
    }

    public LazyStringArrayList(int initialCapacity) {
        this(new ArrayList<Object>(initialCapacity));
    }

    public LazyStringArrayList(ArrayList<Object> list) {
        this.list = list;
    }
    @Override

    public void add(int index, String element) {
        ensureIsMutable();
        list.add(index, element);
        modCount++;
    }

    /**
     * Decodes without caching, which is used where an element is leaving the list (remove, set).
     * Any element that is neither a String nor a ByteString is cast to byte[].
     */
    public static String asString(Object o) {
        if (o instanceof String) {
            return (String) o;
        } else if (o instanceof ByteString) {
            ByteString bs = (ByteString) o;
            return bs.toStringUtf8();
        } else {
            byte[] ba = (byte[]) o;
            return CollectionChecks.toStringUtf8(ba);
        }
    }

    @Override
    public boolean addAll(int index, Collection<? extends String> c) {
        ensureIsMutable();
        // When copying from another StringListView, directly copy the underlying elements rather
        // than forcing each element to be decoded to String.
        Collection<?> collection = c instanceof StringListView
                ? ((StringListView) c).asUnmodifiableList()
                : c;
        // modCount is incremented even when the collection was empty and nothing was added.
        boolean ret = list.addAll(index, collection);
        modCount++;
        return ret;
    }

    @Override
    public void add(ByteString element) {
        ensureIsMutable();
        list.add(element);
        modCount++;
    }

    @Override
    public void clear() {
        ensureIsMutable();
        list.clear();
        modCount++;
    }

    @Override
    public List<?> asUnmodifiableList() {
        return Collections.unmodifiableList(list);
    }

    @Override
    public Object getRaw(int index) {
        return list.get(index);
    }

    /**
     * Caching only valid UTF-8 means invalid bytes stay stored as they were and are decoded again
     * on every read. Replacing an element in place is not structural, so modCount is left alone.
     */
    @Override
    public String get(int index) {
        Object o = list.get(index);
        if (o instanceof String) {
            return (String) o;
        } else if (o instanceof ByteString) {
            ByteString bs = (ByteString) o;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                list.set(index, s);
            }
            return s;
        } else {
            byte[] ba = (byte[]) o;
            String s = CollectionChecks.toStringUtf8(ba);
            if (CollectionChecks.isValidUtf8(ba)) {
                list.set(index, s);
            }
            return s;
        }
    }

    @Override
    public ImmutableList subListFrom(int fromIndex) {
        if (fromIndex < size()) {
            throw new IllegalArgumentException();
        }
        ArrayList<Object> newList = new ArrayList<Object>(fromIndex);
        newList.addAll(list);
        return new LazyStringArrayList(newList);
    }

    @Override
    public boolean addAll(Collection<? extends String> c) {
        return addAll(size(), c);
    }

    @Override
    public StringListView asReadOnly() {
        return isModifiable() ? new UnmodifiableStringList(this) : this;
    }

    @Override
    public String remove(int index) {
        ensureIsMutable();
        Object o = list.remove(index);
        modCount++;
        return asString(o);
    }

    @Override
    public String set(int index, String s) {
        ensureIsMutable();
        return asString(list.set(index, s));
    }

    @Override
    public int size() {
        return list.size();
    }
}
