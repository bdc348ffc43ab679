/*
 * Holds one period formatter that is built on first use and then shared by all callers.
 */
package unnamed;

public class IsoPeriodFormats {
    public static PeriodFormatter formatter;

    // Lazily builds a formatter for periods of the form PnYnMnWnDTnHnMnS.
    public static PeriodFormatter getFormatter() {
        if (formatter == null) {
            PeriodFormatterBuilder builder = new PeriodFormatterBuilder();
            builder.appendLiteral("P");
            builder.appendYears();
            // Each suffix attaches to the field appended just before it, so months and minutes can
            // both use M, with the T separator telling them apart.
            builder.appendSuffix("Y");
            builder.appendMonths();
            builder.appendSuffix("M");
            builder.appendWeeks();
            builder.appendSuffix("W");
            builder.appendDays();
            builder.appendSuffix("D");
            // The T is printed only if fields after it are printed, which keeps date-only periods
            // free of a trailing T.
            builder.appendSeparatorIfFieldsAfter("T");
            builder.appendHours();
            builder.appendSuffix("H");
            builder.appendMinutes();
            builder.appendSuffix("M");
            builder.appendSeconds();
            builder.appendSuffix("S");
            formatter = builder.toFormatter();
        }
        return formatter;
    }

}
