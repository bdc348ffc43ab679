/*
 * Classifies a device model string by prefix or exact match, and each check returns false for a
 * null model. The W0W1, C0W and W0W checks upper-case the model first, so they ignore case; every
 * other check is case-sensitive.
 */
package unnamed;

public class DeviceModelChecks {
    public static boolean isW0W1(String model) {
        return model != null && model.toUpperCase().startsWith("W0W1");
    }

    public static boolean isC0W(String model) {
        return model != null && model.toUpperCase().startsWith("C0W");
    }

    public static boolean isF(String model) {
        return model != null && model.startsWith("F");
    }

    public static boolean isFL21(String model) {
        return model != null && model.equals("FL.2.1");
    }

    public static boolean isM0W(String model) {
        return model != null && model.startsWith("M0W");
    }

    /**
     * True only for models starting with W0W in any case but not W0W1: "w0w5" passes and "W0W1A"
     * fails.
     */
    public static boolean isW0WExcludingW0W1(String model) {
        return (model == null || isW0W1(model) || !model.toUpperCase().startsWith("W0W")) ? false : true;
    }

    public static boolean isB0(String model) {
        return model != null && model.startsWith("B0");
    }

    /**
     * Matches any S model outside the S2 family, so "SV0EZ" passes and "S2X" fails.
     */
    public static boolean isSNotS2(String model) {
        return model != null && model.startsWith("S") && !model.startsWith("S2");
    }

    public static boolean isS2(String model) {
        return model != null && model.startsWith("S2");
    }

    public static boolean isSV0EZ(String model) {
        return model != null && model.startsWith("SV0EZ");
    }

    /**
     * Tests the fourth character, so "S2xS" passes. The length test keeps charAt(3) in bounds.
     */
    public static boolean isS2WithSAt3(String model) {
        return isS2(model) && model.length() > 3 && model.charAt(3) == 'S';
    }

    public static boolean isSCorSE(String model) {
        return model != null && (model.startsWith("SC") || model.startsWith("SE"));
    }

    public static boolean isVP(String model) {
        return model != null && model.startsWith("VP");
    }
}
