package unnamed;

/**
 * Words for the in-app billing response codes: the store's own (0 to 8) and the helper's
 * (-1000 and below).
 */
public class ResponseCodes {
    private static final String[] STORE_CODES = {
            "0:OK",
            "1:User Canceled",
            "2:Service Unavailable",
            "3:Billing Unavailable",
            "4:Item unavailable",
            "5:Developer Error",
            "6:Error",
            "7:Item Already Owned",
            "8:Item not owned"
    };

    private static final String[] HELPER_CODES = {
            "0:OK",
            "-1001:Remote exception during initialization",
            "-1002:Bad response received",
            "-1003:Purchase signature verification failed",
            "-1004:Send intent failed",
            "-1005:User cancelled",
            "-1006:Unknown purchase response",
            "-1007:Missing token",
            "-1008:Unknown error",
            "-1009:Subscriptions not available",
            "-1010:Invalid consumption attempt"
    };

    private ResponseCodes() {
    }

    public static String getDescription(int code) {
        if (code <= -1000) {
            int index = -1000 - code;
            if (index < HELPER_CODES.length) {
                return HELPER_CODES[index];
            }
            return code + ":Unknown IAB Helper Error";
        }
        if (code < 0 || code >= STORE_CODES.length) {
            return code + ":Unknown";
        }
        return STORE_CODES[code];
    }
}
