/*
 * Identifies a tracker family from a serial number, or one case from a model number, with static
 * prefix tests. Every test returns false for null. Where prefixes overlap, some tests exclude the
 * longer one: "S" but not "S2", "C" but not "C0W", "W0W" but not "W0W1". Other overlaps are not
 * excluded; a serial starting with "SC", "SE" or "SV0EZ" also passes the plain "S" test. Some
 * tests upper-case the serial first and the rest are case-sensitive, so the same letters in lower
 * case can match one test and miss another.
 */
package com.obladex.prometheus.device;

public class DeviceIdentifyUtils {

    private static final String SHINE_SERIAL_NUMBER_PREFIX = "S";
    private static final String SHINE2_SERIAL_NUMBER_PREFIX = "S2";
    private static final String PHASE_SERIAL_NUMBER_PREFIX = "W0W";
    private static final String COMMAND_SERIAL_NUMBER_PREFIX = "W0W1";
    private static final String IWC_SERIAL_NUMBER_PREFIX = "C";
    private static final String FLARE_SERIAL_NUMBER_PREFIX = "C0W";
    private static final String RAY_SERIAL_NUMBER_PREFIX = "B0";
    private static final String MINI_SERIAL_NUMBER_PREFIX = "M0W";
    private static final String SWAROVSKI_SERIAL_NUMBER_PREFIX = "SC";
    private static final String VAPOR_SERIAL_NUMBER_PREFIX = "VP";
    private static final String FLASH_SERIAL_NUMBER_PREFIX = "F";
    private static final String SWAROVSKI_ENERGY_SERIAL_NUMBER_PREFIX = "SE";
    private static final String SPEEDO_SERIAL_NUMBER_PREFIX = "SV0EZ";

    /**
     * Case-sensitive: "S1AB" is true, "S2AB" is false, and "SC12" is true here as well as in the
     * two-prefix test below.
     */
    public static boolean isShine(final String serialNumber) {
        return !(serialNumber == null) && serialNumber.startsWith(SHINE_SERIAL_NUMBER_PREFIX)
                && !serialNumber.startsWith(SHINE2_SERIAL_NUMBER_PREFIX);
    }

    public static boolean isFlash(final String serialNumber) {
        return serialNumber != null && serialNumber.startsWith(FLASH_SERIAL_NUMBER_PREFIX);
    }

    /**
     * Compares a model number, not a serial, and needs the exact string "FL.2.1".
     */
    public static boolean isFlashButton(final String modelNumber){
        return modelNumber != null && modelNumber.equals("FL.2.1");
    }

    /**
     * Accepts either of two prefixes, case-sensitively.
     */
    public static boolean isSwarovskiShine(final String serialNumber) {
        return serialNumber != null && (serialNumber.startsWith(SWAROVSKI_SERIAL_NUMBER_PREFIX) || serialNumber.startsWith(SWAROVSKI_ENERGY_SERIAL_NUMBER_PREFIX));
    }

    public static boolean isSpeedoShine(final String serialNumber){
        return serialNumber != null && serialNumber.startsWith(SPEEDO_SERIAL_NUMBER_PREFIX);
    }

    public static boolean isShine2(final String serialNumber) {
        return serialNumber != null && serialNumber.startsWith(SHINE2_SERIAL_NUMBER_PREFIX);
    }

    public static boolean isPhase(final String serialNumber) {
        // The "W0W1" serials are excluded first, and both tests ignore case: "w0w2x" is true,
        // "W0W1x" is false.
        return serialNumber != null && !isCommand(serialNumber) && serialNumber.toUpperCase().startsWith(PHASE_SERIAL_NUMBER_PREFIX);
    }

    /**
     * The fourth character decides: "S2AS9" is true, "S2AB9" is false.
     */
    public static boolean isSpeedoShine2(final String serialNumber) {
        // Null is handled by isShine2. A matching serial shorter than four characters is not one.
        return DeviceIdentifyUtils.isShine2(serialNumber) && serialNumber.length() > 3 && serialNumber.charAt(3) == 'S';
    }

    public static boolean isRay(final String serialNumber) {
        return serialNumber != null && serialNumber.startsWith(RAY_SERIAL_NUMBER_PREFIX);
    }

    /**
     * The "C" test is case-sensitive but the "C0W" exclusion is not: "C1X" is true, "C0W1" and
     * "c0w1" give false, and "c1X" gives false.
     */
    public static boolean isIwc(final String serialNumber) {
        // When using XXX.startsWith(IWC_SERIAL_NUMBER_PREFIX), it can not differentiate Flare,
        // because Flare thinks it is a IWC, but it is not true.
        return serialNumber != null && serialNumber.startsWith(IWC_SERIAL_NUMBER_PREFIX)
                && !serialNumber.toUpperCase().startsWith(FLARE_SERIAL_NUMBER_PREFIX);
    }

    public static boolean isFlare(final String serialNumber) {
        // When using flareSerialNumber.startsWith(IWC_SERIAL_NUMBER_PREFIX), it can not
        // differentiate Flare. Because just like IWC, it may also lead to wrong result.
        return serialNumber != null && serialNumber.toUpperCase().startsWith(FLARE_SERIAL_NUMBER_PREFIX);
    }

    /**
     * Check if the device is Command or not.
     */
    public static boolean isCommand(final String serialNumber) {
        // Ignores case, so "w0w1abc" matches too.
        return serialNumber != null && serialNumber.toUpperCase().startsWith(COMMAND_SERIAL_NUMBER_PREFIX);
    }

    public static boolean isVapor(final String serialNumber) {
        return serialNumber != null && serialNumber.startsWith(VAPOR_SERIAL_NUMBER_PREFIX);
    }

    /**
     * Case-sensitive, unlike the "W0W" tests above.
     */
    public static boolean isMini(final String serialNumber) {
        return serialNumber != null && serialNumber.startsWith(MINI_SERIAL_NUMBER_PREFIX);
    }
}
