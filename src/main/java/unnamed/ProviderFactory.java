package unnamed;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProviderFactory implements Factory<ConverterImpl>
{
    public final Provider<Clock2> clockProvider;

    public ProviderFactory(Provider<Clock2> clockProvider)
    {
        this.clockProvider = clockProvider;
    }

    public static ProviderFactory create(Provider<Clock2> clockProvider)
    {
        return new ProviderFactory(clockProvider);
    }

    public static ConverterImpl provideValue(Clock2 clock)
    {
        ConverterImpl converter = Converters.convert(clock);
        // Converters.convert must not return null. A null fails here with this message rather than
        // being injected.
        Preconditions4.checkNotNull(converter, "Cannot return null from a non-@Nullable @Provides method");
        return converter;
    }

    @Override
    public ConverterImpl get()
    {
        // The converter is produced from the clock's current value on every get(). Nothing is
        // cached here.
        return provideValue(clockProvider.get());
    }
}
