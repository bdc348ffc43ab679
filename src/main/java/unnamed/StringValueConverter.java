/*
 * Flag with a string default whose convert keeps String values and turns any other value,
 * including null, into null.
 */
package unnamed;

public final class StringValueConverter extends Flag {

    public StringValueConverter(FeatureFlags2 flag, String packageName, String defaultValue) {
        super(flag, packageName, defaultValue, null);
    }

    @Override
    public final Object convert(Object value) {
        return value instanceof String ? (String) value : null;
    }
}
