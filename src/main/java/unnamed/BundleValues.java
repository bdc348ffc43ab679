/*
 * Writes a value to a Bundle under the fixed key "value" and reads typed values back, returning a
 * default when the key is absent.
 */
package unnamed;

import android.os.Bundle;

public final class BundleValues {

    public static void putValue(final Bundle bundle, final Object value) {
        if (value instanceof Double) {
            bundle.putDouble("value", (Double) value);
        } else if (value instanceof Long) {
            bundle.putLong("value", (Long) value);
        } else {
            // Any type other than Double or Long is stored as its string form, so an Integer 5
            // reads back as the String "5". A null value throws.
            bundle.putString("value", value.toString());
        }
    }

    public static <T> T getValue(final Bundle bundle, final String paramName,
                                final Class<T> type, final T defaultValue) {
        Object data = bundle.get(paramName);

        if (data == null) {
            return defaultValue;
        }

        // A stored value of the wrong type throws instead of returning the default; for example, a
        // Long read as Double.
        if (!type.isAssignableFrom(data.getClass())) {
            throw new IllegalStateException(String.format(
                    "Invalid conditional user property field type. '%s' expected [%s] but was [%s]",
                    paramName, type.getCanonicalName(), data.getClass().getCanonicalName()));
        }

        return (T) data;
    }
}
