package unnamed;

import android.app.Activity;
import android.content.Context;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.DialogUtils;
import com.obladex.prometheus.common.widget.ShineDialogBuilder;

/**
 * Dialogs on a given context, under the names the screens call them by: each one shows through
 * DialogUtils.
 */
public class DeviceSyncController extends DialogUtils {

    public static void showProgress(Activity activity, int messageResId) {
        alertProgress(activity, messageResId);
    }

    public static void showProgress(Activity activity, int messageResId, boolean cancelable) {
        alertProgress(activity, messageResId, cancelable);
    }

    public static void showProgress(Activity activity, String message) {
        alertProgress(activity, message);
    }

    public static void showProgress(Activity activity, String message, boolean cancelable) {
        alertProgress(activity, message, cancelable);
    }

    public static void showProgressDialog(Activity activity, int messageResId) {
        alertProgress(activity, messageResId);
    }

    public static void showProgressDialog(Activity activity, int messageResId, boolean cancelable) {
        alertProgress(activity, messageResId, cancelable);
    }

    public static void showProgressDialog(Activity activity, String message, boolean cancelable) {
        alertProgress(activity, message, cancelable);
    }

    public static void showLoading(Activity activity, int messageResId) {
        alertProgress(activity, messageResId);
    }

    public static void showLoading(Activity activity, int messageResId, boolean cancelable) {
        alertProgress(activity, messageResId, cancelable);
    }

    public static void showLoadingMessage(Activity activity, String message) {
        alertProgress(activity, message);
    }

    public static void dismissLoading(Activity activity) {
        dismissProgress(activity);
    }

    public static void hideLoading(Activity activity) {
        dismissProgress(activity);
    }

    public static void hideProgress(Activity activity) {
        dismissProgress(activity);
    }

    public static void hideProgressDialog(Activity activity) {
        dismissProgress(activity);
    }

    public static void dismissProgressDialog(Activity activity) {
        dismissProgress(activity);
    }

    public static void stop(Activity activity) {
        dismissProgress(activity);
    }

    public static void onDeviceStateChanged(Activity activity) {
        dismissProgress(activity);
    }

    public static void dismissDialog() {
        dismissAlert();
    }

    public static void hideOptionsDialog() {
        dismissAlert();
    }

    public static void reset() {
        dismissAlert();
    }

    public static void showMessage(Context context, String message) {
        alert(context, message);
    }

    public static void showErrorMessage(Context context, String message) {
        alert(context, message);
    }

    public static void showAlert(Context context, String title, String message, String buttonTitle) {
        alert(context, title, message, buttonTitle);
    }

    public static void showAlert(Context context, int titleResId, int messageResId, int buttonResId) {
        alert(context, titleResId, messageResId, buttonResId);
    }

    public static void showAlertFromResources(Context context, int titleResId, int messageResId, int buttonResId) {
        alert(context, titleResId, messageResId, buttonResId);
    }

    public static void showAlertDialog(Context context, int titleResId, int messageResId, int buttonResId) {
        alert(context, titleResId, messageResId, buttonResId);
    }

    public static void showDialog(Context context, String title, String message, String[] buttonTitles, ShineDialogBuilder.OnClickOnShineDialog delegate) {
        alert(context, title, message, buttonTitles, delegate);
    }

    public static void showConfirmDialog(Context context, String title, String message, String[] buttonTitles, ShineDialogBuilder.OnClickOnShineDialog delegate) {
        alert(context, title, message, buttonTitles, delegate);
    }

    public static void showOptionsDialog(Context context, String title, String message, String[] buttonTitles, ShineDialogBuilder.OnClickOnShineDialog delegate) {
        alert(context, title, message, buttonTitles, delegate);
    }

    public static void showDialog(Context context, String title, String message, String buttonTitle, boolean cancelable, ShineDialogBuilder.OnClickOnShineDialog delegate) {
        alert(context, title, message, buttonTitle, cancelable, delegate);
    }

    public static void showErrorMessage(Context context) {
        alertUnexpectedError(context);
    }

    public static void showSignInPrompt(Context context) {
        alertNetworkError(context);
    }

    public static void showSuccess(Context context) {
        alert(context, context.getString(R.string.unlink_success));
    }

    public static void showError(Context context) {
        alertUnexpectedError(context);
    }

    public static void showErrorDialog(Context context) {
        alertUnexpectedError(context);
    }

    public static void showUnknownError(Context context) {
        alertUnexpectedError(context);
    }

    public static void showConnectionError(Context context) {
        alertNetworkError(context);
    }

    public static void showNoNetworkDialog(Context context) {
        alertNetworkError(context);
    }

    public static void showNetworkError(Context context) {
        alertNetworkError(context);
    }

    public static boolean isContextValid(Context context) {
        return shouldShowAlert(context);
    }

    public static boolean isActive(Context context) {
        return shouldShowAlert(context);
    }

    public static boolean isActivityReady(Context context) {
        return shouldShowAlert(context);
    }

    public static boolean isActivityActive(Context context) {
        return shouldShowAlert(context);
    }

    public static boolean canShowToast(Context context) {
        return shouldShowAlert(context);
    }
}
