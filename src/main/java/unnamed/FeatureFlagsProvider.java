/*
 * Exposes a shared ConnectionStatus through a provider, with static helpers that query INSTANCE on
 * every call.
 */
package unnamed;

public final class FeatureFlagsProvider implements Provider3 {
    public static FeatureFlagsProvider INSTANCE = new FeatureFlagsProvider();
    public final Provider3<ConnectionStatus> provider;

    public FeatureFlagsProvider(Provider3<ConnectionStatus> provider) {
        this.provider = Providers.wrapSerializableSupplier(provider);
    }

    /**
     * Each helper reads one status: isPremium returns isReady, isTrialActive isActive,
     * isOfflineMode isPaused and isDebugEnabled isConnected.
     */
    public static boolean isPremium() {
        return ((ConnectionStatus) INSTANCE.get()).isReady();
    }

    public static boolean isTrialActive() {
        return ((ConnectionStatus) INSTANCE.get()).isActive();
    }

    public static boolean isOfflineMode() {
        return ((ConnectionStatus) INSTANCE.get()).isPaused();
    }

    public static boolean isDebugEnabled() {
        return ((ConnectionStatus) INSTANCE.get()).isConnected();
    }

    @Override
    public final Object get() {
        return (ConnectionStatus) this.provider.get();
    }

    public FeatureFlagsProvider() {
        this(Providers.ofValue(new DefaultFeatureFlagsSource()));
    }
}
