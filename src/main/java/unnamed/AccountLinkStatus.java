/*
 * Turns an integer account-link status code into a short English description; the codes handled
 * are -2 and 0 through 4, and any other value, including -1, yields "Unknown".
 */
package unnamed;

public class AccountLinkStatus {
    public static String describeLinkStatus(int status) {
        switch (status) {
            case -2:
                return "Deactivated";
            case 0:
                return "Already linked to another account";
            case 1:
                return "Never linked to any account";
            case 2:
                return "Used to linked to current account";
            case 3:
                return "Used to linked to another account";
            case 4:
                return "Already linked to current account";
            default:
                return "Unknown";
        }
    }
}
