/*
 * Supplies StatusFlags through a delegate wrapped by ProviderUtils.wrapSerializableSupplier; the
 * shared INSTANCE is built from StatusFlagsDefaults. The static isEnabled and isDebugEnabled each
 * read their flag from a fresh get on that instance.
 */
package unnamed;

public final class SettingsProvider implements Provider3 {
    public static SettingsProvider INSTANCE = new SettingsProvider();

    public static boolean isEnabled() {
        return ((StatusFlags) INSTANCE.get()).isEnabled();
    }

    public static boolean isDebugEnabled() {
        return ((StatusFlags) INSTANCE.get()).isDebugEnabled();
    }

    public final Provider3<StatusFlags> delegate;

    public SettingsProvider(Provider3<StatusFlags> delegate) {
        this.delegate = ProviderUtils.wrapSerializableSupplier(delegate);
    }

    public SettingsProvider() {
        this(ProviderUtils.wrapSerializableSupplier(new StatusFlagsDefaults()));
    }

    @Override
    public final Object get() {
        return (StatusFlags) delegate.get();
    }
}
