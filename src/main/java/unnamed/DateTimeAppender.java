/*
 * Writes date-time text to an Appendable, from either an instant or a partial date, and estimates
 * the text's length.
 */
package unnamed;

import java.io.IOException;
import java.util.Locale;

public interface DateTimeAppender {
    void appendTo(Appendable appendable, long millis, CalendarSystem now, int year, TimeZoneRules withOffsetParsed, Locale locale) throws IOException;

    void appendTo(Appendable appendable, PartialDate date, Locale locale) throws IOException;

    int estimatedLength();
}
