/*
 * Exposes five test flags from the measurement configuration as typed values. The static block
 * builds them once, when the class loads, from a single FlagFactory, and each getter reads its
 * flag's current value.
 */
package unnamed;

public final class MeasurementFlags3 implements SampleSource {
    public static final Flag<Boolean> booleanFlag;
    public static final Flag<Double> doubleFlag;
    public static final Flag<Long> intFlag;
    public static final Flag<Long> longFlag;
    public static final Flag<String> stringFlag;

    @Override
    public final boolean getBooleanValue() {
        return booleanFlag.get().booleanValue();
    }

    @Override
    public final double getDoubleValue() {
        return doubleFlag.get().doubleValue();
    }

    @Override
    public final long getLongValue() {
        return longFlag.get().longValue();
    }

    /**
     * Reads intFlag, which is a Flag<Long>, so this getter returns a long despite its name.
     */
    @Override
    public final long getIntValue() {
        return intFlag.get().longValue();
    }

    @Override
    public final String getStringValue() {
        return stringFlag.get();
    }

    static {
        // All five flags share one factory bound to the measurement configuration; each gets a
        // name and a second argument, such as -3.0 for the double flag.
        FlagFactory factory = new FlagFactory(ConfigUtils.configFor("com.google.android.gms.measurement"));
        booleanFlag = factory.getBooleanFlag("measurement.test.boolean_flag", false);
        doubleFlag = factory.getDoubleFlag("measurement.test.double_flag", -3.0d);
        intFlag = factory.getLongFlag("measurement.test.int_flag", -2L);
        longFlag = factory.getLongFlag("measurement.test.long_flag", -1L);
        stringFlag = factory.getStringFlag("measurement.test.string_flag", "---");
    }
}
