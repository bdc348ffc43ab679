/*
 * A DialogFragment base class that registers customView through ViewServer.createDisabledServer()
 * each time it resumes and removes it when it is dismissed.
 */
package com.obladex.prometheus.common.wrapper;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.view.View;

import unnamed.ViewServer;

/**
 * Keeps its own showing flag. It is set in onResume and cleared on dismissal, not read from the
 * dialog.
 */
public class DialogFragmentWrapper extends DialogFragment {
    protected View customView;
    boolean isShowing = false;
    @Override
    public void onResume() {
        super.onResume();
        ViewServer.createDisabledServer().addPopupWindow(customView);
        isShowing = true;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        ViewServer.createDisabledServer().removePopupWindow();
        isShowing = false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The flag check skips the removal when dismiss() has already cleared the flag. It still
        // removes the popup when the dialog closes without going through dismiss().
        if (isShowing) {
            ViewServer.createDisabledServer().removePopupWindow();
            isShowing = false;
        }
    }

    public boolean isShowing() {
        return isShowing;
    }

    public int getColor(int colorID) {
        return getActivity().getResources().getColor(colorID);
    }
}
