/*
 * Wraps a field that counts from zero and shows its zero as one past the wrapped maximum, so the
 * values run from 1 upward. For example, a wrapped field ranging 0..23 appears here as 1..24. A
 * wrapped 0 reads as 24, and 1..23 pass through unchanged. Adding and rounding work on the instant
 * itself, so they are passed straight to the wrapped field.
 */
package unnamed;

public final class ModuloWrappedField extends DelegatedDateTimeField {
    public ModuloWrappedField(DateTimeField wrappedField, DateTimeFieldType fieldType) {
        super(wrappedField, fieldType);

        // The constructor rejects any wrapped field whose minimum is not zero, because the mapping
        // only works when zero is the wrapped minimum.
        if (wrappedField.getMinimumValue() != 0) {
            throw new IllegalArgumentException("Wrapped field's minumum value must be zero");
        }
    }

    @Override
    public int get(long instant) {
        int value = getWrappedField().get(instant);
        // A zero from the wrapped field is reported as this field's maximum
        if (value == 0) {
            value = getMaximumValue();
        }

        return value;
    }

    @Override
    public long set(long instant, int value) {
        // With a wrapped max of 23, max is 24. Calling set with 24 writes 0, while 5 writes 5. A
        // value of 0 or 25 fails the bounds check before anything is written.
        int max = getMaximumValue();
        FieldUtils.verifyValueBounds(this, value, 1, max);

        return getWrappedField().set(instant,
                value == max
                        ? 0
                        : value);
    }

     @Override
    public int getMaximumValue() {
        return 1 + getWrappedField().getMaximumValue();
    }

    @Override
    public int getMinimumValue() {
        return 1;
    }

    @Override
    public long add(long instant, int value) {
        // The added amount goes to the wrapped field unchanged. Only the reading and setting of
        // values are remapped.
        return getWrappedField().add(instant, value);
    }

    @Override
    public TimeDuration getLeapDurationField() {
        return getWrappedField().getLeapDurationField();
    }

    @Override
    public boolean isLeap(long instant) {
        return getWrappedField().isLeap(instant);
    }


    @Override
    public long roundFloor(long instant) {
        return getWrappedField().roundFloor(instant);
    }

    @Override
    public long roundCeiling(long instant) {
        return getWrappedField().roundCeiling(instant);
    }

    @Override
    public long roundHalfFloor(long instant) {
        return getWrappedField().roundHalfFloor(instant);
    }

    @Override
    public long roundHalfCeiling(long instant) {
        return getWrappedField().roundHalfCeiling(instant);
    }

    @Override
    public long roundHalfEven(long instant) {
        return getWrappedField().roundHalfEven(instant);
    }

    @Override
    public long remainder(long instant) {
        return getWrappedField().remainder(instant);
    }
}
