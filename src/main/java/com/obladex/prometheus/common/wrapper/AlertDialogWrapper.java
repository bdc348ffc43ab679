/*
 * Wraps a BoundedDialog so that showing it also registers a custom view through
 * ViewServer.createDisabledServer(), and dismissing it removes that registration. Each method
 * checks the dialog for null and checks its showing state first, so repeated show or dismiss calls
 * do nothing after the first one.
 */
package com.obladex.prometheus.common.wrapper;

import android.content.DialogInterface;
import android.view.View;

import unnamed.ViewServer;
import com.obladex.prometheus.common.widget.BoundedDialog;

public class AlertDialogWrapper {
    private BoundedDialog alertDialog;
    private View customView;

    public AlertDialogWrapper(BoundedDialog alertDialog, View customView) {
        this.alertDialog = alertDialog;
        this.customView = customView;
    }

    public void show() {
        // Checking isShowing first keeps addPopupWindow from being called twice for one visible
        // dialog.
        if (alertDialog != null && !alertDialog.isShowing()) {
            alertDialog.show();
            ViewServer.createDisabledServer().addPopupWindow(customView);
        }
    }

    public void dismiss() {
        if (alertDialog != null && alertDialog.isShowing()) {
            // An IllegalArgumentException from the dialog is swallowed so that the popup removal
            // below still runs.
            try {
                alertDialog.dismiss();
            }
            catch (IllegalArgumentException e) {
                // Ignored
            }
            ViewServer.createDisabledServer().removePopupWindow();
        }
    }

    public boolean isShowing() {
        return alertDialog != null ? alertDialog.isShowing() : false;
    }

    public void setCancelable(boolean flag) {
        if (alertDialog != null) {
            alertDialog.setCancelable(flag);
            alertDialog.setCanceledOnTouchOutside(flag);
            // When cancelling is turned off, a do-nothing cancel listener replaces any earlier
            // one. Passing true leaves the current listener in place.
            if (!flag) {
                alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Ignore cancel events
                    }
                });
            }
        }
    }
}
