/*
 * Gives static access to FeatureFlags through a shared instance; by default its provider wraps a
 * ReferrerFlags value. isEnabled and isOverridden read the flags again on each call.
 */
package unnamed;

public final class ConfigGate implements Provider3 {

    public static ConfigGate instance = new ConfigGate();
    public final Provider3<FeatureFlags> flags;

    public ConfigGate(Provider3<FeatureFlags> flags) {
        this.flags = SupplierUtils.wrap(flags);
    }

    public ConfigGate() {
        this(SupplierUtils.ofValue(new ReferrerFlags()));
    }

    public static boolean isEnabled() {
        // The cast is needed because get returns Object through the raw Provider3 type.
        return ((FeatureFlags) instance.get()).isEnabled();
    }

    public static boolean isOverridden() {
        return ((FeatureFlags) instance.get()).isOverridden();
    }


    @Override
    public final Object get() {
        return flags.get();
    }
}
