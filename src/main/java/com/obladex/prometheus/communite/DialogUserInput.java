/*
 * Implements UserInput with app-wide DialogDisplayer dialogs. confirm() shows a Cancel/OK dialog
 * and keeps the returned policy so cancelConfirm() can dismiss it. Either button clears it before
 * calling back, and visibility and blocking progress delegate to static helpers.
 */
package com.obladex.prometheus.communite;

import android.content.Context;

import com.obladex.prometheus.app.DialogDisplayer;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.common.utils.MLog;

public class DialogUserInput implements UserInput {

    private static final String TAG = DialogUserInput.class.getSimpleName();

    private Context mContext;
    /**
     * Holds the open confirm dialog. It is null when none is showing, after a button press, or
     * when displayDialog returns null.
     */
    private DialogDisplayer.DialogPolicy mConfirmDialog;

    public DialogUserInput(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public boolean isUserVisible() {
        return PrometheusApplication.isActivityVisible();
    }

    @Override
    public void confirm(String title, String message, final ConfirmCallback callback) {
        // Cancel is the first label and OK the second. A new confirm overwrites the field, so
        // cancelConfirm() can only dismiss the latest dialog.
        mConfirmDialog = DialogDisplayer.displayDialog(title, message,
                new String[]{mContext.getString(android.R.string.cancel),
                        mContext.getString(android.R.string.ok)},
                false, new DialogDisplayer.OnButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        mConfirmDialog = null;
                        callback.onPositive();
                    }

                    @Override
                    public void onNegativeButtonClick() {
                        mConfirmDialog = null;
                        callback.onNegative();
                    }
                });

        if (mConfirmDialog == null) {
            MLog.e(TAG, "Wtf...display dialog failed.");
        }
    }

    @Override
    public void cancelConfirm() {
        // Dismisses only through the stored policy, then clears it, so a second call does nothing.
        if (mConfirmDialog != null) {
            mConfirmDialog.dismissDialog();
            mConfirmDialog = null;
        }
    }

    @Override
    public void showBlockingProgress(String message) {
        DialogDisplayer.alertProgress(message);
    }

    @Override
    public void dismissBlockingProgress() {
        DialogDisplayer.dismissProgress();
    }
}
