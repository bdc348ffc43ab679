package unnamed;

import javax.inject.Provider;

/**
 * A {@link Provider} implementation that memoizes the result of another provider.
 *
 * <p>This implementation is thread safe and does not synchronize access in the case that the value
 * has already been memoized.
 */
public final class SingletonProvider<T> implements Provider<T>, Lazy<T> {

    /**
     * A private sentinel, so that a provider returning null is memoized too.
     */
    public static final Object UNINITIALIZED = new Object();

    /**
     * Wraps the given provider such that the value will be memoized.
     *
     * @param provider The provider to wrap/memoize.
     * @return An equivalent provider that will memoize the value.
     */
    public static <P extends Provider<T>, T> Provider<T> of(P provider) {
        Preconditions4.checkNotNull(provider);

        // A provider that already memoizes is returned as it is, so wrapping twice adds no layer.
        if (provider instanceof SingletonProvider) {
            return provider;
        }

        return new SingletonProvider<>(provider);
    }

    /**
     * Verifies that if the value has already been initialized then both instances are the same.
     * If they're not, something strange has happened, likely a circular dependency, and we'd
     * rather fail than return different instances.
     */
    @SuppressWarnings("unchecked")
    public static Object checkNotRecursive(Object initialValue, Object newValue) {
        boolean old = initialValue != UNINITIALIZED;

        if (old && initialValue != newValue) {
            throw new IllegalStateException(
                    "Scoped provider was invoked recursively returning different results: "
                            + initialValue
                            + " & "
                            + newValue
                            + ". This is likely due to a circular dependency.");
        }

        return newValue;
    }

    public volatile Object value = UNINITIALIZED;
    // DCL requires volatile for thread safety.
    public volatile Provider<T> provider;

    public SingletonProvider(Provider<T> provider) {
        this.provider = provider;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        // Fast path: once value is set, each call costs one volatile read and takes no lock.
        Object result = value;

        if (result == UNINITIALIZED) {
            synchronized (this) {
                // Read again under the lock, because another thread may have stored the value
                // while this one waited.
                result = value;
                if (result == UNINITIALIZED) {
                    result = provider.get();
                    value = result = checkNotRecursive(value, result);
                    // After memoizing, the provider is never read again. Dropping it lets it and
                    // whatever it references be collected.
                    provider = null;
                }
            }
        }

        return (T) result;
    }
}
