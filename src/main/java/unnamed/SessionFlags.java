/*
 * Exposes the measurement session check-on-reset flag, default true, created once at class load
 * from the measurement package's configuration together with two more session flags.
 */
package unnamed;

public final class SessionFlags implements FlagSource {
    public static final Flag<Boolean> checkOnResetFlag;

    static {
        FeatureFlags2 flagFactory = new FeatureFlags2(ConfigUtils.forPackage("com.google.android.gms.measurement"));
        checkOnResetFlag = flagFactory.getBooleanFlag("measurement.client.sessions.check_on_reset_and_enable2", true);
        flagFactory.getBooleanFlag("measurement.client.sessions.check_on_startup", true);
        flagFactory.getBooleanFlag("measurement.client.sessions.start_session_before_view_screen", true);
    }

    @Override
    public final boolean isCompiled() {
        return true;
    }

    @Override
    public final boolean isCheckOnResetEnabled() {
        return (Boolean)checkOnResetFlag.get();
    }
}
