/*
 * Reads FlagsConfig values through a shared default instance whose provider yields a FlagsModule,
 * and the static checks cast get() to FlagsConfig.
 */
package unnamed;

/** Provides access to the experiment flags. */
public final class ExperimentFlags implements Provider {

  public static ExperimentFlags INSTANCE = new ExperimentFlags();

  public final Provider<FlagsConfig> provider;

  public ExperimentFlags(Provider<FlagsConfig> provider) {
    // Any supplied provider is wrapped by SupplierUtils before it is stored.
    this.provider = SupplierUtils.wrapSerializableSupplier(provider);
  }

  public ExperimentFlags() {
    this(SupplierUtils.ofValue(new FlagsModule()));
  }

  public static boolean isEnabled() {
    return ((FlagsConfig) INSTANCE.get()).isEnabled();
  }

  public static boolean isLoggingEnabled() {
    return ((FlagsConfig) INSTANCE.get()).isLoggingEnabled();
  }

  @Override
  public final Object get() {
    return provider.get();
  }
}
