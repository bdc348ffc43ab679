/*
 * Supplies long names, short names, name parsing and the name count for a locale by handing each
 * call to the LocaleSymbols instance for that locale. Every instance passes the fixed value 2 to
 * the superclass.
 */
package unnamed;

import java.util.Locale;

public final class LocaleNameProvider extends LocaleAwareFormatter
{
    public LocaleNameProvider(final FormatterOwner formatterOwner) {
        super(formatterOwner, 2);
    }

    @Override
    public String getLongName(final int n, final Locale locale) {
        return LocaleSymbols.forLocale(locale).longName(n);
    }

    @Override
    public String getShortName(final int n, final Locale locale) {
        return LocaleSymbols.forLocale(locale).shortName(n);
    }

    @Override
    public int parseName(final String s, final Locale locale) {
        return LocaleSymbols.forLocale(locale).parseName(s);
    }

    @Override
    public int getNameCount(final Locale locale) {
        return LocaleSymbols.forLocale(locale).nameCount();
    }
}
