// Stand-in for the app's key decryption. The keys stay hidden: this decodes nothing, and every
// call refuses, so NativeLoader.loadConfig() catches the failure and gives no configuration.
package unnamed;

public class CryptoUtils {
    private CryptoUtils() {
    }

    public static String[] splitSegments(String data) {
        throw new UnsupportedOperationException("key decryption is not part of this build");
    }

    public static String unwrapData(String data) {
        throw new UnsupportedOperationException("key decryption is not part of this build");
    }

    public static String decrypt(String data, byte[] key, byte[] iv, byte[] salt) {
        throw new UnsupportedOperationException("key decryption is not part of this build");
    }
}
