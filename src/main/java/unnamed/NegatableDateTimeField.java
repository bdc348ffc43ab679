package unnamed;

/**
 * Reads the wrapped field as a magnitude: negative values come back positive, and the minimum is
 * 0.
 */
public class NegatableDateTimeField
        extends DelegatedDateTimeField
{
    public static final Chronology INSTANCE = new NegatableDateTimeField();

    public NegatableDateTimeField()
    {
        super(CalendarChronology.getInstance().baseField(), FieldType.getInstance());
    }

    @Override
    public int get(long millis)
    {
        int value = getWrappedField().get(millis);
        if (value < 0) {
            return -value;
        }
        return value;
    }

    @Override
    public long add(long millis, int value)
    {
        return super.add(millis, value);
    }

    @Override
    public int getMaximumValue()
    {
        return getWrappedField().getMaximumValue();
    }

    @Override
    public long roundFloor(long millis)
    {
        return getWrappedField().roundFloor(millis);
    }

    @Override
    public long roundCeiling(long millis)
    {
        return getWrappedField().roundCeiling(millis);
    }

    @Override
    public int getMinimumValue()
    {
        return 0;
    }

    @Override
    public TimeDuration getRangeDurationField()
    {
        return CalendarChronology.getInstance().durationField();
    }

    @Override
    public long set(long millis, int value)
    {
        // Value must lie in 0..max. If the underlying value is negative, the sign is flipped so
        // the underlying sign is kept. For example, setting 7 where the underlying value is -5
        // stores -7, which reads as 7.
        FieldUtils.checkValueBounds(this, value, 0, getMaximumValue());
        if (getWrappedField().get(millis) < 0) {
            value = -value;
        }
        return getWrappedField().set(millis, value);
    }

    @Override
    public long roundHalf(long millis)
    {
        return getWrappedField().roundHalf(millis);
    }
}
