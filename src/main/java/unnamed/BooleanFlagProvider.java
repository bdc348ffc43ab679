/*
 * Exposes a shared StateHolder through a provider, with static helpers that read its active and
 * ready states from INSTANCE.
 */
package unnamed;

public final class BooleanFlagProvider implements Provider3 {
    /**
     * Not final, so the static helpers read whichever provider is assigned here at the time of the
     * call.
     */
    public static BooleanFlagProvider INSTANCE = new BooleanFlagProvider();
    public final Provider3<StateHolder> provider;

    public BooleanFlagProvider(Provider3<StateHolder> provider) {
        this.provider = Providers.wrapSerializableSupplier(provider);
    }

    public static boolean isEnabled() {
        return ((StateHolder) INSTANCE.get()).isActive();
    }

    public static boolean isReady() {
        return ((StateHolder) INSTANCE.get()).isReady();
    }

    @Override
    public final Object get() {
        return (StateHolder) this.provider.get();
    }

    public BooleanFlagProvider() {
        this(Providers.ofValue(new DefaultFlagsSource()));
    }
}
