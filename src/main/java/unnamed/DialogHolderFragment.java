/*
 * Hosts an existing Dialog inside a dialog fragment and forwards cancel events to an optional
 * listener.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

public class DialogHolderFragment extends SupportDialogFragment {
    public Dialog dialog = null;
    public DialogInterface.OnCancelListener cancelListener = null;

    public static DialogHolderFragment newInstance(Dialog dialog, DialogInterface.OnCancelListener cancelListener) {
        DialogHolderFragment fragment = new DialogHolderFragment();
        IMeasurementClient.checkNotNull(dialog, "Cannot display null dialog");

        // Clears the listeners the dialog already carried before the fragment takes it over.
        dialog.setOnCancelListener(null);
        dialog.setOnDismissListener(null);

        fragment.dialog = dialog;

        if (cancelListener != null) {
            fragment.cancelListener = cancelListener;
        }

        return fragment;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        DialogInterface.OnCancelListener onCancelListener = this.cancelListener;
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialogInterface);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A fragment not made through newInstance, such as one the framework recreates, has no
        // dialog; turning off showsDialog keeps it from trying to show null.
        if (this.dialog == null) {
            setShowsDialog(false);
        }
        return this.dialog;
    }

    @Override
    public void show(FragmentManager fragmentManager, String str) {
        super.show(fragmentManager, str);
    }
}
