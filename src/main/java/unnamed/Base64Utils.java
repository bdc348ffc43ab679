/*
 * Base64-encodes byte arrays with the Android encoder and returns null for null input.
 */
package unnamed;

import android.util.Base64;

public final class Base64Utils
{
    public static String encodeBase64(final byte[] array) {
        if (array == null) {
            return null;
        }
        return Base64.encodeToString(array, 0);
    }
    
    public static String encodeBase64UrlSafe(final byte[] array) {
        if (array == null) {
            return null;
        }
        // Flag 10 is URL_SAFE plus NO_WRAP, so the output uses the URL-safe alphabet and has no
        // line breaks.
        return Base64.encodeToString(array, 10);
    }
    
    public static String encodeBase64UrlSafeNoPadding(final byte[] array) {
        if (array == null) {
            return null;
        }
        // Flag 11 also sets NO_PADDING, which drops the trailing '=' characters.
        return Base64.encodeToString(array, 11);
    }
}
