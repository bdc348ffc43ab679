/*
 * Receives the result of writing a license to the device. A zero code reports success to
 * PurchaseManager's shared listener. Any other code reports failure at once when skipRetry is set,
 * and otherwise asks the user whether to retry. It keeps the license so that a retry can resend
 * the same value.
 */
package unnamed;

import com.obladex.prometheus.R;

public final class LicenseSetCallback implements SyncSession.FinishCallback {

    /**
     * When true, a failed write goes straight to onSyncFailed and no retry dialog is shown.
     */
    public final boolean skipRetry;

    public final String license;

    public LicenseSetCallback(final boolean skipRetry, final String license) {
        super();
        this.skipRetry = skipRetry;
        this.license = license;
    }
    @Override
    public void onFinished(final int code) {
        RemoteLogger.logDebug(PurchaseManager.TAG, "set lap counting license syncing, success=" + (code == 0) + ", code=" + code);
        if (code == 0) {
            RemoteLogger.logInfo(PurchaseManager.TAG, "set license succeed!");
            if (null != PurchaseManager.listener) PurchaseManager.listener.onSyncSucceeded();
        } else {
            RemoteLogger.logInfo(PurchaseManager.TAG, "set license failed, tell user to retry...");
            // set license failed, prompt to user, if retry, set lap counting license to device again and again
            if (!skipRetry) {
                // Needs PurchaseManager's current activity to be set, because all four dialog
                // strings are read from it.
                DialogHelper.showConfirmDialog(PurchaseManager.getCurrentActivity().getString(R.string.alert_oops),
                        PurchaseManager.getCurrentActivity().getString(R.string.sync_try_again_license),
                        PurchaseManager.getCurrentActivity().getString(R.string.alert_sync_now),
                        PurchaseManager.getCurrentActivity().getString(R.string.alert_sync_later),
                        new RetryDialogListener(this));
            } else {
                if (null != PurchaseManager.listener) PurchaseManager.listener.onSyncFailed();
            }
        }
    }
}
