/*
 * Exposes a measurement feature toggle. The static initializer builds two boolean flags from the
 * measurement package's config, and isEnabled returns the delete flag, which defaults to true.
 */
package unnamed;

public final class AndroidIdFeature
        implements FeatureToggle {
    public static final Flag<Boolean> ANDROID_ID_DELETE_FLAG;

    static {
        FeatureFlags2 featureFlags = new FeatureFlags2(ConfigUtils.forPackage("com.google.android.gms.measurement"));
        ANDROID_ID_DELETE_FLAG = featureFlags.getBooleanFlag("measurement.androidId.delete_feature", true);

        featureFlags.getBooleanFlag("measurement.log_androidId_enabled", false);
    }

    @Override
    public final boolean isEnabled() {
        return ANDROID_ID_DELETE_FLAG.getValue().booleanValue();
    }
}
