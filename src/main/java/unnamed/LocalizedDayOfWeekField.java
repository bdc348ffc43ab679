/*
 * Day-of-week field whose number comes from the chronology given to the constructor, with values
 * from 1 to 7. Its names, short names, parsing and longest text length for a locale all come from
 * that locale's LocaleSymbols. The unit passed in is the field's duration, and one full cycle of
 * values spans a week.
 */
package unnamed;

import java.util.Locale;

public final class LocalizedDayOfWeekField extends PreciseDurationDateTimeField {

    public final Chronology chronology;

    public LocalizedDayOfWeekField(Chronology chronology, TimeDuration days) {
        super(DateTimeFieldType.dayOfWeek(), days);

        this.chronology = chronology;
    }

    @Override
    public int get(long instant) {
        return chronology.getDayOfWeek(instant);
    }

    @Override
    public String getAsText(int value, Locale locale) {
        return LocaleSymbols.getInstance(locale).getWeekday(value);
    }

    @Override
    public String getAsShortText(int value, Locale locale) {
        return LocaleSymbols.getInstance(locale).getShortWeekday(value);
    }

    @Override
    public int parseInt(String text, Locale locale) {
        return LocaleSymbols.getInstance(locale).parseWeekday(text);
    }

    @Override
    public int getMaximumTextLength(Locale locale) {
        return LocaleSymbols.getInstance(locale).getMaxWeekdayLength();
    }

    /**
     * The range is the chronology's weeks, because values 1 through 7 repeat once per week.
     */
    @Override
    public TimeDuration getRangeDurationField() {
        return chronology.weeks();
    }

    @Override
    public int getMaximumValue() {
        return 7;
    }

    @Override
    public int getMinimumValue() {
        return 1;
    }


}
