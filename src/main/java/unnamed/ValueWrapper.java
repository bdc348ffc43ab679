/*
 * Wraps a fixed value as a Converter2. Each convert call registers the value with the given
 * locator through ProviderKey, then returns it unchanged.
 */
package unnamed;

public final class ValueWrapper implements Converter2 {

    public final Object value;

    public ValueWrapper(Object value) {
        this.value = value;
    }

    public static Converter2 wrap(Object value) {
        return new ValueWrapper(value);
    }

    @Override
    public Object convert(ServiceLocator locator) {
        ProviderKey.register(value, locator);
        return value;
    }
}
