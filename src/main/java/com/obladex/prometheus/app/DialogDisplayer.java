/*
 * Shows dialogs on the activity that PrometheusApplication reports as active. There are three
 * kinds: custom ShineDialogBuilder dialogs with a button array, standard AlertDialogs, and one
 * tracked ProgressDialog. Each display path asks DialogUtils.shouldShowAlert first and shows
 * nothing if it refuses. The overloads that take resource IDs resolve their strings and call the
 * String version of displayDialog, which maps the button index to OnButtonClickListener callbacks.
 * The system dialogs instead pass Android's button codes to the listener's onClick. Only one
 * progress dialog is held in static state, and alertProgress, dismissProgress and dismissAlert all
 * share it.
 */
package com.obladex.prometheus.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.DialogUtils;
import com.obladex.prometheus.common.widget.ShineDialogBuilder;
import com.obladex.prometheus.common.wrapper.AlertDialogWrapper;

public class DialogDisplayer {

    /**
     * The progress dialog most recently shown. It is set only after show() and cleared on
     * dismissal.
     */
    private static ProgressDialog sProgressDialog;

    /**
     * Buttons are ordered cancel, then confirm, so that displayDialog maps them to the negative
     * and positive callbacks.
     */
    public static void displayConfirmDialog(int titleResId,
                                            int msgResId, DialogDisplayer.OnButtonClickListener listener) {
        Activity activity = PrometheusApplication.getActiveActivity();
        String buttons[] = {activity.getString(android.R.string.cancel),
                activity.getString(R.string.alert_confirm)};
        displayDialog(titleResId, msgResId, buttons, listener);
    }


    public static void displayConfirmDialog(final String title,
                                            final String message, final boolean cancelable, DialogDisplayer.OnButtonClickListener onButtonClickListener) {
        Activity a = PrometheusApplication.getActiveActivity();
        String buttons[] = {a.getString(android.R.string.cancel), a.getString(R.string.alert_confirm)};
        displayDialog(title, message, buttons, cancelable, onButtonClickListener);
    }

    /**
     * Defaults to cancelable.
     */
    public static void displayDialog(int titleResId, int msgResId, String[] buttons, DialogDisplayer.OnButtonClickListener listener) {
        displayDialog(titleResId, msgResId, buttons, true, listener);
    }

    public static void displayDialog(String title, String msg, final String[] buttons, DialogDisplayer.OnButtonClickListener listener) {
        displayDialog(title, msg, buttons, true, listener);
    }

    public static void displayDialog(int titleResId, int msgResId, String[] buttons, boolean cancelable, DialogDisplayer.OnButtonClickListener listener) {
        Activity a = PrometheusApplication.getActiveActivity();
        displayDialog(a.getString(titleResId), a.getString(msgResId), buttons, cancelable, listener);
    }


    /**
     * Returns null when shouldShowAlert refuses the active activity. Otherwise it returns a policy
     * holding the shown dialog, so the caller can dismiss it later.
     */
    @Nullable
    public static DialogPolicy displayDialog(final String title,
                                             final String message, final String[] buttons, boolean cancelable, final DialogDisplayer.OnButtonClickListener listener) {
        DialogPolicy retPolicy = null;
        Activity a = PrometheusApplication.getActiveActivity();

        if (DialogUtils.shouldShowAlert(a)) {
            retPolicy = new DialogPolicy();
            // The click delegate is an anonymous class, so it needs a final copy of the policy.
            final DialogPolicy p = retPolicy;
            AlertDialogWrapper alertDialog =
                    new ShineDialogBuilder(a, buttons)
                            .setTitle(title)
                            .setMessage(message)
                            .setDelegate(new ShineDialogBuilder.OnClickOnShineDialog() {
                                @Override
                                public void onClick(TextView item, int which, int tag) {
                                    // The dialog is dismissed before any callback runs. With three
                                    // or more buttons, no callback fires at all.
                                    p.dismissDialog();
                                    // With two buttons, index 0 is negative and index 1 is positive
                                    if (buttons.length == 2) {
                                        if (which == 1) {
                                            if (listener != null)
                                                listener.onPositiveButtonClick();
                                        } else if (which == 0) {
                                            if (listener != null)
                                                listener.onNegativeButtonClick();
                                        }
                                    } else if (buttons.length == 1) {
                                        if (listener != null)
                                            listener.onNeutralButtonClick();
                                    }
                                }
                            })
                            .createWrapper();
            // Cancelability is applied to the wrapper after it is created, because the builder
            // chain does not set it.
            alertDialog.setCancelable(cancelable);
            retPolicy.dialog = alertDialog;
            retPolicy.showDialog();
        }
        return retPolicy;
    }

    /**
     * Adds no neutral button. The same listener gets every button press, with Android's BUTTON_*
     * code.
     */
    public static void displaySystemAlertDialog(final String title, final String messageResId,
                                                String posBtnTxt, String negBtnTxt, DialogInterface.OnClickListener onButtonClickListener) {
        displaySystemAlertDialog(title, messageResId, posBtnTxt, negBtnTxt, null, onButtonClickListener);
    }


    public static void displaySystemAlertDialog(final String title, final String messageResId,
                                                DialogInterface.OnClickListener onButtonClickListener) {
        // Shows a single OK positive button. Negative and neutral text are null, so Android omits
        // those buttons.
        displaySystemAlertDialog(title, messageResId, PrometheusApplication.getActiveActivity().getString(android.R.string.ok), null, null, onButtonClickListener);
    }

    public static void displaySystemAlertDialog(final String title, final String messageResId) {
        // The listener is also null, so OK only closes the dialog.
        displaySystemAlertDialog(title, messageResId, PrometheusApplication.getActiveActivity().getString(android.R.string.ok), null, null, null);
    }

    /**
     * Cannot be closed with Back or by touching outside, so the user must press a button.
     */
    public static void displaySystemAlertDialog(final String title, final String message,
                                                String posBtnTxt,
                                                String negBtnTxt,
                                                String neutralBtnTxt,
                                                DialogInterface.OnClickListener onButtonClickListener) {
        Activity a = PrometheusApplication.getActiveActivity();
        if (DialogUtils.shouldShowAlert(a)) {
            AlertDialog alertDialog = new AlertDialog.Builder(a)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(posBtnTxt, onButtonClickListener)
                    .setNegativeButton(negBtnTxt, onButtonClickListener)
                    .setNeutralButton(neutralBtnTxt, onButtonClickListener)
                    .setCancelable(false)
                    .create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }
    }

    /**
     * Works the same as the String overload. A call with a String message picks the String version
     * because it is more specific.
     */
    public static void displaySystemAlertDialog(final String title, final CharSequence message,
                                                String posBtnTxt,
                                                String negBtnTxt,
                                                String neutralBtnTxt,
                                                DialogInterface.OnClickListener onButtonClickListener) {
        Activity a = PrometheusApplication.getActiveActivity();
        if (DialogUtils.shouldShowAlert(a)) {
            AlertDialog alertDialog = new AlertDialog.Builder(a)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(posBtnTxt, onButtonClickListener)
                    .setNegativeButton(negBtnTxt, onButtonClickListener)
                    .setNeutralButton(neutralBtnTxt, onButtonClickListener)
                    .setCancelable(false)
                    .create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }
    }


    /**
     * Unlike the other system dialogs, this one takes an explicit activity, can be cancelled, and
     * has no neutral button. OnButtonClickListener.onClick turns the button codes into its
     * callbacks.
     */
    public static void displaySystemDialog(Activity activity, CharSequence title, CharSequence message,
                                           CharSequence posBtnTxt, CharSequence negBtnTxt, final OnButtonClickListener onButtonClickListener) {
        if (DialogUtils.shouldShowAlert(activity)) {
            AlertDialog alertDialog = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(posBtnTxt, onButtonClickListener)
                    .setNegativeButton(negBtnTxt, onButtonClickListener)
                    .setCancelable(true)
                    .create();
            alertDialog.show();
        }
    }


    /**
     * Defaults to not cancelable.
     */
    public static void alertProgress(int msgId) {
        Activity a = PrometheusApplication.getActiveActivity();
        alertProgress(a.getString(msgId));
    }

    public static void alertProgress(String message) {
        alertProgress(message, false);
    }

    public static void alertProgress(int msgId, boolean cancelable) {
        Activity a = PrometheusApplication.getActiveActivity();
        alertProgress(a.getString(msgId), cancelable);
    }

    /**
     * Only the most recent progress dialog is tracked. A second call dismisses the earlier dialog
     * and replaces the reference.
     */
    public static void alertProgress(String message, boolean cancelable) {
        Activity a = PrometheusApplication.getActiveActivity();
        // If shouldShowAlert refuses, the earlier progress dialog stays up and stays tracked.
        if (DialogUtils.shouldShowAlert(a)) {
            dismissProgress();
            ProgressDialog pd = new ProgressDialog(a);
            pd.setMessage(message);
            pd.setCancelable(cancelable);
            // Touching outside cancels it only when the same cancelable flag is set.
            pd.setCanceledOnTouchOutside(cancelable);
            pd.show();
            sProgressDialog = pd;
        }
    }

    /**
     * Clears the reference only while the dialog is showing. A tracked dialog that is no longer
     * showing stays referenced until it is replaced. Any exception from dismiss also clears the
     * reference.
     */
    public static void dismissProgress() {
        try {
            if (sProgressDialog != null && sProgressDialog.isShowing()) {
                sProgressDialog.dismiss();
                sProgressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            sProgressDialog = null;
        }
    }

    /**
     * Does the same as dismissProgress but catches only IllegalArgumentException. Any other
     * exception propagates and leaves the reference in place.
     */
    public static void dismissAlert() {
        if (sProgressDialog != null) {
            if (sProgressDialog.isShowing()) {
                try {
                    sProgressDialog.dismiss();
                    sProgressDialog = null;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    sProgressDialog = null;
                }
            }
        }
    }

    /**
     * shouldShowAlert is checked here and again inside displayDialog. There is a single OK button
     * and a null listener, so a tap only dismisses the dialog.
     */
    public static void alertNetworkError() {
        Activity a = PrometheusApplication.getActiveActivity();
        if (DialogUtils.shouldShowAlert(a))
            DialogDisplayer.displayDialog(R.string.alert_network_error,
                    R.string.alert_network_error_msg,
                    new String[]{a.getString(android.R.string.ok)},
                    null
            );
    }

    /**
     * Uses the same single-OK, no-listener pattern as alertNetworkError, with the generic error
     * strings.
     */
    public static void alertUnexpectedError() {
        Activity a = PrometheusApplication.getActiveActivity();
        if (DialogUtils.shouldShowAlert(a))
            DialogDisplayer.displayDialog(R.string.alert_oops,
                    R.string.error_unexpected,
                    new String[]{a.getString(android.R.string.ok)},
                    null
            );
    }

    /**
     * Handle returned by displayDialog. showDialog expects dialog to be set, and it is called only
     * right after assignment. After dismissDialog, dialog is null.
     */
    public static class DialogPolicy {

        AlertDialogWrapper dialog;

        public void dismissDialog() {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
            }
        }

        void showDialog() {
            dialog.show();
        }
    }

    /**
     * Adapter whose callbacks are empty, so subclasses override only the ones they need. It serves
     * both as the index-based target of displayDialog and as a DialogInterface listener for system
     * dialogs. In onClick, any which value other than the three BUTTON_* codes is ignored.
     */
    public static class OnButtonClickListener implements DialogInterface.OnClickListener {

        public void onPositiveButtonClick() {
        }

        public void onNegativeButtonClick() {
        }

        public void onNeutralButtonClick() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                onPositiveButtonClick();
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                onNegativeButtonClick();
            } else if (which == DialogInterface.BUTTON_NEUTRAL) {
                onNeutralButtonClick();
            }
        }
    }
}
