/*
 * Shared holder of ConfigValues: the supplier passed in, or one returning a DefaultConfigValues,
 * is wrapped by SupplierFactory.memoize, and isEnabled reads the flag from the static instance.
 */
package unnamed;

public final class ConfigValuesHolder implements ValueSupplier {
	public static ConfigValuesHolder instance = new ConfigValuesHolder();

	public final ValueSupplier<ConfigValues> provider;

	public ConfigValuesHolder(ValueSupplier<ConfigValues> provider) {
		this.provider = SupplierFactory.memoize(provider);
	}

	public ConfigValuesHolder() {
		this(SupplierFactory.ofInstance(new DefaultConfigValues()));
	}

	public static boolean isEnabled() {
		return ((ConfigValues) instance.get()).isEnabled();
	}

	@Override public final Object get() {
		return provider.get();
	}
}
