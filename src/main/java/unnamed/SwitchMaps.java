/*
 * Lookup tables that turn constants of NumberFilter.ComparisonType and StringFilter.MatchType into
 * small case numbers for switch statements. Each array is indexed by a constant's ordinal and
 * holds 1 to 4 or 1 to 6. A constant that is not listed keeps 0.
 */
package unnamed;

public final class SwitchMaps {
    /**
     * Sized from values().length so that every ordinal is a valid index.
     */
    public static final int[] $SwitchMap$unnamed$NumberFilter$ComparisonType = new int[NumberFilter.ComparisonType.values().length];
    public static final int[] $SwitchMap$unnamed$StringFilter$MatchType;

    static {
        // Each store sits in its own try, so a constant missing at run time, which raises
        // NoSuchFieldError, leaves that slot at 0 without stopping the other stores.
        try {
            $SwitchMap$unnamed$NumberFilter$ComparisonType[NumberFilter.ComparisonType.LESS_THAN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$NumberFilter$ComparisonType[NumberFilter.ComparisonType.GREATER_THAN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$NumberFilter$ComparisonType[NumberFilter.ComparisonType.EQUAL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$NumberFilter$ComparisonType[NumberFilter.ComparisonType.BETWEEN.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        // Example: ENDS_WITH maps to 3 whatever its ordinal is.
        $SwitchMap$unnamed$StringFilter$MatchType = new int[StringFilter.MatchType.values().length];
        try {
            $SwitchMap$unnamed$StringFilter$MatchType[StringFilter.MatchType.REGEXP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$StringFilter$MatchType[StringFilter.MatchType.BEGINS_WITH.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$StringFilter$MatchType[StringFilter.MatchType.ENDS_WITH.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$StringFilter$MatchType[StringFilter.MatchType.PARTIAL.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$StringFilter$MatchType[StringFilter.MatchType.EXACT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$StringFilter$MatchType[StringFilter.MatchType.IN_LIST.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
    }
}
