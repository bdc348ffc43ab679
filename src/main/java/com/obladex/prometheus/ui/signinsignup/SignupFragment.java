/*
 * Runs the account sign-up screen: it keeps the next button enabled only while the email is valid
 * and the password is non-empty. Submitting validates both fields, checks the network, shows a
 * progress dialog and posts the sign-up request. On success, signupListener stores the auth token
 * and email, then uploads default settings. settingsRequestListener then saves those defaults
 * locally and hands control to the flow controller. The field text is also saved to and restored
 * from the flow controller under two keys.
 */
package com.obladex.prometheus.ui.signinsignup;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.PrometheusApi;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.core.ShineRequestError;
import com.obladex.prometheus.api.request.SettingsRequest;
import com.obladex.prometheus.api.request.SignupRequest;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.DialogUtils;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.utils.QueryManager;
import com.obladex.prometheus.common.utils.ValidateHelper;
import com.obladex.prometheus.common.widget.ShineDialogBuilder;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.model.User;
import com.obladex.prometheus.ui.ActivityFlowController;
import com.obladex.prometheus.ui.BaseFragmentActivity;

import java.util.Locale;

public class SignupFragment extends RegistrationFragment {

	/**
	 * Keys under which saveFragmentInfo stores the raw field text in the flow controller, and from
	 * which restoreFragmentInfo reads it back.
	 */
	public static final String SIGN_UP_EMAIL = "sign_up_email";
	public static final String SIGN_UP_PWD = "sign_up_pwd";

	private EditText editEmail;
	private EditText editPassword;
	private ActivityFlowController flowController;

	/**
	 * Snapshot taken when a sign-up is submitted; signupListener saves mEmail with the token, so
	 * later edits to the field don't change what gets stored.
	 */
	private String mEmail;
	private String mPassword;

	public static SignupFragment newInstance() {
		return new SignupFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		flowController = ActivityFlowController.sharedController();
		UserEventManager.sharedInstance().logEvent("m_evlaria_signup_account");
	}

	@Override
	public void onResume() {
		// editEmail is assigned in onCreateView, which the fragment lifecycle runs before
		// onResume.
		if (editEmail.requestFocus()) {
			((BaseFragmentActivity) getActivity()).showKeyboard();
		}
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen re-enables the next button whatever the fields hold; the next text
		// change re-evaluates it through considerDisableNextBtn.
		enabledNextBtn(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View containerView = inflater.inflate(R.layout.fragment_signup, null, false);
		editEmail = (EditText) containerView.findViewById(R.id.sign_up_email_edit);
		editPassword = (EditText) containerView.findViewById(R.id.sign_up_pwd_edit);
		editPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;

				// Only the Go action from the password field submits; returning true consumes it,
				// while any other action returns false and keeps the keyboard's default behaviour.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					if (v.getId() == R.id.sign_up_pwd_edit) {
						handled = true;
						checkAndPostEvent();
					}
				}

				return handled;
			}
		});

		// One watcher serves both fields, so editing either one recomputes the next button state.
		editEmail.addTextChangedListener(textWatcher);
		editPassword.addTextChangedListener(textWatcher);
		return containerView;
	}

	@Override
	public void checkAndPostEvent() {
		unLockEvent();
		// Reset errors.
		editEmail.setError(null);
		editPassword.setError(null);
		// Store values at the time of the sign-up attempt.
		mEmail = editEmail.getText().toString().toLowerCase(Locale.ROOT);
		mPassword = editPassword.getText().toString();

		// The email is checked first, so only the first failing field gets an error and focus; the
		// network check and request are reached only when both pass.
		if (!ValidateHelper.isValidEmailAddress(mEmail)) {
			editEmail.setError(getString(R.string.error_invalid_email));
			editEmail.requestFocus();
		} else if (!ValidateHelper.isValidLengthPassword(mPassword)) {
			editPassword.setError(getString(R.string.error_invalidength_password));
			editPassword.requestFocus();
		} else {
			// The network check runs before showDialog, so no progress dialog is opened when
			// offline.
			if (!PrometheusUtils.isNetworkAvailable()) {
				showNetworkErrorDialog();
				return;
			}
			showDialog();
			APIClient.RegistrationAPI.signup(mEmail, mPassword, signupListener);
		}
	}

	private void showNetworkErrorDialog() {
		DialogUtils.alertNetworkError(getActivity());
	}

	protected void considerDisableNextBtn() {
		// Returns early until onCreateView has created the fields.
		if (editEmail == null || editPassword == null) {
			return;
		}
		String email = editEmail.getText().toString();
		String pwd = editPassword.getText().toString();
		boolean validEmail = ValidateHelper.isValidEmailAddress(email);
		// This is looser than submission: any non-empty password enables the button, while
		// checkAndPostEvent also checks the password length.
		enabledNextBtn(validEmail && !TextUtils.isEmpty(pwd));
	}

	private RequestListener<SignupRequest> signupListener = new RequestListener<SignupRequest>() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// The cast relies on the API layer delivering a ShineRequestError to this listener.
			ShineRequestError e = (ShineRequestError) error;
			unLockEvent();
			DialogUtils.handleFailedRequest(getActivity(), e);
			hideDialog();
			UserEventManager.sharedInstance().logFailedEvent("m_evlaria_login_signup");
		}

		@Override
		public void onResponse(SignupRequest request) {
			unLockEvent();
			// Only meta code 1000 takes the success path; any other code closes the progress
			// dialog and shows the server's message text.
			if (request.metaMessage.getCode() == 1000) {
				// The token is set on the shared API instance before updateSettings is called, so
				// the settings request goes out with the new authorization.
				PrometheusApi.getInstance().setAuthorization(request.authToken);
				User.saveEmailAndAuthToken(mEmail, request.authToken);
				// upload default settings
				APIClient.CommonAPI.updateSettings(Settings.defaultSettingsMap(), settingsRequestListener);
			} else {
				hideDialog();
				DialogUtils.alert(getActivity(), getActivity().getString(R.string.alert_oops),
						request.metaMessage.getMessage(), getActivity().getString(R.string.alert_ok));
				UserEventManager.sharedInstance().logFailedEvent("m_evlaria_login_signup");
			}
		}
	};

	private RequestListener<SettingsRequest> settingsRequestListener = new RequestListener<SettingsRequest>() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// On failure the defaults are still saved locally, but this path does not navigate.
			DialogUtils.handleFailedRequest(getActivity(), (ShineRequestError) error);
			//ignore error, but insert default settings as local data
			QueryManager.getInstance().save(Settings.defaultSettings());
		}

		@Override
		public void onResponse(SettingsRequest request) {
			// The progress dialog opened in checkAndPostEvent stays up through the settings upload
			// and is dismissed here.
			DialogUtils.dismissProgress(getActivity());
			//insert to local db
			QueryManager.getInstance().save(Settings.defaultSettings());
			UserEventManager.sharedInstance().logSuccessEvent("m_evlaria_login_signup");
			// saveInfo takes strings, so the flag is stored as the text "false" before moving to
			// the next screen.
			flowController.saveInfo("is_edit_facebook_profile", Boolean.FALSE.toString());
            flowController.showScreenAfterSigningInOrSigningUp(getActivity());
		}
	};

	@Override
	public void saveFragmentInfo() {
		// Saves the fields as typed, not lowercased, so the user sees the same text when the
		// fields are restored.
		String email = editEmail.getText().toString();
		String pwd = editPassword.getText().toString();
		flowController.saveInfo(SIGN_UP_EMAIL, email);
		flowController.saveInfo(SIGN_UP_PWD, pwd);
	}

	@Override
	public void restoreFragmentInfo() {
		String email = flowController.getInfo(SIGN_UP_EMAIL, "");
		String pwd = flowController.getInfo(SIGN_UP_PWD, "");
		editEmail.setText(email);
		editPassword.setText(pwd);
		// Places the caret at the end of the restored email; the null check covers getInfo
		// returning null despite the "" default.
		editEmail.setSelection(email == null ? 0 : email.length());
		// Re-evaluates the next button for the restored values.
		considerDisableNextBtn();
	}

	@Override
	public void cleanFragment() {
		// Setting the text fires textWatcher on both fields, which recomputes the button state.
		editEmail.setText("");
		editPassword.setText("");
	}

	/**
	 * Only afterTextChanged does work: it runs once per edit, after the field's text has been
	 * updated.
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			considerDisableNextBtn();
		}
	};
	
}
