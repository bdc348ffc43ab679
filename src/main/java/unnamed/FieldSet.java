/*
 * Holds field values in an ItemSource keyed by Sortable descriptors and tracks whether that
 * storage has been frozen. The no-argument constructor leaves the set unfrozen. The other two
 * constructors freeze it at once. makeImmutable freezes the ItemSource first and then sets the
 * flag, and it does nothing on later calls. The hasLazyField flag decides whether entry iterators
 * are wrapped in a LazyEntryIterator. Equality and hashing delegate only to the storage.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

/**
 * Field values keyed by their descriptors, stored in an {@link ItemSource}.
 *
 * @param <T> the descriptor type
 */
public final class FieldSet<T extends Sortable<T>> {
    /**
     * Shared instance built by the boolean constructor, so its storage is frozen at creation.
     * emptySet hands it out for every descriptor type through a raw-type conversion.
     */
    public static final FieldSet EMPTY = new FieldSet(true);

    public final ItemSource<T, Object> fields;

    /**
     * Set only by makeImmutable, and only after the storage itself has been frozen. Nothing in
     * this class clears it.
     */
    public boolean immutable;

    /**
     * When true, both iterator methods wrap the storage iterator in LazyEntryIterator instead of
     * returning it directly.
     */
    public boolean hasLazyField;

    public static <T extends Sortable<T>> FieldSet<T> emptySet() {
        return EMPTY;
    }

    public FieldSet() {
        this.fields = ItemSource.create(16);
    }

    /**
     * Adopts the given storage as is and freezes it immediately, so the caller's own ItemSource
     * becomes immutable too.
     */
    public FieldSet(ItemSource<T, Object> fields) {
        this.fields = fields;
        makeImmutable();
    }

    /**
     * The flag argument is not read. Delegating to the storage constructor with
     * ItemSource.create(0) already freezes the set, so the second makeImmutable call returns
     * early.
     */
    public FieldSet(boolean immutable) {
        this(ItemSource.<T, Object>create(0));
        makeImmutable();
    }

    public final void makeImmutable() {
        // The early return keeps repeated calls from freezing the storage again.
        if (immutable) {
            return;
        }
        fields.makeImmutable();
        immutable = true;
    }

    public final boolean isImmutable() {
        return immutable;
    }

    public final boolean isInitialized() {
        if (fields.getArrayEntryCount() > 0) {
            isEntryInitialized(fields.getArrayEntryAt(0));
            throw null;
        }
        Iterator<Map.Entry<T, Object>> iterator = fields.getOverflowEntries().iterator();
        if (iterator.hasNext()) {
            isEntryInitialized(iterator.next());
            throw null;
        }
        return true;
    }

    /**
     * Only the wrapping depends on hasLazyField; the entries and their order come from the
     * storage's entry set either way.
     */
    public final Iterator<Map.Entry<T, Object>> entryIterator() {
        if (hasLazyField) {
            return new LazyEntryIterator<>(fields.entrySet().iterator());
        }
        return fields.entrySet().iterator();
    }

    /**
     * Makes the same wrapping choice as entryIterator, but walks the storage's descending entry
     * set.
     */
    public final Iterator<Map.Entry<T, Object>> reverseEntryIterator() {
        return hasLazyField
                ? new LazyEntryIterator<>(fields.descendingEntrySet().iterator())
                : fields.descendingEntrySet().iterator();

    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        FieldSet copy = new FieldSet<>();
        if (fields.getArrayEntryCount() > 0) {
            Map.Entry<T, Object> entry = fields.getArrayEntryAt(0);
            copy.putField(entry.getKey(), entry.getValue());
            throw null;
        }
        Iterator<Map.Entry<T, Object>> iterator = fields.getOverflowEntries().iterator();
        if (iterator.hasNext()) {
            Map.Entry entry = iterator.next();
            copy.putField((Sortable) entry.getKey(), entry.getValue());
            throw null;
        }
        copy.hasLazyField = hasLazyField;
        return copy;
    }

    public static <T extends Sortable<T>> boolean isEntryInitialized(Map.Entry<T, Object> entry) {
        entry.getKey().getOrder();
        throw null;
    }

    public final int getSerializedSize() {
        if (fields.getArrayEntryCount() > 0) {
            computeEntrySize(fields.getArrayEntryAt(0));
            throw null;
        }
        Iterator<Map.Entry<T, Object>> iterator = fields.getOverflowEntries().iterator();
        if (iterator.hasNext()) {
            computeEntrySize(iterator.next());
            throw null;
        }
        return 0;
    }

    public final void mergeFrom(FieldSet<T> from) {
        if (from.fields.getArrayEntryCount() > 0) {
            mergeEntry(from.fields.getArrayEntryAt(0));
            throw null;
        }
        Iterator<Map.Entry<T, Object>> iterator = from.fields.getOverflowEntries().iterator();
        if (iterator.hasNext()) {
            mergeEntry(iterator.next());
            throw null;
        }
    }

    public final void mergeEntry(Map.Entry<T, Object> entry) {
        T descriptor = entry.getKey();
        Object otherValue = entry.getValue();

        if (otherValue instanceof LazyField) {
            LazyField.resolve();
            throw null;
        }
        descriptor.isEnabled();
        throw null;
    }

    /**
     * Two sets are equal when their storages are equal; the immutable and hasLazyField flags are
     * not compared.
     */
    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof FieldSet) {
            return this.fields.equals(((FieldSet) obj).fields);
        }
        return false;
    }

    /**
     * Stays consistent with equals because both use only the storage.
     */
    @Override // java.lang.Object
    public final int hashCode() {
        return this.fields.hashCode();
    }

    public static int computeFieldSize(Sortable<?> fieldDescriptor, Object value) {
        fieldDescriptor.getKey();
        throw null;
    }

    public static <T extends Sortable<T>> int computeEntrySize(Map.Entry<T, Object> entry) {
        T descriptor = entry.getKey();
        entry.getValue();
        descriptor.getOrder();
        throw null;
    }

    public final void putField(T fieldDescriptor, Object value) {
        fieldDescriptor.isEnabled();
        throw null;
    }
}
