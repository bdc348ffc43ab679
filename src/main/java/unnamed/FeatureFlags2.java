/*
 * Holds a flag source's uri, namespace and prefix and creates typed Flag objects from it. Each
 * getter passes this source, the key and the default to Flag.create.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

public final class FeatureFlags2 {
    public final String namespace;
    public final Uri uri;

    public final String prefix;

    public FeatureFlags2(Uri uri) {
        // Uses no name, an empty namespace and prefix, every boolean false and no converter.
        this(null, uri, "", "", false, false, false, false, null);
    }

    public final Flag<Boolean> getBooleanFlag(String key, boolean defaultValue) {
        return Flag.create(this, key, defaultValue);
    }

    public final Flag<Long> getLongFlag(String key, long defaultValue) {
        return Flag.create(this, key, defaultValue);
    }

    public final Flag<Double> getDoubleFlag(String key, double defaultValue) {
        return Flag.create(this, key, defaultValue);
    }

    public final Flag<String> getStringFlag(String key, String defaultValue) {
        return Flag.create(this, key, defaultValue);
    }

    public FeatureFlags2(String name, Uri uri, String namespace, String prefix, boolean isStatic, boolean isCompactStorage, boolean isBypassable, boolean isEncryptedStorage, Converter<Context, Boolean> converter) {
        this.uri = uri;
        this.namespace = namespace;
        this.prefix = prefix;
    }
}
