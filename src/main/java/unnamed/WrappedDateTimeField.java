/*
 * Adapts a FormatterOwner into a ScaledDurationField. Reading, setting, bounds, rounding and
 * differences are all delegated to the owner, and add is built on top of them as read, sum,
 * bounds-check, then set.
 */
package unnamed;

public class WrappedDateTimeField extends ScaledDurationField {

    public final FormatterOwner chronology;

    public WrappedDateTimeField(FormatterOwner c) {
        super(Chronology2.getFieldType(), c.getDurationType());
        chronology = c;
    }

    @Override
    public int getValue(long timeInMillis) {
        return chronology.getFieldValue(timeInMillis);
    }

    @Override
    public long add(long timeInMillis, int value) {
        // A zero delta returns the instant untouched and skips the bounds check.
        if (value == 0) {
            return timeInMillis;
        }
        // The new value is the current one plus the delta, summed with FieldUtils.safeAdd. For
        // example, a current value of 5 plus 3 sets 8, provided 8 is within the owner's bounds.
        return addValue(timeInMillis, FieldUtils.safeAdd(getValue(timeInMillis), value));
    }

    @Override
    public long addValue(long timeInMillis, int value) {
        FieldUtils.verifyValueBounds(this, value, chronology.getMinimumValue(), chronology.getMaximumValue());
        return chronology.setValue(timeInMillis, value);
    }

    @Override
    public long getDifferenceAsLong(long minuendTimeInMillis, long subtrahendTimeInMillis) {
        // The arguments are ordered so getDifference always gets the later instant first, and the
        // sign is restored afterward.
        if (minuendTimeInMillis < subtrahendTimeInMillis) {
            return -chronology.getDifference(subtrahendTimeInMillis, minuendTimeInMillis);
        }
        return chronology.getDifference(minuendTimeInMillis, subtrahendTimeInMillis);
    }

    @Override
    public int getMaximumValue() {
        return chronology.getMaximumValue();
    }

    @Override
    public long roundFloor3(long timeInMillis) {
        return chronology.getStartOf(getValue(timeInMillis));
    }

    @Override
    public long roundCeiling(long timeInMillis) {
        int currentValue = getValue(timeInMillis);
        long currentStart = this.chronology.getStartOf(currentValue);
        // An instant exactly at the start of its value is its own ceiling. Any other instant
        // rounds up to the start of value + 1, so anything after the start of value 7 rounds up to
        // the start of 8.
        if (timeInMillis == currentStart) {
            return timeInMillis;
        } else {
            return this.chronology.getStartOf(currentValue + 1);
        }
    }

    @Override
    public boolean isLeap(long timeInMillis) {
        return chronology.isLeapYear(getValue(timeInMillis));
    }

    @Override
    public int getMinimumValue() {
        return chronology.getMinimumValue();
    }

    @Override
    public TimeDuration getDurationField() {
        return chronology.getDurationField();
    }

    @Override
    public long roundFloor(long timeInMillis) {
        return roundFloor3(timeInMillis);
    }

    @Override
    public long add(long timeInMillis, long value) {
        // The long delta goes through FieldUtils.safeToInt before the int overload is called.
        return add(timeInMillis, FieldUtils.safeToInt(value));
    }

    @Override
    public TimeDuration getRangeDurationField() {
        return null;
    }
}
