/*
 * Serves a FlagConfig through a wrapped Provider3, with a static default instance behind the two
 * static flag checks. Each static check calls get on that instance and reads one flag from the
 * FlagConfig it returns.
 */
package unnamed;

public final class ConfigProvider implements Provider3 {
    /**
     * Both static checks read this field on every call, so reassigning it changes what they
     * return.
     */
    public static ConfigProvider instance = new ConfigProvider();
    public final Provider3<FlagConfig> provider;

    public ConfigProvider(Provider3<FlagConfig> provider2) {
        this.provider = SupplierUtils.wrapSerializableSupplier(provider2);
    }

    public static boolean isRemoteFlagOn() {
        return ((FlagConfig) instance.get()).isRemoteFlagOn();
    }

    public static boolean isLocalFlagOn() {
        return ((FlagConfig) instance.get()).isLocalFlagOn();
    }

    @Override
    public final Object get() {
        return (FlagConfig) this.provider.get();
    }

    public ConfigProvider() {
        this(SupplierUtils.wrapSerializableSupplier(new FlagConfigSupplier()));
    }
}
