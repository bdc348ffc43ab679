/*
 * Lets a parser estimate its input length and parse text from a position into a ParseContext.
 */
package unnamed;

public interface FormatPrinterParser
{
    int estimateParsedLength();
    
    int parseInto(final ParseContext context, final CharSequence text, final int position);
}
