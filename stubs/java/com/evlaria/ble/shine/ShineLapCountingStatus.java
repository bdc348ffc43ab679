// Stand-in for the tracker SDK (not available from any registry): written from its callers.
package com.evlaria.ble.shine;

/**
 * The tracker's lap counting state: whether a licence is on it, the trial laps used, the mode and
 * the timeout.
 */
public class ShineLapCountingStatus {
    public enum LicenseStatus {
        NOT_LICENSED((byte) 0), LICENSED((byte) 1);

        private final byte value;

        LicenseStatus(byte value) {
            this.value = value;
        }

        public byte getValue() {
            return value;
        }
    }

    private final LicenseStatus licenseStatus;
    private final int trialCounter;
    private final int lapCountingMode;
    private final int timeout;

    public ShineLapCountingStatus(LicenseStatus licenseStatus, int trialCounter, int lapCountingMode, int timeout) {
        this.licenseStatus = licenseStatus;
        this.trialCounter = trialCounter;
        this.lapCountingMode = lapCountingMode;
        this.timeout = timeout;
    }

    public LicenseStatus getLicenseStatus() {
        return licenseStatus;
    }

    public int getTrialCounter() {
        return trialCounter;
    }

    public int getLapCountingMode() {
        return lapCountingMode;
    }

    public int getTimeout() {
        return timeout;
    }
}
