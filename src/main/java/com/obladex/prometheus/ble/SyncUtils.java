/*
 * Shared sync helpers: a lazily created singleton that carries a sync-all flag, plus mappings from
 * connect failure codes and result codes to failure reasons and session phases.
 */
package com.obladex.prometheus.ble;

import com.obladex.prometheus.common.enums.SyncFailureOptions;
import com.obladex.prometheus.common.enums.SyncPhaseOptions;

public class SyncUtils {

    /**
     * Set and read through the single shared instance, so every caller sees the last value set.
     */
    private boolean mIsSyncAll;

    /**
     * The holder class is initialised, and the one instance built, on the first getInstance call,
     * by JVM class-initialisation rules.
     */
    private static final class Holder {
        static final SyncUtils instance = new SyncUtils();
    }

    public static SyncUtils getInstance() {
        return Holder.instance;
    }

    private SyncUtils() {

    }

    /**
     * Each listed connect code maps to that code plus 300, so 12 gives 312 and 50 gives 350; any
     * other code, such as 16, returns failureReason unchanged.
     */
    public int getFailureReasonByConnectFailCode(int failureReason, int connectFailedCode) {
        int result = failureReason;
        switch (connectFailedCode) {
            case 10:
                result = 310;
                break;
            case 11:
                result = 311;
                break;
            case 12:
                result = 312;
                break;
            case 13:
                result = 313;
                break;
            case 14:
                result = 314;
                break;
            case 15:
                result = 315;
                break;
            case 20:
                result = 320;
                break;
            case 21:
                result = 321;
                break;
            case 22:
                result = 322;
                break;
            case 23:
                result = 323;
                break;
            case 24:
                result = 324;
                break;
            case 50:
                result = 350;
                break;
        }
        return result;
    }

    /**
     * The phase a session ends in for its result code: ended for a finished sync, scan stopped when
     * the scan or the connect was cancelled, API request failed when only the server failed, else
     * ended failed.
     */
    public static int getSessionPhaseBaseOnResultCode(int resultCode) {
        // DEFAULT is grouped with the successful results, so an unset code also ends as ENDED.
        switch (resultCode) {
            case SyncFailureOptions.DEFAULT:
            case SyncFailureOptions.SUCCESSFULLY_COMPLETELY:
            case SyncFailureOptions.SUCCESSFULLY_BUT_OAD_FAILED:
                return SyncPhaseOptions.ENDED;
            case SyncFailureOptions.SCAN_FAILED_CANCEL_SCAN:
            case SyncFailureOptions.SCAN_FAILED_CANCEL_CONNECT:
                return SyncPhaseOptions.ENDED_SCAN_STOPPED;
            case SyncFailureOptions.SERVER_VERIFY_TIMEOUT:
            case SyncFailureOptions.SERVER_VERIFY_FAILED_NETWORK:
            case SyncFailureOptions.PUSH_PEDOMETER_FAILED:
                return SyncPhaseOptions.API_REQUEST_FAILED;
            default:
                return SyncPhaseOptions.ENDED_FAILED;
        }
    }

    public void setIsSyncAll(boolean isSyncAll) {
        mIsSyncAll = isSyncAll;
    }

    public boolean getSyncAll() {
        return mIsSyncAll;
    }
}
