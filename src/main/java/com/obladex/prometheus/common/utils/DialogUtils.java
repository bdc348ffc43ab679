/*
 * Builds and shows the app's alert, confirm and progress dialogs, keeping the latest alert and
 * progress dialog in two static fields. The many alert overloads fill in defaults (empty title,
 * cancel button, a dismiss-on-click delegate, cancelable) and end in a few builder-based methods.
 * Those methods check shouldShowAlert, which lets a dialog appear only for an Activity that is not
 * finishing. isShowingDialog, dismissAlert and the default click handlers all act on whichever
 * alert was stored last. Progress dialogs are tracked separately, and alertProgress closes any
 * previous one before creating a new one.
 */
package com.obladex.prometheus.common.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.Spanned;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.app.DialogDisplayer;
import unnamed.ViewServer;
import com.obladex.prometheus.common.widget.ShineDialogBuilder;
import com.obladex.prometheus.common.wrapper.AlertDialogWrapper;

public class DialogUtils {

	/**
	 * Overwritten by every alert shown through this class, so it always refers to the most recent
	 * one.
	 */
	private static AlertDialogWrapper alertDialog = null;
	private static ProgressDialog progressDialog = null;

	public static void alert(Context context, String msg) {
		alert(context, "", msg);
	}

	public static void alert(Context context, final String title, final String msg) {
		// Uses the platform cancel string as the single button label.
		alert(context, title, msg, context.getString(android.R.string.cancel));
	}

	public static void alertNetworkError(Context context) {
		alert(context, R.string.alert_network_error,
				R.string.alert_network_error_msg, android.R.string.ok);
	}
	
	public static void alertResetPassword(Context context) {
		alert(context, R.string.alert_oops,
				R.string.need_reset_password, android.R.string.ok);
	}

	public static void alert(Context context, final String title, final String msg,
			final String btnTitle) {
		// The default handler closes whatever alertDialog refers to at click time, not necessarily
		// the dialog that was clicked if another alert was shown since.
		alert(context, title, msg, btnTitle, true, new ShineDialogBuilder.OnClickOnShineDialog() {
			public void onClick(TextView view, int viewIndex, int builderTag) {
				if (DialogUtils.alertDialog != null) {
					DialogUtils.alertDialog.dismiss();
					ViewServer.createDisabledServer().removePopupWindow();
				}
			}
		});
	}
	
	public static void alert(Context context, final String title, final Spanned msg,
			final String btnTitle) {
		alert(context, title, msg, btnTitle, true, new ShineDialogBuilder.OnClickOnShineDialog() {
			public void onClick(TextView view, int viewIndex, int builderTag) {
				if (DialogUtils.alertDialog != null) {
					DialogUtils.alertDialog.dismiss();
					ViewServer.createDisabledServer().removePopupWindow();
				}
			}
		});
	}

	public static void alert(Context context, final String title, final String msg,
			final String btnTitle, ShineDialogBuilder.OnClickOnShineDialog delegate) {
		alert(context, title, msg, btnTitle, true, delegate);
	}

	public static void alert(Context context, final String title, final String msg,
			final String btnTitle,boolean cancelable, ShineDialogBuilder.OnClickOnShineDialog delegate) {
        // Skips silently when the context is null, not an Activity, or finishing.
        if (shouldShowAlert(context)) {
		 	String[] buttonTitles={btnTitle};
		 	ShineDialogBuilder builder=new ShineDialogBuilder(context,buttonTitles);
	        builder.setMessage(msg).setTitle(title).setDelegate(delegate);
			
	        // Storing the wrapper here lets isShowingDialog and dismissAlert reach this dialog.
	        alertDialog = builder.createWrapper();
	        alertDialog.setCancelable(cancelable);
	        alertDialog.show();
		}
	}
	
	public static void alert(Context context, final String title, final Spanned msg,
			final String btnTitle,boolean cancelable, ShineDialogBuilder.OnClickOnShineDialog delegate) {
        if (shouldShowAlert(context)) {
		 	String[] buttonTitles={btnTitle};
		 	ShineDialogBuilder builder=new ShineDialogBuilder(context,buttonTitles);
	        builder.setMessage(msg).setTitle(title).setDelegate(delegate);
			
	        alertDialog = builder.createWrapper();
	        alertDialog.setCancelable(cancelable);
	        alertDialog.show();
		}
	}
	
	/**
	 * A null context does nothing. Otherwise the three resource ids are resolved to strings, the
	 * default dismiss handler is used, and the dialog is cancelable.
	 */
	public static void alert(Context context, int titleId, int msgId, int btnTitleId) {
		if (context != null) {
			String msg = context.getString(msgId);
			String title = context.getString(titleId);
			String btnTitle = context.getString(btnTitleId);
			alert(context, title, msg, btnTitle);
		}
	}

	/**
	 * Unlike the next overload, this one never calls setCancelable, so the builder's own default
	 * applies.
	 */
	public static void alert(Context context, final String title, final String msg,
			String[] buttonTitles, ShineDialogBuilder.OnClickOnShineDialog delegate) {
        if (shouldShowAlert(context)) {
		 	ShineDialogBuilder builder=new ShineDialogBuilder(context,buttonTitles);
	        builder.setMessage(msg).setTitle(title).setDelegate(delegate);

	        alertDialog = builder.createWrapper();
	        alertDialog.show();
        }
	}

	public static void alert(Context context, final String title, final String msg,
			String[] buttonTitles, boolean cancelable, ShineDialogBuilder.OnClickOnShineDialog delegate) {
        if (shouldShowAlert(context)) {
		 	ShineDialogBuilder builder=new ShineDialogBuilder(context,buttonTitles);
	        builder.setMessage(msg).setTitle(title).setDelegate(delegate);
	        alertDialog = builder.createWrapper();
	        alertDialog.setCancelable(cancelable);
	        alertDialog.show();
		 }
	}

	public static void alertMultipleChoicesDialog(Context context,final String title, String[] buttonTitles,
			 ShineDialogBuilder.OnClickOnShineDialog delegate){
        if(shouldShowAlert(context)) {
		 	// style 1: multiple-choice dialog
		 	ShineDialogBuilder builder=new ShineDialogBuilder(context,1,buttonTitles);
	        builder.setMessage(null).setTitle(title).setDelegate(delegate);
	        
	        alertDialog = builder.createWrapper();
	        alertDialog.show();
		 }
	}

	/**
	 * Null-safe: false when no alert has been stored.
	 */
	public static boolean isShowingDialog() {
		return alertDialog == null ? false : alertDialog.isShowing();
	}

	/**
	 * Any earlier progress dialog is dismissed first, so only one is tracked. When cancelAble is
	 * true, Back goes through dismissProgress so the static field is cleared. When it is false,
	 * Back is overridden to do nothing. Touching outside never cancels the dialog in either case.
	 */
	public static void alertProgress(final Activity context, String msg, boolean cancelAble) {
        if (shouldShowAlert(context)) {
			dismissProgress(context);
			if (cancelAble) {
				progressDialog = new ProgressDialog(context) {
					@Override
					public void onBackPressed() {
						DialogUtils.dismissProgress(context);
					}
				};
			} else {
				progressDialog = new ProgressDialog(context) {
					@Override
					public void onBackPressed() {
						
					}
				};
			}
			progressDialog.setMessage(msg);
			progressDialog.setCancelable(cancelAble);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
        }
	}

	public static void alertProgress(final Activity context, String msg) {
		alertProgress(context, msg, false);
	}

	public static void alertProgress(final Activity context, int strId) {
		alertProgress(context, context.getString(strId), false);
	}

	public static void alertProgress(final Activity context, int strId,
			boolean cancelAble) {
		alertProgress(context, context.getString(strId), cancelAble);
	}

	/**
	 * Dismisses only when the dialog is showing and the activity is non-null and not destroyed.
	 * The field is cleared only after a successful dismiss, so if the exception is thrown the old
	 * reference stays.
	 */
	public static void dismissProgress(Activity context) {
		if (progressDialog != null && progressDialog.isShowing()) {
			if (context != null && !context.isDestroyed()) {
				try {
					progressDialog.dismiss();
					progressDialog = null;
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Goes through isShowingDialog, so a null or already hidden alert is left untouched and the
	 * field is not reset.
	 */
	public static void dismissAlert() {
		if (isShowingDialog()) {
			try {
				alertDialog.dismiss();;
				alertDialog = null;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the wrapper without showing it, so the caller must call show. The result is null
	 * when shouldShowAlert fails. Buttons are ordered cancel then confirm. The wrapper is not
	 * stored in alertDialog, so dismissAlert cannot close it.
	 */
	public static AlertDialogWrapper buildConfirmDialog(Context context,ShineDialogBuilder.OnClickOnShineDialog listener,int tag,Object message,Object title){
        if (shouldShowAlert(context)) {
        	String cancelString=context.getString(android.R.string.cancel);
        	String confirmString=context.getString(R.string.alert_confirm);
		 	String[] buttonTitles = { cancelString, confirmString};
		 	ShineDialogBuilder builder=new ShineDialogBuilder(context,buttonTitles).setDelegate(listener).setTag(tag).setMessage(message).setTitle(title);
	        return builder.createWrapper();
        }
        return null;
	}
	
	/**
	 * Shows that a request failed: the server's answer when one came, else the network error.
	 */
	public static void handleFailedRequest(Activity activity, VolleyError error) {
		// Any progress dialog is closed before the alert so the two do not stack. A non-null
		// networkResponse means the server replied, which gets the generic unexpected-error alert.
		// A null error or a missing response is treated as a network failure.
		dismissProgress(activity);
		if (error != null && error.networkResponse != null) {
			alertUnexpectedError(activity);
		} else {
			alertNetworkError(activity);
		}
	}

	public static void alertUnexpectedError(Context context) {
		DialogUtils.alert(context, R.string.alert_oops,
				R.string.error_unexpected, android.R.string.ok);
	}
	
	public static boolean shouldShowAlert(Context context) {
		// The instanceof check makes the Activity cast safe, and a finishing Activity is rejected.
		if (context != null && context instanceof Activity && !((Activity)context).isFinishing()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Not guarded by shouldShowAlert. It passes null as the first argument, and the
	 * positive-button callback does nothing.
	 */
	public static void showExplainDialog(Context context){
 
		DialogDisplayer.displaySystemAlertDialog(null, context.getString(R.string.explain_sms_call_permission),
                new DialogDisplayer.OnButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                    }

                });
	}

}
