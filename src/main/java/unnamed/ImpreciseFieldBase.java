package unnamed;

/**
 * Base for date-time fields whose linked duration field is imprecise and has
 * a fixed unit length in milliseconds.
 */
public abstract class ImpreciseFieldBase extends DateTimeFieldBase {

    /** The duration field linked to this field. */
    public final TimeDuration dateField;

    /** The number of milliseconds in one unit of this field. */
    public final long unitMillis;

    /**
     * Constructor
     * @param dateField  the field type to base this one on
     * @param unitMillis  the number of milliseconds in one unit
     */
    public ImpreciseFieldBase(FieldType dateField,
            long unitMillis) {
        super(dateField);
        this.unitMillis = unitMillis;
        // The duration field wraps the base type of the given field type and delegates add and
        // difference back to this object.
        this.dateField = new DelegatingDurationField(dateField.getBase());
    }

    @Override
    public final TimeDuration getField() {
        return dateField;
    }

    //-----------------------------------------------------------------------
    /**
     * @param endMillis  the end instant
     * @param startMillis  the start instant
     * @return the difference as an int
     */
    public int getDifference(long endMillis, long startMillis) {
        // Narrows the long difference through FieldMath.safeToInt rather than a plain cast.
        return FieldMath.safeToInt(getDifferenceAsLong(endMillis, startMillis));
    }

    public abstract long add(long instant, long value);

    public abstract long getDifferenceAsLong(long endMillis, long startMillis);

    //-----------------------------------------------------------------------
    public final class DelegatingDurationField extends DurationFieldBase {

        /** Serialization version */
        public static final long serialVersionUID = -203813474600094134L;

        public DelegatingDurationField(DurationType field) {
            super(field);
        }

        @Override
        public long add(long instant, int value) {
            // The int overload widens to long and uses the same add as the long overload.
            return ImpreciseFieldBase.this.add(instant, value);
        }

        @Override
        public long getUnitMillis() {
            // Reports the fixed unitMillis even though the field is imprecise.
            return ImpreciseFieldBase.this.unitMillis;
        }

        @Override
        public long getDifferenceAsLong(long endMillis, long startMillis) {
            return ImpreciseFieldBase.this.getDifferenceAsLong(endMillis, startMillis);
        }

        @Override
        public long add(long instant, long value) {
            return ImpreciseFieldBase.this.add(instant, value);
        }

        @Override
        public int getDifference(long endMillis, long startMillis) {
            // Goes through the outer getDifference, so int narrowing matches the outer field.
            return ImpreciseFieldBase.this.getDifference(endMillis, startMillis);
        }

        @Override
        public boolean isPrecise() {
            // Always imprecise, matching the class contract.
            return false;
        }
    }

}
