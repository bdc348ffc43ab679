/*
 * Serves localized time zone names from lazily filled caches that are keyed by locale, then zone
 * id, then a name key. On the first request for a locale and id, the English and requested-locale
 * zone string tables from Clock are each scanned for a five-entry row whose first entry is the id.
 * The pairs found in those rows are stored, and later calls only read the cache. Both lookup
 * methods are synchronized, so the nested maps are filled under the instance lock.
 */
package unnamed;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ZoneNameProvider implements ZoneNameLookup {
    /**
     * Locale to zone id to English short-name key to a {short, long} localized pair; filled by
     * lookupNames.
     */
    public HashMap<Locale, Map<String, Map<String, Object>>> nameCache = newMap();
    /**
     * Locale to zone id to Boolean to a {short, long} localized pair, where TRUE means standard
     * time; filled by lookupNamesDst.
     */
    public HashMap<Locale, Map<String, Map<Boolean, Object>>> dstNameCache = newMap();

    /**
     * Returns null when any argument is null or nameKey is not among the cached keys.
     */
    public final synchronized String[] lookupNames(Locale locale, String id, String nameKey) {
        if (locale != null && id != null && nameKey != null) {
            Map idMap = this.nameCache.get(locale);
            if (idMap == null) {
                idMap = newMap();
                this.nameCache.put(locale, idMap);
            }
            Map keyMap = (Map) idMap.get(id);
            if (keyMap == null) {
                keyMap = newMap();
                // The empty map is stored before the scan, so an id with no matching rows is
                // cached as empty and is never scanned again.
                idMap.put(id, keyMap);
                String[] englishNames = null;
                for (String[] zoneNames : Clock.getDateFormatSymbols(Locale.ENGLISH).getZoneStrings()) {
                    if (zoneNames != null && zoneNames.length == 5 && id.equals(zoneNames[0])) {
                        englishNames = zoneNames;
                        break;
                    }
                }
                String[] localizedNames = null;
                for (String[] zoneNames : Clock.getDateFormatSymbols(locale).getZoneStrings()) {
                    if (zoneNames != null && zoneNames.length == 5 && id.equals(zoneNames[0])) {
                        localizedNames = zoneNames;
                        break;
                    }
                }
                if (englishNames != null && localizedNames != null) {
                    // The English short names at index 2 and 4 become the keys, so callers pass
                    // English abbreviations whatever the locale.
                    keyMap.put(englishNames[2], new String[]{localizedNames[2], localizedNames[1]});
                    // Equal standard and daylight keys would overwrite each other, so the daylight one gets a suffix
                    if (englishNames[2].equals(englishNames[4])) {
                        keyMap.put(englishNames[4] + "-Summer", new String[]{localizedNames[4], localizedNames[3]});
                    } else {
                        keyMap.put(englishNames[4], new String[]{localizedNames[4], localizedNames[3]});
                    }
                }
            }
            // Index 0 of the result is the short name and index 1 the long name.
            return (String[]) keyMap.get(nameKey);
        }
        return null;
    }

    public String getName(Locale locale, String id, String nameKey, boolean standardTime) {
        String[] lookupNamesDst = lookupNamesDst(locale, id, nameKey, standardTime);
        // Index 1 is the long name, so this returns the same value as getLongNameDst.
        return lookupNamesDst == null ? null : lookupNamesDst[1];
    }

    @Override
    public String getShortName(Locale locale, String id, String nameKey) {
        String[] lookupNames = lookupNames(locale, id, nameKey);
        return lookupNames == null ? null : lookupNames[0];
    }

    @Override
    public String getLongName(Locale locale, String id, String nameKey) {
        String[] lookupNames = lookupNames(locale, id, nameKey);
        return lookupNames == null ? null : lookupNames[1];
    }

    public String getLongNameDst(Locale locale, String id, String nameKey, boolean standardTime) {
        String[] lookupNamesDst = lookupNamesDst(locale, id, nameKey, standardTime);
        return lookupNamesDst == null ? null : lookupNamesDst[1];
    }

    public final HashMap newMap() {
        // Initial capacity 7 is used for every level of both caches.
        return new HashMap(7);
    }

    public final synchronized String[] lookupNamesDst(Locale locale, String id, String nameKey, boolean standardTime) {
        String[] localizedNames = null;
        if (locale != null) {
            if (id != null) {
                // nameKey is only checked for null here; the entry is chosen by standardTime.
                if (nameKey == null) {
                    return null;
                }
                Map idMap = (Map) this.dstNameCache.get(locale);
                if (idMap == null) {
                    idMap = newMap();
                    this.dstNameCache.put(locale, idMap);
                }
                Map keyMap = (Map) idMap.get(id);
                if (keyMap == null) {
                    keyMap = newMap();
                    idMap.put(id, keyMap);
                    String[] englishNames = null;
                    for (String[] zoneNames : Clock.getDateFormatSymbols(Locale.ENGLISH).getZoneStrings()) {
                        if (zoneNames != null && zoneNames.length == 5 && id.equals(zoneNames[0])) {
                            englishNames = zoneNames;
                            break;
                        }
                    }
                    String[][] zoneStrings = Clock.getDateFormatSymbols(locale).getZoneStrings();
                    int length = zoneStrings.length;
                    int i = 0;
                    while (true) {
                        if (i >= length) {
                            break;
                        }
                        String[] zoneNames = zoneStrings[i];
                        if (zoneNames != null && zoneNames.length == 5 && id.equals(zoneNames[0])) {
                            localizedNames = zoneNames;
                            break;
                        }
                        i++;
                    }
                    // englishNames is only used as a presence check, so the English table must
                    // list the id too.
                    if (!(englishNames == null || localizedNames == null)) {
                        keyMap.put(Boolean.TRUE, new String[]{localizedNames[2], localizedNames[1]});
                        // Daylight names come from indices 4 and 3, in the same short-then-long
                        // order as the standard pair.
                        keyMap.put(Boolean.FALSE, new String[]{localizedNames[4], localizedNames[3]});
                    }
                }
                // The boolean is autoboxed to match the Boolean keys; the result is null if the id
                // had no matching rows.
                String[] names = (String[]) keyMap.get(standardTime);
                return names;
            }
        }
        return null;
    }
}
