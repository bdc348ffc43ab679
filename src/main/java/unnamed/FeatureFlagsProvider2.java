/*
 * Serves an ElapsedTimer through a shared singleton, whose static methods report whether the timer
 * is running and how much time has elapsed. Both statics call the singleton's get, which delegates
 * to the wrapped supplier; the cast fails if the supplier yields another type.
 */
package unnamed;

public final class FeatureFlagsProvider2 implements Provider3 {

    public static FeatureFlagsProvider2 instance = new FeatureFlagsProvider2();

    public final Provider3<ElapsedTimer> flags;

    public FeatureFlagsProvider2(Provider3<ElapsedTimer> flags) {
        this.flags = SupplierUtils.wrapSerializableSupplier(flags);
    }

    public FeatureFlagsProvider2() {
        this(SupplierUtils.wrapSerializableSupplier(new ElapsedTimerProvider()));
    }

    public static boolean isFeatureEnabled() {
        return ((ElapsedTimer) instance.get()).isRunning();
    }

    public static long getFeatureValue() {
        return ((ElapsedTimer) instance.get()).getElapsed();
    }

    @Override
    public final Object get() {
        return flags.get();
    }
}
