/*
 * Supplies ConfigSettings through a delegate wrapped by ProviderUtils.wrapSerializableSupplier;
 * the shared INSTANCE is built from ConfigSettingsDefaults, and the static isEnabled reads its
 * flag from whatever that instance's get returns.
 */
package unnamed;

public final class ConfigProvider3 implements Provider3 {
    public static ConfigProvider3 INSTANCE = new ConfigProvider3();

    public static boolean isEnabled() {
        return ((ConfigSettings) INSTANCE.get()).isEnabled();
    }

    public final Provider3<ConfigSettings> delegate;

    public ConfigProvider3(Provider3<ConfigSettings> delegate) {
        this.delegate = ProviderUtils.wrapSerializableSupplier(delegate);
    }

    public ConfigProvider3() {
        this(ProviderUtils.wrapSerializableSupplier(new ConfigSettingsDefaults()));
    }

    @Override
    public final Object get() {
        return (ConfigSettings) delegate.get();
    }
}
