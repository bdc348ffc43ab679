/*
 * Gives partial value sets equality, hashing and ordering, all built on size, getValue,
 * getChronology and the abstract two-argument getField. The one-argument getField and getProperty
 * both resolve the field against getChronology(), and getProperty then takes that field's type.
 * Equality and ordering walk the indices in order, comparing values as numbers and property types
 * by reference.
 */
package unnamed;

public abstract class AbstractPartial implements PartialValues, Comparable<PartialValues> {
    @Override
    public Chronology2 getProperty(final int n) {
        return this.getField(n, this.getChronology()).getType();
    }

    @Override
    public Chronology getField(final int n) {
        return this.getField(n, this.getChronology());
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PartialValues)) {
            return false;
        }
        final PartialValues partialValues = (PartialValues)o;
        if (this.size() != partialValues.size()) {
            return false;
        }
        // Property types must be the same instance, because != compares references; only the
        // chronologies are compared through FieldUtils.equals.
        for (int size = this.size(), i = 0; i < size; ++i) {
            if (this.getValue(i) != partialValues.getValue(i)) {
                return false;
            }
            if (this.getProperty(i) != partialValues.getProperty(i)) {
                return false;
            }
        }
        return FieldUtils.equals(this.getChronology(), partialValues.getChronology());
    }

    @Override
    public int hashCode() {
        int size = this.size();
        int n = 157;
        for (int i = 0; i < size; ++i) {
            // Each index mixes in its value and its property's hash. For one index with value 5, n
            // becomes (157*23+5)*23 + hash = 83168 + hash, and the chronology's hash is then
            // added.
            n = (n * 23 + this.getValue(i)) * 23 + this.getProperty(i).hashCode();
        }
        return n + this.getChronology().hashCode();
    }

    public int compareTo(final PartialValues partialValues) {
        if (this == partialValues) {
            return 0;
        }
        // Partials with different shapes have no order, so a size or property-type mismatch throws
        // ClassCastException instead of returning a sign.
        if (this.size() != partialValues.size()) {
            throw new ClassCastException("ReadablePartial objects must have matching field types");
        }
        for (int size = this.size(), i = 0; i < size; ++i) {
            if (this.getProperty(i) != partialValues.getProperty(i)) {
                throw new ClassCastException("ReadablePartial objects must have matching field types");
            }
        }
        // The first index with differing values decides, so earlier indices weigh more: [2020, 3]
        // against [2020, 5] gives -1. Chronologies play no part in the order.
        for (int size2 = this.size(), j = 0; j < size2; ++j) {
            if (this.getValue(j) > partialValues.getValue(j)) {
                return 1;
            }
            if (this.getValue(j) < partialValues.getValue(j)) {
                return -1;
            }
        }
        return 0;
    }

    /**
     * Subclasses map an index to its field for the given chronology; getField(int) and getProperty
     * both reach fields through here.
     */
    public abstract Chronology getField(final int index, final AbstractTimeoutSource chronology);
}
