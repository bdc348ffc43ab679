/*
 * Classifies a device for linking from its serial number, firmware version and duplication and
 * ownership flags, returning 0, 1 or 2. The factory serial number and factory firmware version are
 * the cases that get special handling.
 */
package com.obladex.prometheus.ble;

import com.obladex.prometheus.ble.dsn.AbstractDSNFix;

public class SerialNumberValidator {
    public static final int SERIAL_NUMBER_LENGTH = 10;
    private static final String FACTORY_SERIAL_NUMBER = "9876543210";
    private static final String FACTORY_FIRMWARE_VERSION = "0.0.28x.boot2_prod";
    private static final String DEBUG_FACTORY_FIRMWARE_VERSION = "0.0.28x.almost_press2.2";
    private static final String DEBUG_FACTORY_FIRMWARE_OTA_VERSION = "0.0.28x.boot2_prod_ota";

    public static boolean isSpecialSerialNumber(String serialNumber) {
        return serialNumber.equals(FACTORY_SERIAL_NUMBER);
    }

    public static boolean isFirmwareNeedToValidate(String firmwareVersion) {
        return FACTORY_FIRMWARE_VERSION.equals(firmwareVersion);
    }

    public static int validate(String serialNumber, String firmwareVersion, boolean duplicated, boolean owner, AbstractDSNFix fixDSNMethod) {
        return validateShine(serialNumber, firmwareVersion, duplicated, owner, fixDSNMethod, null);
    }

    /**
     * The factory serial always gives 1. Otherwise a firmware equal to specialSNFWVersion gives 1
     * if duplicated and 0 if not. Other duplicated devices give 1, unless they are owned and not
     * on factory firmware, which gives 2. Devices that are not duplicated give 0.
     */
    public static int validateShine(String serialNumber, String firmwareVersion, boolean duplicated, boolean owner, AbstractDSNFix fixDSNMethod, String specialSNFWVersion) {
        boolean matchFactorySN = isSpecialSerialNumber(serialNumber);
        boolean matchFactoryFW = isFirmwareNeedToValidate(firmwareVersion);
        boolean matchSpecialFW = specialSNFWVersion != null && specialSNFWVersion.equals(firmwareVersion);

        int verificationResult;
        if (matchFactorySN) {
            verificationResult = 1;
        } else {
            if (matchSpecialFW) {
                verificationResult = duplicated ? 1 : 0;
            } else if (duplicated) {
                if (matchFactoryFW) {
                    verificationResult = 1;
                } else if (owner) {
                    verificationResult = 2;
                } else {
                    verificationResult = 1;
                }
            } else {
                verificationResult = 0;
            }
        }

        // A 1 stands only when a DSN fix method allows resetting the serial. Without one, the
        // factory serial becomes 2 and anything else becomes 0. For example, a duplicated, unowned
        // device with no fix method ends as 0.
        if (verificationResult == 1
                && (null == fixDSNMethod || !fixDSNMethod.enabledResetSN())) {
            verificationResult = matchFactorySN ? 2 : 0;
        }

        return verificationResult;
    }

    /**
     * Flash check: the factory serial gives 1, otherwise a duplicated device gives 2 and the rest
     * give 0; firmware and ownership are not considered.
     */
    public static int validateFlash(String serialNumber, boolean duplicated) {
        int verificationResult = 0;
        boolean matchFactorySN = isSpecialSerialNumber(serialNumber);
        if (matchFactorySN) {
            verificationResult = 1;
        } else {
            if (duplicated) {
                verificationResult = 2;
            }
        }
        return verificationResult;
    }
}
