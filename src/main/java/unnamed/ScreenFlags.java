/*
 * Exposes two measurement screen-reporting flags, both read from the measurement package's
 * configuration with a default of true. The flags are created once when the class loads and shared
 * by every instance; each getter unboxes the flag's current value.
 */
package unnamed;

public final class ScreenFlags implements ScreenFlagSource {
    public static final Flag<Boolean> manualScreenViewFlag;
    public static final Flag<Boolean> disableAutomaticReportingFlag;

    static {
        FeatureFlags2 flagFactory = new FeatureFlags2(ConfigUtils.forPackage("com.google.android.gms.measurement"));
        manualScreenViewFlag = flagFactory.getBooleanFlag("measurement.sdk.screen.manual_screen_view_logging", true);
        disableAutomaticReportingFlag = flagFactory.getBooleanFlag("measurement.sdk.screen.disabling_automatic_reporting", true);
    }

    @Override
    public final boolean isCompiled() {
        return true;
    }

    @Override
    public final boolean isManualScreenViewLoggingEnabled() {
        // Unboxing throws NullPointerException if the flag yields null.
        return (Boolean)manualScreenViewFlag.get();
    }


    @Override
    public final boolean isAutomaticReportingDisabled() {
        return (Boolean)disableAutomaticReportingFlag.get();
    }
}
