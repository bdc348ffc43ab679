/*
 * Returns the running Kotlin standard library version as a string, or null when the KotlinVersion
 * class cannot be loaded.
 */
package unnamed;

import kotlin.KotlinVersion;

public final class KotlinVersionProvider {
    public static String getKotlinVersion() {
        try {
            return KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
