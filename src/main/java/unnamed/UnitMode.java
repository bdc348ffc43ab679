package unnamed;

/**
 * The unit systems that weights, heights and distances are shown in; the same values as
 * Constants.UNIT_SYSTEM_US and UNIT_SYSTEM_METRIC. Imperial heights are shown in feet and inches.
 */
public final class UnitMode {
    public static final int IMPERIAL = 0;
    public static final int METRIC = 1;
    public static final int FT_IN = IMPERIAL;
}
