/*
 * Each constructor fills one role and leaves the other fields null. As a result, get() is only
 * usable on instances from the clock form, and run() only on instances from the scheduler form.
 * provideValue can also be called directly with a clock; it passes the clock to Converters.convert
 * and checks the result for null before returning it.
 */
package unnamed;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Provides a converter made from the clock on each get(). Made with a scheduler and data instead,
 * it is the deferred task whose run() passes both to UploadScheduler.runTask.
 */
public final class ProviderFactory implements Factory<ConverterImpl>, Resolver.Task
{
    public final Provider<Clock2> clockProvider;
    public final UploadScheduler scheduler;
    public final EntityData data;

    public ProviderFactory(Provider<Clock2> clockProvider)
    {
        this.clockProvider = clockProvider;
        this.scheduler = null;
        this.data = null;
    }

    public ProviderFactory(UploadScheduler uploadScheduler, EntityData entityData) {
        this.clockProvider = null;
        this.scheduler = uploadScheduler;
        this.data = entityData;
    }

    public static ProviderFactory create(Provider<Clock2> clockProvider)
    {
        return new ProviderFactory(clockProvider);
    }

    public static Resolver.Task create(UploadScheduler uploadScheduler, EntityData entityData) {
        return new ProviderFactory(uploadScheduler, entityData);
    }

    public static ConverterImpl provideValue(Clock2 clock)
    {
        ConverterImpl converter = Converters.convert(clock);
        Preconditions4.checkNotNull(converter, "Cannot return null from a non-@Nullable @Provides method");
        return converter;
    }

    @Override
    public ConverterImpl get()
    {
        return provideValue(clockProvider.get());
    }

    @Override
    public Object run() {
        // runTask is called statically with this instance's scheduler and data, and its result
        // becomes run()'s result.
        return UploadScheduler.runTask(this.scheduler, this.data);
    }
}
