/*
 * Shared holder of FeatureConfig: the supplier given, or one returning a MeasurementFlags2, is
 * wrapped by SupplierFactory.memoize. isEnabled and isActive read their flags from the static
 * instance.
 */
package unnamed;

public final class FeatureConfigHolder implements ValueSupplier {
	public static FeatureConfigHolder instance = new FeatureConfigHolder();

	public final ValueSupplier<FeatureConfig> provider;

	public FeatureConfigHolder(ValueSupplier<FeatureConfig> provider) {
		this.provider = SupplierFactory.memoize(provider);
	}

	public FeatureConfigHolder() {
		this(SupplierFactory.ofInstance(new MeasurementFlags2()));
	}

	public static boolean isEnabled() {
		return ((FeatureConfig) instance.get()).isEnabled();
	}

	public static boolean isActive() {
		return ((FeatureConfig) instance.get()).isActive();
	}

	@Override public final Object get() {
		return provider.get();
	}
}
