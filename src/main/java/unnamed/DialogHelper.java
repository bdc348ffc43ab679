package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.obladex.prometheus.R;
import com.obladex.prometheus.app.DialogDisplayer;
import com.obladex.prometheus.app.PrometheusApplication;

/**
 * The app's dialogs under the names the screens call them by: each one shows through
 * DialogDisplayer.
 */
public class DialogHelper extends DialogDisplayer {

    /**
     * Button hooks by the names callers override. With two buttons, index 0 is the negative
     * (first) button and index 1 the positive (second) one; a single button counts as confirm.
     */
    public static class DialogCallback extends DialogDisplayer.OnButtonClickListener {
        public void onConfirm() {
        }

        public void onConfirmed() {
        }

        public void onPositiveClick() {
        }

        public void onSecondButtonClicked() {
        }

        public void onCancel() {
        }

        public void onNegativeClick() {
        }

        public void onFirstButtonClicked() {
        }

        public void onButtonClick() {
        }

        public void onOpenSettings() {
        }

        @Override
        public void onPositiveButtonClick() {
            onConfirm();
            onConfirmed();
            onPositiveClick();
            onSecondButtonClicked();
        }

        @Override
        public void onNegativeButtonClick() {
            onCancel();
            onNegativeClick();
            onFirstButtonClicked();
        }

        @Override
        public void onNeutralButtonClick() {
            onButtonClick();
            onConfirm();
            onConfirmed();
            onOpenSettings();
        }
    }

    // Dialogs with the app's own buttons.
    public static void showDialog(String title, CharSequence message, String[] buttons, DialogCallback callback) {
        displayDialog(title, message == null ? null : message.toString(), buttons, callback);
    }

    public static void showDialog(String title, CharSequence message, String[] buttons, boolean cancelable, DialogCallback callback) {
        displayDialog(title, message == null ? null : message.toString(), buttons, cancelable, callback);
    }

    public static void showDialog(int titleResId, int messageResId, String[] buttons, boolean cancelable, DialogCallback callback) {
        displayDialog(titleResId, messageResId, buttons, cancelable, callback);
    }

    public static void showResourceDialog(int titleResId, int messageResId, String[] buttons, DialogCallback callback) {
        displayDialog(titleResId, messageResId, buttons, callback);
    }

    public static void showConfirmDialog(int titleResId, int messageResId, String[] buttons, DialogCallback callback) {
        displayDialog(titleResId, messageResId, buttons, callback);
    }

    public static void showConfirmDialog(int titleResId, int messageResId, String[] buttons, boolean cancelable, DialogCallback callback) {
        displayDialog(titleResId, messageResId, buttons, cancelable, callback);
    }

    public static void showAlert(int titleResId, int messageResId, String[] buttons, DialogCallback callback) {
        displayDialog(titleResId, messageResId, buttons, callback);
    }

    public static void showAlert(String title, CharSequence message, String[] buttons, boolean cancelable, DialogCallback callback) {
        showDialog(title, message, buttons, cancelable, callback);
    }

    public static void showOptionsDialog(String title, CharSequence message, String[] buttons, boolean cancelable, DialogCallback callback) {
        showDialog(title, message, buttons, cancelable, callback);
    }

    public static void showChoiceDialog(String title, CharSequence message, String[] buttons, boolean cancelable, DialogCallback callback) {
        showDialog(title, message, buttons, cancelable, callback);
    }

    public static void showAlertDialog(String title, CharSequence message, String[] buttons, boolean cancelable, DialogCallback callback) {
        showDialog(title, message, buttons, cancelable, callback);
    }

    /**
     * One OK button.
     */
    public static void showAlert(String title, CharSequence message) {
        Activity activity = PrometheusApplication.getActiveActivity();
        showDialog(title, message, new String[]{activity.getString(android.R.string.ok)}, null);
    }

    // System alert dialogs: one OK button, or the buttons given (a null text leaves a button out).
    public static void showAlert(String title, String message, DialogInterface.OnClickListener listener) {
        displaySystemAlertDialog(title, message, listener);
    }

    public static void showDialog(String title, String message, DialogInterface.OnClickListener listener) {
        displaySystemAlertDialog(title, message, listener);
    }

    public static void showMessageDialog(String title, String message, DialogInterface.OnClickListener listener) {
        displaySystemAlertDialog(title, message, listener);
    }

    public static void showConfirm(String title, String message, DialogInterface.OnClickListener listener) {
        displaySystemAlertDialog(title, message, listener);
    }

    public static void showConfirmDialog(String title, String message, String positiveText, String negativeText, DialogInterface.OnClickListener listener) {
        displaySystemAlertDialog(title, message, positiveText, negativeText, listener);
    }

    public static void showDialog(String title, CharSequence message, String positiveText, String negativeText, String neutralText, DialogInterface.OnClickListener listener) {
        displaySystemAlertDialog(title, message, positiveText, negativeText, neutralText, listener);
    }

    // A cancelable system dialog on the given activity.
    public static void show(Activity activity, CharSequence title, CharSequence message, CharSequence positiveText, CharSequence negativeText, DialogCallback callback) {
        displaySystemDialog(activity, title, message, positiveText, negativeText, callback);
    }

    public static void showConfirmDialog(Activity activity, CharSequence title, CharSequence message, CharSequence positiveText, CharSequence negativeText, DialogCallback callback) {
        displaySystemDialog(activity, title, message, positiveText, negativeText, callback);
    }

    /**
     * Tells the user that the named permissions are off ("s" as suffix and "them" as pronoun for
     * several) and offers the app's page in the system settings.
     */
    public static void showPermissionDialog(final Context context, String permissionNames, String suffix, String pronoun) {
        if (!(context instanceof Activity)) {
            return;
        }
        displaySystemDialog((Activity) context, context.getString(R.string.permission_required_title, suffix),
                context.getString(R.string.permission_required_message, permissionNames, suffix, pronoun),
                context.getString(R.string.go_to_settings), context.getString(R.string.not_now), new DialogCallback() {
                    @Override
                    public void onPositiveButtonClick() {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        context.startActivity(intent);
                    }
                });
    }

    // The names other classes call these by.
    public static void showDialog(Context context, String permissionNames, String suffix, String pronoun) {
        showPermissionDialog(context, permissionNames, suffix, pronoun);
    }

    public static void show(Context context, String permissionNames, String suffix, String pronoun) {
        showPermissionDialog(context, permissionNames, suffix, pronoun);
    }

    public static void showMessage(Context context, String permissionNames, String suffix, String pronoun) {
        showPermissionDialog(context, permissionNames, suffix, pronoun);
    }

    public static void showDialogWithMessage(Context context, String permissionNames, String suffix, String pronoun) {
        showPermissionDialog(context, permissionNames, suffix, pronoun);
    }

    public static void showPermissionDeniedDialog(Context context, String permissionNames, String suffix, String pronoun) {
        showPermissionDialog(context, permissionNames, suffix, pronoun);
    }

    public static void showProgress(int messageResId) {
        alertProgress(messageResId);
    }

    public static void showProgress(int messageResId, boolean cancelable) {
        alertProgress(messageResId, cancelable);
    }

    public static void showProgressDialog(int messageResId) {
        alertProgress(messageResId);
    }

    public static void showProgressDialog(int messageResId, boolean cancelable) {
        alertProgress(messageResId, cancelable);
    }

    public static void showLoading(int messageResId) {
        alertProgress(messageResId);
    }

    public static void showLoading(int messageResId, boolean cancelable) {
        alertProgress(messageResId, cancelable);
    }

    public static void hideLoading() {
        dismissProgress();
    }

    public static void dismissLoading() {
        dismissProgress();
    }

    public static void hideProgress() {
        dismissProgress();
    }

    public static void dismissDialog() {
        dismissProgress();
    }

    public static void dismissProgressDialog() {
        dismissProgress();
    }

    public static void hideProgressDialog() {
        dismissProgress();
    }

    public static void dismiss() {
        dismissProgress();
    }

    public static void showError() {
        alertUnexpectedError();
    }

    public static void showErrorDialog() {
        alertUnexpectedError();
    }

    public static void showErrorAlert() {
        alertUnexpectedError();
    }

    public static void showFailure() {
        alertUnexpectedError();
    }

    public static void showOperationFailed() {
        alertUnexpectedError();
    }

    public static void showGenericError() {
        alertUnexpectedError();
    }

    public static void showNetworkError() {
        alertNetworkError();
    }

    public static void showNetworkErrorDialog() {
        alertNetworkError();
    }

    public static void showNoNetworkDialog() {
        alertNetworkError();
    }

    public static void showNoNetworkAlert() {
        alertNetworkError();
    }

    /**
     * The lap counting licence was not found on the server: one OK button.
     */
    public static void showLicenseNotFound() {
        Activity activity = PrometheusApplication.getActiveActivity();
        displayDialog(R.string.alert_oops, R.string.license_not_found, new String[]{activity.getString(android.R.string.ok)}, null);
    }
}
