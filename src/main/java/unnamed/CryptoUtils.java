// Stand-in for the app's key decryption. The keys stay hidden: this decodes nothing, and whatever
// it is handed, the configuration it gives back is empty (a JSON object with no keys), so
// NativeLoader.getConfig() has every key unset.
package unnamed;

public class CryptoUtils {
    private static final String EMPTY_CONFIGURATION = "{}";

    private CryptoUtils() {
    }

    public static String[] splitSegments(String data) {
        return new String[]{"", "", ""};
    }

    public static String unwrapData(String data) {
        return "";
    }

    public static String decrypt(String data, byte[] key, byte[] iv, byte[] salt) {
        return EMPTY_CONFIGURATION;
    }
}
