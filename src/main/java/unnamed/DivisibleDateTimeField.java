/*
 * Exposes a wrapped field's value divided by a fixed divisor, using floor division so negative
 * values round down: with divisor 10, a wrapped 25 reads as 2 and a wrapped -1 as -1. The
 * constructor derives the quotient range from the wrapped field's bounds and scales the wrapped
 * duration field by the divisor. getRemainder supplies the matching floor remainder, which add
 * folds back in when it moves the wrapped field.
 */
package unnamed;

public class DivisibleDateTimeField extends DelegatedDateTimeField {
    public final int divisor;

    public final TimeDuration rangeField;
    public final int minQuotient;
    public final int maxQuotient;
    public final TimeDuration remainderField;

    public DivisibleDateTimeField(Chronology chronology, Chronology2 period, int divisor) {
        this(chronology, chronology.getRangeDurationField(), period, divisor);
    }

    /**
     * Floor division, traced with divisor 10: v = -1 gives (0 / 10) - 1 = -1, v = -10 gives (-9 /
     * 10) - 1 = -1, and v = -11 gives (-10 / 10) - 1 = -2.
     */
    @Override
    public int get(long time) {
        int v = getWrappedField().get(time);
        if (v >= 0) {
            return v / divisor;
        }
        return ((v + 1) / divisor) - 1;
    }


    /**
     * The amount must lie within the quotient range. The wrapped field then moves by amount times
     * divisor plus the remainder of its current value.
     */
    @Override
    public long add(long time, int value) {
        FieldUtils.verifyValueBounds(this, value, minQuotient, maxQuotient);
        int remainder = getRemainder(getWrappedField().get(time));
        return getWrappedField().add(time, value * divisor + remainder);
    }

    @Override
    public int getMaximumValue() {
        return maxQuotient;
    }

    @Override
    public int getMinimumValue() {
        return minQuotient;
    }

    /**
     * Moves the time forward by the current quotient times the divisor, then lets the wrapped
     * field round that result up.
     */
    @Override
    public long roundCeiling(long time) {
        final Chronology wrappedField = getWrappedField();
        long timeToRound = wrappedField.add(time, get(time) * divisor);
        return wrappedField.roundCeiling(timeToRound);
    }

    @Override
    public TimeDuration getDurationField() {
        return remainderField;
    }

    @Override
    public TimeDuration getRangeDurationField() {
        if (rangeField != null) {
            return rangeField;
        }
        return super.getRangeDurationField();
    }

    /**
     * Constructor.
     *
     * @param type     the field type this field uses
     * @param chronology  the field this field wraps
     * @param divisor  the divisor to apply
     */
    public DivisibleDateTimeField(Chronology chronology,  TimeDuration range, Chronology2 type, int divisor) {
        super(chronology, type);

        // Divisors of 0 or 1 are rejected, so any divisor in use is at least 2.
        if (divisor < 2) {
            throw new IllegalArgumentException("The divisor must be at least 2");
        }
        // When the wrapped field has no duration field, remainderField stays null and
        // getDurationField returns null.
        TimeDuration rem = chronology.getDurationField();
        if (rem == null) {
            remainderField = null;
        } else {
            remainderField = new ScaledDurationField2(rem, type.getDurationType(), divisor);
        }
        this.rangeField = range;

        this.divisor = divisor;

        // The same floor division as get turns the wrapped field's bounds into minQuotient and
        // maxQuotient. With divisor 10 and bounds -1..59, this gives -1..5.
        int i = chronology.getMinimumValue();
        int min;
        if (i >= 0) {
            min = i / divisor;
        } else {
            min = ((i + 1) / divisor) - 1;
        }
        int max;
        i = chronology.getMaximumValue();
        if (i >= 0) {
            max = i / divisor;
        } else {
            max = ((i + 1) / divisor) - 1;
        }

        minQuotient = min;
        maxQuotient = max;
    }


    /**
     * Rounds up with the wrapped field, then passes the quotient of that rounded time to add.
     */
    @Override
    public long roundCeilingOf(long time) {
        return add(time, get(getWrappedField().roundCeilingOf(time)));
    }

    /**
     * Unlike add, this path does no bounds check before scaling the amount by the divisor.
     */
    @Override
    public long addScaled(long time, int value) {
        return getWrappedField().addScaled(time, value * divisor);
    }

    /**
     * Gets the remainder.
     *
     * @param value  the value to get the remainder for
     * @return the remainder
     */
    public final int getRemainder(int value) {
        // Floor remainder, always in 0..divisor-1. With divisor 10: -1 gives 9 + 0 = 9, -10 gives
        // 9 + (-9) = 0, and -11 gives 9 + 0 = 9.
        if (value >= 0) {
            return value % divisor;
        } else {
            return (divisor - 1) + ((value + 1) % divisor);
        }
    }

}
