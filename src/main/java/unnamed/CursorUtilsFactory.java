/*
 * Dagger factory that builds a fresh CursorUtils on every get call, from two Clock2 values, a
 * CacheConfig and a DatabaseSchema taken from its four providers.
 */
package unnamed;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CursorUtilsFactory
        implements Factory<CursorUtils> {
    public final Provider<Clock2> firstClockProvider;
    public final Provider<Clock2> secondClockProvider;
    public final Provider<CacheConfig> configProvider;
    public final Provider<DatabaseSchema> schemaProvider;

    public CursorUtilsFactory(Provider<Clock2> firstClockProvider, Provider<Clock2> secondClockProvider, Provider<CacheConfig> configProvider, Provider<DatabaseSchema> schemaProvider) {
        this.firstClockProvider = firstClockProvider;
        this.secondClockProvider = secondClockProvider;
        this.configProvider = configProvider;
        this.schemaProvider = schemaProvider;
    }

    public static CursorUtilsFactory create(Provider<Clock2> firstClockProvider, Provider<Clock2> secondClockProvider, Provider<CacheConfig> configProvider, Provider<DatabaseSchema> schemaProvider) {
        return new CursorUtilsFactory(firstClockProvider, secondClockProvider, configProvider, schemaProvider);
    }

    @Override
    public CursorUtils get() {
        // Every call asks each provider again, so whether instances are shared depends on how
        // those providers are scoped. The first clock provider feeds the first constructor
        // argument and the second feeds the second, so swapping them swaps the clocks.
        return new CursorUtils(this.firstClockProvider.get(), this.secondClockProvider.get(), this.configProvider.get(), this.schemaProvider.get());
    }
}
