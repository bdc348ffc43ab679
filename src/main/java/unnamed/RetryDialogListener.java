/*
 * Handles the retry prompt shown after a failed license write. The positive button resends the
 * owner's license with the same retry setting, so another failure prompts again. Any other button
 * reports onSyncFailed.
 */
package unnamed;

import android.content.DialogInterface;

public class RetryDialogListener implements DialogInterface.OnClickListener {

    public final LicenseSetCallback owner;

    public RetryDialogListener(final LicenseSetCallback owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            PurchaseManager.setLicenseToDevice(owner.license, owner.skipRetry);
        } else {
            if (null != PurchaseManager.listener) PurchaseManager.listener.onSyncFailed();
        }
    }
}
