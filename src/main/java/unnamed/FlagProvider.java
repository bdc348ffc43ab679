/*
 * Supplies an availability check through a wrapped provider. The shared instance wraps a fixed
 * DefaultAvailabilityCheck, and isEnabled reads that instance.
 */
package unnamed;

public final class FlagProvider implements Provider3 {

  public final Provider3<AvailabilityCheck> provider;
  public static FlagProvider INSTANCE = new FlagProvider();

  public FlagProvider(Provider3<AvailabilityCheck> delegate) {
    this.provider = Providers.wrapSerializableSupplier(delegate);
  }

  public FlagProvider() {
    this(Providers.ofValue(new DefaultAvailabilityCheck()));
  }

  public static boolean isEnabled() {
    // The cast assumes the delegate yields an AvailabilityCheck; any other object throws
    // ClassCastException.
    return ((AvailabilityCheck) INSTANCE.get()).isAvailable();
  }

  @Override
  public final Object get() {
    return provider.get();
  }
}
