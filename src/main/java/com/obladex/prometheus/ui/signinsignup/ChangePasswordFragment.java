/*
 * Runs the second step of a password reset: the user types a new password twice, and the fragment
 * checks both entries and sends them with the email and reset token it holds. The email and token
 * come from newInstance or from restoreFragmentInfo. saveFragmentInfo and restoreFragmentInfo move
 * both typed values, the email and the token through the shared ActivityFlowController under the
 * key constants below. A success response saves the email under "sign_in_email", clears the form
 * and moves the host ResetPasswordActivity to step 3. A dialog button click sends the user to the
 * sign-in screen instead.
 */
package com.obladex.prometheus.ui.signinsignup;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.ChangePasswordRequest;
import com.obladex.prometheus.common.utils.DialogUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.utils.ValidateHelper;
import com.obladex.prometheus.common.widget.ShineDialogBuilder;
import com.obladex.prometheus.common.wrapper.AlertDialogWrapper;
import com.obladex.prometheus.ui.ActivityFlowController;
import com.obladex.prometheus.ui.BaseFragmentActivity;

public class ChangePasswordFragment extends RegistrationFragment implements ShineDialogBuilder.OnClickOnShineDialog {

	public static final String TAG = "ChangePasswordFragment";
	/**
	 * Keys in the flow controller store, written by saveFragmentInfo and read back by
	 * restoreFragmentInfo.
	 */
	public static final String NEW_PWD_KEY = "change_password_new_password";
	public static final String CONFIRM_NEW_PWD_KEY = "change_password_confirm_new_password";
	public static final String EMAIL_KEY = "change_password_email";
	public static final String RESET_PWD_TOKEN_KEY = "change_password_token";
	
	
	private EditText pwdEditText;
	private EditText confirmPwdEditText;
	private TextView messageTv;
	private String email;
	private String token;
	private ActivityFlowController flowController;
	private AlertDialogWrapper alertDialog;
	
	/**
	 * Both outcomes call unLockEvent and hideDialog. An error logs the parsed Volley error, shows
	 * the network alert and keeps the typed passwords, so the user can retry.
	 */
	private RequestListener<ChangePasswordRequest> changePasswordListener = new RequestListener<ChangePasswordRequest>() {

		@Override
		public void onErrorResponse(VolleyError error) {
			MLog.w("ChangePasswordFragment",PrometheusUtils.parsingVolleyError(error));
			hideDialog();
			unLockEvent();
			DialogUtils.alertNetworkError(getActivity());
		}

		@Override
		public void onResponse(ChangePasswordRequest response) {
			unLockEvent();
			hideDialog();
			changePasswordSuccess();
		}
		
	};
	
	/**
	 * The values are kept on fields, not in an arguments Bundle, so restoreFragmentInfo is the
	 * path that refills them from the flow controller.
	 */
	public static ChangePasswordFragment newInstance(String email, String token) {
		ChangePasswordFragment resetPasswordFragment = new ChangePasswordFragment();
		resetPasswordFragment.email = email;
		resetPasswordFragment.token = token;
		return resetPasswordFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View containerView = inflater.inflate(R.layout.fragment_sign_in_retype_password_layout, null, false);

		pwdEditText = (EditText) containerView.findViewById(R.id.sign_in_pwd_edit);
		confirmPwdEditText = (EditText) containerView.findViewById(R.id.sign_in_confirm_pwd_edit);

		// The IME "Go" action on the confirm field submits the form; any other action returns
		// false and gets the default handling.
		confirmPwdEditText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			 
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		    	boolean handled = false;
		    	if (actionId == EditorInfo.IME_ACTION_GO) {
		    		if(v.getId() == R.id.sign_in_confirm_pwd_edit){
		    			handled = true;
		                checkAndPostEvent();
		    		}
		        }
		    	return handled;
		    }
		});

		// One watcher serves both fields, so an edit in either one re-evaluates the Next button.
		pwdEditText.addTextChangedListener(textWatcher);
		confirmPwdEditText.addTextChangedListener(textWatcher);

		signInProgressBar = (ProgressBar) containerView.findViewById(R.id.sign_in_progress_bar);
		messageTv = (TextView) containerView.findViewById(R.id.sign_in_message_tv);

		flowController = ActivityFlowController.sharedController();
		return containerView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The keyboard opens only if the focus request succeeds; the cast requires a
		// BaseFragmentActivity host.
		if (pwdEditText.requestFocus()) {
			((BaseFragmentActivity) getActivity()).showKeyboard();
		}
	}

	@Override
	public void onPause() {
		enabledNextBtn(true);
		super.onPause();
	}
	
	/**
	 * Writes to messageTv, so it only works after onCreateView has run.
	 */
	public void setEmail(String email) {
		this.email = email;
		messageTv.setText(Html.fromHtml(
				getResourceStr(R.string.sign_in_enter_new_password_msg) 
				+ " " + getBoldStrForEmail(email)
			));
	}
	
	
	TextWatcher textWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before, int count) {
	    }

	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    }

	    public void afterTextChanged(Editable s) {
	    	considerDisableNextBtn();
	    } 
	}; 
	
	@SuppressLint("DefaultLocale")
	@Override
	public void checkAndPostEvent() {
		confirmPwdEditText.setError(null);
		pwdEditText.setError(null);
		String pwd = pwdEditText.getText().toString();
		String confirmPwd = confirmPwdEditText.getText().toString();
		boolean validLengthPwd = ValidateHelper.isValidLengthPassword(pwd);
		boolean validConfirmLengthPwd = ValidateHelper.isValidLengthPassword(confirmPwd);
		
		if(validLengthPwd && validConfirmLengthPwd){
			// Exact, case-sensitive match; on a mismatch the confirm field gets the error and
			// focus.
			if(pwd.equals(confirmPwd)){
				APIClient.RegistrationAPI.changePassword(pwd, confirmPwd, token, changePasswordListener);
				showDialog();
			} else {
				confirmPwdEditText.setError(getString(R.string.error_confirm_password));
				confirmPwdEditText.requestFocus();
			}
		} else {
			if(!validLengthPwd){
				pwdEditText.setError(getString(R.string.error_invalidength_password));
			} else {
				confirmPwdEditText.setError(getString(R.string.error_invalidength_password));
			}
		}
		unLockEvent();
	}
	
	private String getResourceStr(int idResource) {
    	return getResources().getString(idResource);
    }
	
	/**
	 * The email is saved before cleanFragment because cleanFragment sets it to null; the cast
	 * requires a ResetPasswordActivity host.
	 */
	protected void changePasswordSuccess() {
		ActivityFlowController.sharedController().saveInfo("sign_in_email", email);
		cleanFragment();
		((ResetPasswordActivity) getActivity()).fragmentFinishedAndGoToNextStep(3);
	} 
	
	/**
	 * Uses the same save-then-clear order as changePasswordSuccess, then hands off to the host's
	 * sign-in screen.
	 */
	protected void changePasswordFailAndGoToSignInScreen() {
		ActivityFlowController.sharedController().saveInfo("sign_in_email", email);
		cleanFragment();
		ResetPasswordActivity parentActivity = (ResetPasswordActivity) getActivity();
		parentActivity.goToSignInScreen();
	} 
	
	/**
	 * String.valueOf turns a null email into the text "null" instead of throwing.
	 */
	private CharSequence getBoldStrForEmail(String emailStr) {
		// escaped so the address cannot inject markup into the message
		return "<strong>" + TextUtils.htmlEncode(String.valueOf(emailStr)) + "</strong>";
	}
	
	/**
	 * The null checks cover calls made before onCreateView. Example: "abc" and "" disable Next,
	 * and any two non-empty values enable it.
	 */
	protected void considerDisableNextBtn(){
	    if(pwdEditText != null && confirmPwdEditText != null){
	    	this.enabledNextBtn(! (TextUtils.isEmpty(pwdEditText.getText()) || TextUtils.isEmpty(confirmPwdEditText.getText())));
	    }
	}

	@Override
	public void saveFragmentInfo() {
		// save New password
		String newPwd = pwdEditText.getText().toString();
		String confirmNewPwd = confirmPwdEditText.getText().toString();
		flowController.saveInfo(NEW_PWD_KEY, newPwd);
		flowController.saveInfo(CONFIRM_NEW_PWD_KEY, confirmNewPwd);
		flowController.saveInfo(EMAIL_KEY, email);
		flowController.saveInfo(RESET_PWD_TOKEN_KEY, token);
	}

	@Override
	public void restoreFragmentInfo() {
		// Missing keys come back as "". setEmail then shows the message with an empty bold part.
		String newPwd = flowController.getInfo(NEW_PWD_KEY, "");
		String confirmNewPwd = flowController.getInfo(CONFIRM_NEW_PWD_KEY, "");
		String emailStr = flowController.getInfo(EMAIL_KEY, "");
		setEmail(emailStr);
		token = flowController.getInfo(RESET_PWD_TOKEN_KEY, "");
		// set result for EditText
		pwdEditText.setText(newPwd);
		confirmPwdEditText.setText(confirmNewPwd);
		// Puts the cursor at the end of the restored password.
		int len = newPwd == null ? 0 : newPwd.length();
		pwdEditText.setSelection(len);
		considerDisableNextBtn();
	}

	@Override
	public void cleanFragment() {
		email = null;
		token = null;
		pwdEditText.setText("");
		confirmPwdEditText.setText("");
	}

	@Override
	public void onClick(TextView view, int viewIndex, int builderTag) {
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		changePasswordFailAndGoToSignInScreen();
	}
}
