/*
 * Serves a Toggle through a wrapped Provider3, with a static default instance whose current Toggle
 * answers the static isEnabled check.
 */
package unnamed;

public final class ExperimentProvider implements Provider3 {
    /**
     * isEnabled reads this field on each call, so reassigning it changes the result.
     */
    public static ExperimentProvider instance = new ExperimentProvider();
    public final Provider3<Toggle> provider;

    public ExperimentProvider(Provider3<Toggle> provider2) {
        this.provider = SupplierUtils.wrapSerializableSupplier(provider2);
    }

    public static boolean isEnabled() {
        return ((Toggle) instance.get()).isEnabled();
    }

    @Override
    public final Object get() {
        return (Toggle) this.provider.get();
    }

    public ExperimentProvider() {
        this(SupplierUtils.wrapSerializableSupplier(new ToggleSupplier()));
    }
}
