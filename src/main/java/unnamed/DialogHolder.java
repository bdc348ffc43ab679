/*
 * Wraps a BoundedDialog and the view it belongs to, showing or dismissing the dialog only when its
 * current state calls for it and adding or removing the anchor view with a ViewServer each time.
 * Every method checks dialog for null first, so a holder built without a dialog does nothing.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

import com.obladex.prometheus.common.widget.BoundedDialog;
import com.obladex.prometheus.common.wrapper.AlertDialogWrapper;

public class DialogHolder extends AlertDialogWrapper {
	public BoundedDialog dialog;
	public View anchorView;

	public DialogHolder(BoundedDialog dialog, View anchorView) {
		super(dialog, anchorView);
		this.dialog = dialog;
		this.anchorView = anchorView;
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException ex) {
				//ignore
			}
			// Runs even when dismiss threw IllegalArgumentException, because that exception is
			// swallowed above.
			ViewServer.createDisabledServer().removePopupWindow();
		}
	}

	public boolean isShowing() {
		return dialog != null ? dialog.isShowing() : false;
	}

	public void showDialog() {
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
			// Added only after a real show, so showing an already visible dialog does not add the
			// view twice.
			ViewServer.createDisabledServer().addPopupWindow(anchorView);
		}
	}

	public void setCancelable(boolean cancelable) {
		if (dialog != null) {
			dialog.setCancelable(cancelable);
			dialog.setCanceledOnTouchOutside(cancelable);
			if (!cancelable) {
				// A non-cancelable dialog gets a cancel listener with an empty body, replacing any
				// earlier one.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface d) {
					}
				});
			}
		}
	}

}
