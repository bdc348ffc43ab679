/*
 * Declares, with no state and no implementation, operations over a long instant and an int value:
 * reading, adding and subtracting, rounding, remainder and difference, parsing, full and short
 * text output, leap checks, and the value range. Subclasses supply all behaviour.
 */
package unnamed;

import java.util.Locale;

public abstract class Chronology {
    public abstract int get(long date);

    public abstract int getMaxTextLength(Locale locale);

    public abstract long add(long instant, int value);

    public abstract long parse(long date, String criterion, Locale locale);

    public abstract String getAsText(int field, Locale locale);

    public abstract String getAsTextAtTime(long date, Locale locale);

    public abstract String getAsTextForPartial(ReadablePartial partial, Locale locale);

    /**
     * Three TimeDuration accessors are declared: the plain duration field, the leap duration field
     * and the range duration field.
     */
    public abstract TimeDuration getDurationField();

    public abstract long subtract(long instant, int value);

    public abstract String getAsShortText(int field, Locale locale);

    public abstract String getAsShortTextAtTime(long date, Locale locale);

    public abstract String getAsShortTextForPartial(ReadablePartial partial, Locale locale);

    public abstract TimeDuration getLeapDurationField();

    public abstract boolean isLeap(long date);

    public abstract int getMinimumValue();

    public abstract long roundFloor(long date);

    public abstract int getMaximumValue();

    public abstract long roundCeiling(long date);

    public abstract long remainder(long date);

    public abstract String getName();

    public abstract long roundHalfEven(long date);

    public abstract TimeDuration getRangeDurationField();

    public abstract long getDifference(long diff);

    public abstract FieldType getType();

    public abstract long getLeapAmount(long instant);

    /**
     * Overloads isLeap(long); this form takes no instant.
     */
    public abstract boolean isLeap();
}
