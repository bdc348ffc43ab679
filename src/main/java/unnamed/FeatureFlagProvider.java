/*
 * Supplies a FeatureFlag through a shared static instance backed by a DefaultFeatureFlagSource,
 * and isEnabled reports that flag's state.
 */
package unnamed;

public final class FeatureFlagProvider
        implements Provider3 {
    public static FeatureFlagProvider INSTANCE = new FeatureFlagProvider();
    public final Provider3<FeatureFlag> provider;

    public FeatureFlagProvider(final Provider3<FeatureFlag> delegate) {
        this.provider = SupplierUtils.wrapSerializableSupplier(delegate);
    }

    public FeatureFlagProvider() {
        // The default source goes through wrapSerializableSupplier here and again in the
        // delegating constructor.
        this(SupplierUtils.wrapSerializableSupplier(new DefaultFeatureFlagSource()));
    }

    public static boolean isEnabled() {
        return ((FeatureFlag) INSTANCE.get()).isEnabled();
    }

    @Override
    public final Object get() {
        return (FeatureFlag) this.provider.get();
    }
}
