/*
 * Decides whether a device firmware version is new enough for a command, and compares firmware
 * version strings. isVersionCompatible maps the command type, and for family commands the firmware
 * prefix, to a minimum version and checks the current version against it with compareVersions.
 * That comparison ranks two boot builds below the almost_press2.2 build and otherwise compares
 * part by part. Two small helpers choose a short code from watch type and firmware, and derive a
 * flag from a vibration mode.
 */
package unnamed;

import android.text.TextUtils;

import java.math.BigInteger;

public class VersionUtils {
    public static boolean isVersionCompatible(String currentVersion, String modelVersion, BaseCommand command) {
        boolean result = true;
        // Empty versions or a null command give false; a command type with no listed minimum falls
        // through to true.
        if (!TextUtils.isEmpty(currentVersion) && !TextUtils.isEmpty(modelVersion) && command != null) {
            String minimumVerion = null;
            int clockState;
            if (command instanceof LatestFeatureCommand) {
                minimumVerion = "0.0.50r";
            } else if (command instanceof PressFeatureCommand) {
                minimumVerion = "0.0.28x.almost_press2.2";
            } else if (command instanceof PressConfigCommand) {
                minimumVerion = "0.0.28x.almost_press2.2";
            } else if (command instanceof SetClockStateCommand) {
                clockState = ((SetClockStateCommand)command).clockState;
                // Clock state 2 needs a newer firmware than the other clock states.
                if (2 == clockState) {
                    minimumVerion = "0.0.43r";
                } else {
                    minimumVerion = "0.0.28x.almost_press2.2";
                }
            } else if (command instanceof PressModeCommand) {
                minimumVerion = "0.0.28x.almost_press2.2";
            } else if (command instanceof FamilyFeatureCommand || command instanceof FamilyConfigCommand) {
                if (currentVersion.startsWith("FL")) {
                    minimumVerion = "FL2.1.4r";
                } else if (currentVersion.startsWith("SV")) {
                    minimumVerion = "SV0.1.11r";
                } else if (currentVersion.startsWith("S2")) {
                    minimumVerion = "S21.1.14r";
                } else if (currentVersion.startsWith("B0")) {
                    minimumVerion = "B00.0.41";
                } else if (currentVersion.startsWith("C11.1")) {
                    minimumVerion = "C11.1.0.35r.v3";
                } else if (currentVersion.startsWith("HW")) {
                    minimumVerion = "HW0.0.0.10r.yosemite.v2";
                } else {
                    if (!currentVersion.startsWith("HM")) {
                        return false;
                    }
                    minimumVerion = "HM0.0.0.15r.evlaria";
                }
            }

            if (minimumVerion == null) {
                return result;
            } else {
                // Runs of digits compare as numbers, so "0.0.9r" counts as older than "0.0.50r".
                clockState = compareVersions(currentVersion, minimumVerion);
                // Equal versions pass; only a result below zero fails.
                result = clockState < 0 ? false : true;
                return result;
            }
        } else {
            return false;
        }
    }

    public static int compareVersions(String version1, String version2) {
        // Without this rule the part comparison would rank boot2_prod above almost_press2.2,
        // because "x.boot" sorts after "x.almost_press"; these builds are forced below it in both
        // argument orders.
        if ((version1.equalsIgnoreCase("0.0.28x.boot2_prod") || version1.equalsIgnoreCase("0.0.28x.boot2_prod_ota")) && version2.equalsIgnoreCase("0.0.28x.almost_press2.2")) {
            return -1;
        } else {
            return version1.equalsIgnoreCase("0.0.28x.almost_press2.2") && (version2.equalsIgnoreCase("0.0.28x.boot2_prod") || version2.equalsIgnoreCase("0.0.28x.boot2_prod_ota")) ? 1 : compareParts(version1, version2);
        }
    }

    /** Compares runs of digits by their value and the text between them ignoring case. */
    private static int compareParts(String version1, String version2) {
        // Splits at every digit/non-digit boundary; e.g. "0.0.50r" becomes 0, ".", 0, ".", 50,
        // "r".
        String[] parts1 = version1.split("(?<=\\d)(?=\\D)|(?<=\\D)(?=\\d)");
        String[] parts2 = version2.split("(?<=\\d)(?=\\D)|(?<=\\D)(?=\\d)");
        for (int i = 0; i < parts1.length && i < parts2.length; i++) {
            // Digit runs use BigInteger, so long runs cannot overflow; other runs compare
            // lexically ignoring case.
            int diff = parts1[i].matches("\\d+") && parts2[i].matches("\\d+") ? new BigInteger(parts1[i]).compareTo(new BigInteger(parts2[i])) : parts1[i].compareToIgnoreCase(parts2[i]);
            if (diff != 0) {
                return diff;
            }
        }
        // When one list is a prefix of the other, the longer one ranks higher; e.g. "1.2" against
        // "1.2.1" gives 3 − 5 = −2.
        return parts1.length - parts2.length;
    }

    public static short getVersionCode(int watchType, String fwVersion) {
        // Watch type 3 gets one of two codes depending on whether the firmware is at least
        // FL2.2.8r; every other type gets the third code.
        return 3 == watchType ? compareVersions(fwVersion, "FL2.2.8r") >= 0 ? (short) -28943 : (short) -28944 : (short) -29184;
    }

    public static boolean adjustFlag(boolean capabilities, int vibrationMode, String ext) {
        // Modes 8 and 10 invert capabilities, mode 3 passes it through, and every other mode
        // returns true.
        return 8 != vibrationMode && 10 != vibrationMode ? (3 == vibrationMode ? capabilities : true) : !capabilities;
    }
}
