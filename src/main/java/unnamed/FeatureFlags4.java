/*
 * Gives a shared static instance that supplies a StatusChecker through a provider wrapped by
 * SupplierUtils.memoize. The two static helpers read isReady and isSupported from that checker.
 * The default constructor uses a fixed new AppSettingsModule as the source.
 */
package unnamed;

public final class FeatureFlags4 implements Provider3<StatusChecker> {
  /**
   * Public and not final, so replacing it changes what both static helpers consult.
   */
  public static FeatureFlags4 instance = new FeatureFlags4();

  public final Provider3<StatusChecker> provider;

  public FeatureFlags4(Provider3<StatusChecker> provider) {
    this.provider = SupplierUtils.memoize(provider);
  }

  public FeatureFlags4() {
    this(SupplierUtils.ofValue(new AppSettingsModule()));
  }

  public static boolean isFeatureEnabled() {
    return instance.get().isReady();
  }

  public static boolean isExperimentEnabled() {
    return instance.get().isSupported();
  }

  @Override
  public final StatusChecker get() {
    return provider.get();
  }
}
