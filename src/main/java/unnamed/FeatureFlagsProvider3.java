package unnamed;

/** Supplies an instance of {@link FeatureFlags3} based on the provided factory. */
public final class FeatureFlagsProvider3 implements Provider3 {

    public final Provider3<FeatureFlags3> provider;

    /**
     * Creates a {@link Provider3} that wraps the given one.
     */
    public FeatureFlagsProvider3(Provider3<FeatureFlags3> provider) {
        // The given provider is stored wrapped, and get delegates to the wrapper.
        this.provider = SupplierUtils.wrapSerializableSupplier(provider);
    }

    public FeatureFlagsProvider3() {
        this(SupplierUtils.wrapSerializableSupplier(new FeatureFlagsFactory()));
    }

    @Override
    public final Object get() {
        return this.provider.get();
    }

    // Shared instance used by isEnabled().
    public static FeatureFlagsProvider3 INSTANCE = new FeatureFlagsProvider3();

    public static boolean isEnabled() {
        // Reads through INSTANCE on every call, so replacing INSTANCE changes the result.
        return ((FeatureFlags3) INSTANCE.get()).isEnabled();
    }

}
