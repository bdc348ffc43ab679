/*
 * Supplies a ScreenFlagSource through a provider wrapped by
 * SupplierUtils.wrapSerializableSupplier, and offers static shortcuts that read the enabled,
 * active and ready flags through the shared INSTANCE.
 */
package unnamed;

public final class ConfigHolder implements Provider {
    public final Provider<ScreenFlagSource> provider;

    /**
     * Not final, so assigning another holder here changes what every static shortcut reads.
     */
    public static ConfigHolder INSTANCE = new ConfigHolder();

    public ConfigHolder() {
        this(SupplierUtils.ofValue(new ScreenFlags()));
    }

    public ConfigHolder(Provider<ScreenFlagSource> provider) {
        this.provider = SupplierUtils.wrapSerializableSupplier(provider);
    }

    public static boolean isEnabledStatic() {
        return ((ScreenFlagSource) INSTANCE.get()).isEnabled();
    }

    public static boolean isActiveStatic() {
        return ((ScreenFlagSource) INSTANCE.get()).isActive();
    }

    public static boolean isReadyStatic() {
        return ((ScreenFlagSource) INSTANCE.get()).isReady();
    }

    @Override
    public final Object get() {
        return (ScreenFlagSource) provider.get();
    }
}
