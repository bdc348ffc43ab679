/*
 * Supplies a FlagConfig through a wrapped serializable supplier. The shared INSTANCE is built on a
 * FlagConfigFactory, and the static isEnabled reads the flag from whatever that instance returns.
 */
package unnamed;

public final class ConfigProvider2 implements Provider3 {
    public static ConfigProvider2 INSTANCE = new ConfigProvider2();
    public final Provider3<FlagConfig> provider;

    public ConfigProvider2(Provider3<FlagConfig> provider) {
        this.provider = SupplierUtils.wrapSerializableSupplier(provider);
    }

    public ConfigProvider2() {
        this(SupplierUtils.wrapSerializableSupplier(new FlagConfigFactory()));
    }

    @Override
    public final Object get() {
        // The cast makes a supplier that yields anything other than a FlagConfig fail here with
        // ClassCastException.
        return (FlagConfig)provider.get();
    }

    public static boolean isEnabled() {
        return ((FlagConfig)INSTANCE.get()).isEnabled();
    }
}
