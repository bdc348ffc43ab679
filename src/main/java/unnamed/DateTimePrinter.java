/*
 * Contract for printers that render a date-time into a StringBuffer or a Writer. The value comes
 * either from a millisecond instant with its source, offset, info and locale, or from a partial
 * value. Only the Writer forms declare IOException.
 */
package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.util.Locale;

public abstract interface DateTimePrinter
{
  public abstract void appendTo(StringBuffer buffer, long instant, AbstractTimeoutSource source, int offset, DeviceFeatureInfo info, Locale locale);
  
  public abstract void appendTo(StringBuffer buffer, PartialDateTime partial, Locale locale);
  
  public abstract int estimatePrintedLength();
  
  public abstract void printTo(Writer writer, long instant, AbstractTimeoutSource source, int offset, DeviceFeatureInfo info, Locale locale)
    throws IOException;
  
  public abstract void printTo(Writer writer, PartialDateTime partial, Locale locale)
    throws IOException;
}
