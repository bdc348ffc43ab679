/*
 * Supplies a FlagSource, SessionFlags by default, through a wrapped provider, with static
 * shortcuts that read the enabled and active flags from the shared INSTANCE.
 */
package unnamed;

public final class SleepConfigHolder implements Provider {
    public final Provider<FlagSource> provider;

    /**
     * Not final; replacing it redirects both static shortcuts.
     */
    public static SleepConfigHolder INSTANCE = new SleepConfigHolder();

    public SleepConfigHolder() {
        this(SupplierUtils.ofValue(new SessionFlags()));
    }

    public SleepConfigHolder(Provider<FlagSource> provider) {
        this.provider = SupplierUtils.wrapSerializableSupplier(provider);
    }

    public static boolean isSleepEnabledStatic() {
        return ((FlagSource) INSTANCE.get()).isEnabled();
    }

    public static boolean isSleepActiveStatic() {
        return ((FlagSource) INSTANCE.get()).isActive();
    }

    @Override
    public final Object get() {
        return (FlagSource) provider.get();
    }
}
