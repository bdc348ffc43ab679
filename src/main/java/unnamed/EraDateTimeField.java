/*
 * Era field with exactly two values, 0 and 1, computed from the supplied chronology's era index.
 * Text is converted with locale-specific era names. The instant returned by chronology.add(0, 1)
 * serves as the boundary between the two eras: rounding snaps to it or to the long extremes, and
 * set moves an instant out of its era by subtracting the era index.
 */
package unnamed;

import java.util.Locale;

/**
 * Provides time calculations for the era component of time.
 */
public final class EraDateTimeField extends DateTimeFieldBase {

    /** The chronology  */
    private final FormatterOwner chronology;

    //-----------------------------------------------------------------------
    /**
     * Restricted constructor.
     *
     * @param chronology  the chronology
     */
    public EraDateTimeField(FormatterOwner chronology) {
        super(Chronology2.getInstanceUtc());
        this.chronology = chronology;
    }

    //-----------------------------------------------------------------------
    @Override
    public int get(long millis) {
        // For example, an era index of -3 or 0 gives 0, and an index of 2 gives 1.
        return chronology.getEraIndex(millis) <= 0
                ? 0 : 1;
    }

    @Override
    public String getAsText(int fieldValue, Locale locale) {
        return LocaleSymbols.getInstance(locale).getEra(fieldValue);
    }

    @Override
    public long roundFloor4(long instant) {
        // In era 1 the floor is the boundary instant. Era 0 has no earlier boundary, so the
        // smallest long is returned.
        return get(instant) == 1 ? chronology.add(0, 1) : Long.MIN_VALUE;
    }

    @Override
    public long roundCeiling(long instant) {
        // Mirrors roundFloor4: era 0 rounds up to the boundary, and era 1 has no later boundary,
        // so the largest long is returned.
        return get(instant) == 0 ? chronology.add(0, 1) : Long.MAX_VALUE;
    }

    @Override
    public long roundHalfFloor(long instant) {
        // Each of the three half-rounding modes returns the floor without comparing distances to
        // floor and ceiling.
        return roundFloor4(instant);
    }

    @Override
    public long roundHalfCeiling(long instant) {
        return roundFloor4(instant);
    }

    @Override
    public long roundHalfEven(long instant) {
        return roundFloor4(instant);
    }

    @Override
    public long parse(long millis, String text, Locale locale) {
        return set(millis, LocaleSymbols.getInstance(locale).parseEra(text));
    }

    @Override
    public long set(long instant, int year) {
        // Values outside 0 to 1 are rejected before anything changes. An instant already in the
        // requested era is returned unchanged.
        FieldUtils.verifyValueBounds(this, year, 0, 1);
        if (get(instant) != year) {
            // The negated era index is passed to chronology.add; for example, an index of 2
            // becomes add(instant, -2).
            return chronology.add(instant, -chronology.getEraIndex(instant));
        }
        return instant;
    }

    //-----------------------------------------------------------------------
    /**
     * Get the millisecond duration field associated with this field,
     * which in this case is unsupported.
     *
     * @return an unsupported duration field for eras
     */
    @Override
    public TimeDuration getDurationField() {
        return UnsupportedDurationField.getInstance(Chronology3.eras());
    }

    /**
     * This field has no such duration field.
     *
     * @return null
     */
    @Override
    public TimeDuration getLeapDurationField() {
        return null;
    }

    //-----------------------------------------------------------------------
    @Override
    public int getMinimumValue() {
        return 0;
    }

    @Override
    public int getMaximumValue() {
        return 1;
    }

    @Override
    public int getMaximumTextLength(Locale locale) {
        return LocaleSymbols.getInstance(locale).getMaxEraLength();
    }

}
