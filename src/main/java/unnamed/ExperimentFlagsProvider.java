package unnamed;

/** Supplies an instance of {@link EnabledCheck} based on the provided factory. */
public final class ExperimentFlagsProvider implements Provider3 {

    public final Provider3<EnabledCheck> provider;

    public ExperimentFlagsProvider(Provider3<EnabledCheck> provider) {
        // The given provider is stored wrapped, and get delegates to the wrapper.
        this.provider = SupplierUtils.wrapSerializableSupplier(provider);
    }

    public ExperimentFlagsProvider() {
        this(SupplierUtils.wrapSerializableSupplier(new ExperimentFlagsFactory()));
    }

    @Override
    public final Object get() {
        return provider.get();
    }

    // Shared instance used by isEnabled().
    public static ExperimentFlagsProvider INSTANCE = new ExperimentFlagsProvider();

    public static boolean isEnabled() {
        // Reads through INSTANCE on every call, so replacing INSTANCE changes the result.
        return ((EnabledCheck) INSTANCE.get()).isEnabled();
    }
}
