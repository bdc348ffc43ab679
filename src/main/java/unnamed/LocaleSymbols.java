/*
 * Builds per-locale tables of era, weekday, month and AM/PM text from the DateFormatSymbols that
 * Clock supplies, and caches one instance per Locale. Month arrays are shifted to run from index 1
 * to 12, and weekday arrays are reordered to run from Monday at 1 to Sunday at 7, so the getters
 * index them directly by field value. For parsing, case-insensitive TreeMaps map full names, short
 * names and numeric strings back to those same values. The longest full names are also recorded
 * for callers that size text.
 */
package unnamed;

import java.text.DateFormatSymbols;
import java.util.Locale;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class LocaleSymbols {
    public final String[] eras;
    public final String[] weekdays;
    public final String[] shortWeekdays;
    public final String[] months;
    public final String[] shortMonths;
    public final String[] amPmStrings;
    public final TreeMap<String, Integer> eraIndex;
    public final TreeMap<String, Integer> weekdayIndex;
    public final TreeMap<String, Integer> monthIndex;
    public final int maxEraLength;
    public final int maxWeekdayLength;
    public final int maxMonthLength;
    public final int maxAmPmLength;
    /**
     * Shared by all threads and never evicted, so each distinct Locale asked for stays cached for
     * the life of the class.
     */
    public static ConcurrentMap<Locale, LocaleSymbols> LOCALE_CACHE = new ConcurrentHashMap<>();

    public static LocaleSymbols getInstance(Locale locale) {
        // A null locale means the JVM default locale, and the result is cached under that locale.
        if (locale == null) {
            locale = Locale.getDefault();
        }
        LocaleSymbols localeSymbols = LOCALE_CACHE.get(locale);
        if (localeSymbols == null) {
            localeSymbols = new LocaleSymbols(locale);
            // If another thread stored an instance first, its instance is kept and returned
            // instead of the one just built, so all callers of one locale share a single object.
            LocaleSymbols localeResult = LOCALE_CACHE.putIfAbsent(locale, localeSymbols);
            if (localeResult != null) {
                localeSymbols = localeResult;
            }
        }
        return localeSymbols;
    }

    public LocaleSymbols(Locale locale) {
        DateFormatSymbols dfs = Clock.getDateFormatSymbols(locale);

        eras = dfs.getEras();
        weekdays = reorderWeekdays(dfs.getWeekdays());
        shortWeekdays = reorderWeekdays(dfs.getShortWeekdays());
        months = shiftMonths(dfs.getMonths());
        shortMonths = shiftMonths(dfs.getShortMonths());
        amPmStrings = dfs.getAmPmStrings();

        // Boxed values 0 to 12, reused as map values. Thirteen entries cover month 12, the largest
        // index used by the weekday and month tables and the numeric fills.
        Integer[] integer_element = new Integer[13];
        for (int i = 0; i < 13; i++) {
            integer_element[i] = i;
        }

        eraIndex = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        fillMap(eraIndex, eras, integer_element);
        // For English, "BCE" and "CE" parse as eras 0 and 1, alongside the locale's own era names.
        if ("en".equals(locale.getLanguage())) {
            // English also accepts BCE/CE
            eraIndex.put("BCE", integer_element[0]);
            eraIndex.put("CE", integer_element[1]);
        }

        weekdayIndex = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        fillMap(weekdayIndex, weekdays, integer_element);
        fillMap(weekdayIndex, shortWeekdays, integer_element);
        // Plain numbers also parse, so "3" gives weekday 3 (Wednesday in this ordering) and, in
        // the month table, month 3.
        fillNumericMap(weekdayIndex, 1, 7, integer_element);

        monthIndex = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        fillMap(monthIndex, months, integer_element);
        fillMap(monthIndex, shortMonths, integer_element);
        fillNumericMap(monthIndex, 1, 12, integer_element);

        maxEraLength = maxLength(eras);
        maxWeekdayLength = maxLength(weekdays);
        maxLength(shortWeekdays);
        maxMonthLength = maxLength(months);
        maxLength(shortMonths);
        maxAmPmLength = maxLength(amPmStrings);
    }

    /**
     * DateFormatSymbols numbers days from Sunday at 1 to Saturday at 7. The output puts symbols[2]
     * (Monday) at 1 through symbols[7] (Saturday) at 6, and symbols[1] (Sunday) at 7. Index 0 is
     * left null, so fillMap skips it.
     */
    public static String[] reorderWeekdays(String[] symbols) {
        String[] shiftedDaysOfWeek = new String[8];
        for (int i = 1; i < 8; i++) {
            shiftedDaysOfWeek[i] = symbols[i < 7 ? i + 1 : 1];
        }
        return shiftedDaysOfWeek;
    }

    /**
     * Output index i holds input index i - 1, so January moves to 1 and December to 12. Index 0 is
     * null, and any input entry past the twelfth is dropped.
     */
    public static String[] shiftMonths(String[] symbols) {
        String[] shiftedMonths = new String[13];
        for (int i = 1; i < 13; i++) {
            shiftedMonths[i] = symbols[i - 1];
        }
        return shiftedMonths;
    }

    /**
     * Matching ignores case, so "MARCH", "mar" and "3" each return 3 when the locale uses those
     * names. Unknown text throws InvalidFieldValueException for the month-of-year field.
     */
    public int parseMonth(String text) {
        Integer value = monthIndex.get(text);
        if (value != null) {
            return value.intValue();
        }
        throw new InvalidFieldValueException(Chronology2.monthOfYear(), text);
    }

    /**
     * Expects 1 to 12: index 0 returns null, and anything else outside the array throws
     * ArrayIndexOutOfBoundsException. The same indexing rule holds for the weekday getters with 1
     * to 7.
     */
    public String getShortMonth(int monthOfYear) {
        return shortMonths[monthOfYear];
    }

    public String getMonth(int monthOfYear) {
        return months[monthOfYear];
    }

    public int parseEra(String text) {
        Integer value = eraIndex.get(text);
        if (value != null) {
            return value.intValue();
        }
        throw new InvalidFieldValueException(Chronology2.era(), text);
    }

    public String getEra(int eraValue) {
        return eras[eraValue];
    }

    /**
     * Compares the AM/PM strings without regard to case and returns the matching index, 0 or 1 for
     * the usual two entries. Because the scan runs from the end, the higher index wins if two
     * entries are equal.
     */
    public int parseAmPm(String text) {
        String[] ampms = amPmStrings;
        int i = ampms.length;
        while (--i >= 0) {
            if (ampms[i].equalsIgnoreCase(text)) {
                return i;
            }
        }
        throw new InvalidFieldValueException(Chronology2.amPm(), text);
    }

    public String getAmPm(int amPmValue) {
        return amPmStrings[amPmValue];
    }

    public String getWeekday(int dayOfWeek) {
        return weekdays[dayOfWeek];
    }

    public String getShortWeekday(int dayOfWeek) {
        return shortWeekdays[dayOfWeek];
    }

    public int parseWeekday(String text) {
        Integer value = weekdayIndex.get(text);
        if (value != null) {
            return value.intValue();
        }
        throw new InvalidFieldValueException(Chronology2.dayOfWeek(), text);
    }

    public int getMaxMonthLength() {
        return maxMonthLength;
    }

    public int getMaxEraLength() {
        return maxEraLength;
    }

    public int getMaxAmPmLength() {
        return maxAmPmLength;
    }

    public int getMaxWeekdayLength() {
        return maxWeekdayLength;
    }

    /**
     * The range is inclusive and uses minValue itself as the loop counter, so integer_element must
     * have an entry at maxValue.
     */
    public static void fillNumericMap(
            TreeMap<String, Integer> map, int minValue, int maxValue, Integer[] integer_element) {
        for (; minValue <= maxValue; minValue++) {
            map.put(String.valueOf(minValue).intern(), integer_element[minValue]);
        }
    }

    /**
     * Walks from the last index to the first, so when one text appears at two indexes the lower
     * index is written last and wins. Null entries are skipped.
     */
    public static void fillMap(
            TreeMap<String, Integer> map, String[] values, Integer[] integer_element) {
        for (int i = values.length; --i >= 0; ) {
            String value = values[i];
            if (value != null) {
                map.put(value, integer_element[i]);
            }
        }
    }

    /**
     * Null entries are ignored, and an array with no non-null strings gives 0.
     */
    public static int maxLength(String[] strings) {
        int max = 0;
        for (int i = strings.length; --i >= 0; ) {
            String s = strings[i];
            if (s != null) {
                int len = s.length();
                if (len > max) {
                    max = len;
                }
            }
        }
        return max;
    }
}
