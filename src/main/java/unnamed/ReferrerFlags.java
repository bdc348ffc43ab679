/*
 * Registers measurement flags under a package-scoped prefix when the class loads and exposes the
 * delayed install-referrer boolean, which defaults to false.
 */
package unnamed;

public final class ReferrerFlags implements FeatureFlags {

    public static final Flag<Boolean> delayedInstallFlag;

    static {
        FlagFactory flagFactory = new FlagFactory(ConfigPrefix.forPackage("com.google.android.gms.measurement"));

        delayedInstallFlag = flagFactory.getBooleanFlag(
                "measurement.sdk.referrer.delayed_install_referrer_api", false);
        // The returned long flag is not kept; only the boolean flag is read afterwards.
        flagFactory.getLongFlag("measurement.id.sdk.referrer.delayed_install_referrer_api", 0L);
    }

    @Override
    public final boolean isOverridden() {
        // isOverridden reports the flag's value, while isEnabled is constantly true.
        return delayedInstallFlag.getValue();
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }
}
