/*
 * Runs the sign-in screen: it checks the email and password as the user types, then sends a login
 * request when the user submits. A successful login starts a chain of three requests. The login
 * listener wipes local data, installs the auth token and requests user info. The user-info
 * listener saves the user and asks for the profile, and the profile listener saves it and moves on
 * to the next screen. The email captured at submit time is shared through savedEmail. The flow
 * controller is assigned in onCreateView, and the save, restore and success paths all depend on
 * it.
 */
package com.obladex.prometheus.ui.signinsignup;

import android.app.Activity;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.PrometheusApi;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.core.ShineRequestError;
import com.obladex.prometheus.api.request.LoginRequest;
import com.obladex.prometheus.api.request.profile.ProfileRequest;
import com.obladex.prometheus.api.request.UserInfoRequest;
import com.obladex.prometheus.common.DataLoader;
import com.obladex.prometheus.common.event.PrometheusBus;
import com.obladex.prometheus.common.utils.DialogUtils;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;
import com.obladex.prometheus.common.utils.ValidateHelper;
import com.obladex.prometheus.common.widget.ShineDialogBuilder;
import com.obladex.prometheus.common.wrapper.AlertDialogWrapper;
import com.obladex.prometheus.database.DatabaseHelper;
import com.obladex.prometheus.database.SocialProfileService;
import com.obladex.prometheus.model.MetaMessage;
import com.obladex.prometheus.model.User;
import com.obladex.prometheus.service.ProfileService;
import com.obladex.prometheus.ui.ActivityFlowController;
import com.obladex.prometheus.ui.BaseFragmentActivity;

public class SignInFragment extends RegistrationFragment implements View.OnClickListener {

    /**
     * Keys that saveFragmentInfo writes to the flow controller and restoreFragmentInfo reads back,
     * so typed values survive leaving and returning to this screen.
     */
    public static final String SIGN_IN_EMAIL = "sign_in_email";
    public static final String SIGN_IN_PWD = "sign_in_pwd";
    private EditText emailEditText;
    private EditText pwdEditText;
    private TextView forgotPwdTv;

    private ActivityFlowController flowController;
    private AlertDialogWrapper alertDialog;
    /**
     * Set in checkAndPostEvent and read in the login response, so the email saved with the token
     * is the one that was actually submitted, not whatever the field holds later.
     */
    private String savedEmail;

    public static SignInFragment newInstance() {
        return new SignInFragment();
    }

    /**
     * First link of the sign-in chain; a network or server error unlocks events at once, but the
     * progress dialog is only hidden when the user taps OK.
     */
    private RequestListener<LoginRequest> loginRequestListener = new RequestListener<LoginRequest>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            ShineRequestError e = (ShineRequestError) error;
            unLockEvent();

            DialogUtils.alert(getActivity()
                    , getActivity().getString(R.string.alert_oops)
                    , getActivity().getString(R.string.alert_invalid_email_password)
                    , getActivity().getString(R.string.alert_ok)
                    , new ShineDialogBuilder.OnClickOnShineDialog() {

                @Override
                public void onClick(TextView view, int viewIndex, int builderTag) {
                    DialogUtils.dismissAlert();
                    hideDialog();
                }
            });
        }

        @Override
        public void onResponse(LoginRequest request) {
            final MetaMessage meta = request.metaMessage;
            // Only meta code 1000 counts as success; any other code is reported as a bad email or
            // password.
            if (meta.getCode() == 1000) {              
            	// sign in sucessfully
                DatabaseHelper.getHelper().resetDatabase();
                SharedPreferencesUtils.sharedInstance().reset("com.obladex.prometheus.services.GlobalRequestManager.launchapp");
                PrometheusApi.getInstance().setAuthorization(request.authToken);
                User.saveEmailAndAuthToken(savedEmail, request.authToken);

                // The progress dialog stays up and events stay locked here; handleOnSignInSuccess
                // releases them after the profile arrives.
                APIClient.CommonAPI.downloadUserInfo(userInfoRequestListener);
            }
            else{
                hideDialog();
            	unLockEvent();
            	
				DialogUtils.alert(getActivity(),
						getActivity().getString(R.string.alert_oops),
						getActivity().getString(R.string.alert_invalid_email_password),
						getActivity().getString(R.string.alert_ok));
            }
        }

    };
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit in either field re-evaluates the next button.
            considerDisableNextBtn();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View containerView = inflater.inflate(R.layout.fragment_sign_in_layout, null, false);
        emailEditText = (EditText) containerView.findViewById(R.id.sign_in_email_edit);
        pwdEditText = (EditText) containerView.findViewById(R.id.sign_in_pwd_edit);
        pwdEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Go action from the password field submits; other actions return false
                // so the system's default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_GO && v.getId() == R.id.sign_in_pwd_edit) {
                    handled = true;
                    checkAndPostEvent();
                }
                return handled;
            }
        });

        emailEditText.addTextChangedListener(textWatcher);
        pwdEditText.addTextChangedListener(textWatcher);
        // signInProgressBar is an inherited field filled here.
        signInProgressBar = (ProgressBar) containerView.findViewById(R.id.sign_in_progress_bar);
        forgotPwdTv = (TextView) containerView.findViewById(R.id.sign_in_forgot_password_tv);
        forgotPwdTv.setOnClickListener(this);


        // Assigned only here, so saveFragmentInfo, restoreFragmentInfo and handleOnSignInSuccess
        // must not run before the view exists.
        flowController = ActivityFlowController.sharedController();

        return containerView;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {		
    	super.onCreate(savedInstanceState);    	
    	// Paired with the unregister in onDestroy, so bus events reach this fragment for its whole
    	// life, not just while visible.
    	PrometheusBus.main.register(this);
    }
    
    @Override
    public void onResume() {
    	// The keyboard is shown only if the email field actually took focus.
    	if (emailEditText.requestFocus()) {
    		((BaseFragmentActivity)getActivity()).showKeyboard();
        }
    	
    	super.onResume();
    }

    @Override
    public void onPause() {
        // Leaving the screen re-enables the next button whatever the fields contain.
        enabledNextBtn(true);
        super.onPause();
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	PrometheusBus.main.unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sign_in_forgot_password_tv) {
            Activity context = getActivity();
            // Opens another flow screen without saving the typed email or password first.
            ActivityFlowController.sharedController().showScreen(context, 2, true, null);
        }
    }

    @Override
    public void checkAndPostEvent() {
        // Stored in the field for the login response to reuse.
        savedEmail = emailEditText.getText().toString();
        String pwd = pwdEditText.getText().toString();
        boolean validEmail = ValidateHelper.isValidEmailAddress(savedEmail);
        boolean validLengthPwd = ValidateHelper.isValidLengthPassword(pwd);

        // Example: a valid email with a bad-length password marks only the password field and
        // moves focus there; if both fail, both show errors but focus stays on the email field.
        if (validEmail && validLengthPwd) {	// valid data
        	// Connectivity is checked before the progress dialog appears, so offline users see
        	// only the network alert.
        	if(!PrometheusUtils.isNetworkAvailable()){
        		showNetworkErrorDialog();
        	}else{
	        	showDialog();
	            APIClient.RegistrationAPI.login(savedEmail, pwd, loginRequestListener);
        	}
        }else{
        	if (!validEmail) {
        		emailEditText.setError(getString(R.string.error_invalid_email));
        		emailEditText.requestFocus();
        	}
        	if (!validLengthPwd) {
            	pwdEditText.setError(getString(R.string.error_invalidength_password));
            	if(validEmail) {
                    pwdEditText.requestFocus();
                }
        	}
        	// No request is sent for invalid input, so events are unlocked here instead of in a
        	// listener.
        	unLockEvent();
        }

    }

    private void showNetworkErrorDialog() {
        DialogUtils.alert(getActivity(),
                getString(R.string.alert_network_error),
                getString(R.string.alert_network_error_msg), 
                getString(R.string.alert_ok),
                new ShineDialogBuilder.OnClickOnShineDialog() {
                    
                    @Override
                    public void onClick(TextView view, int viewIndex, int builderTag) {
                        DialogUtils.dismissAlert();
                    }
                });
    }

    protected void considerDisableNextBtn() {
        // Guards against calls arriving before onCreateView has assigned the fields.
        if (emailEditText != null && pwdEditText != null) {
            String email = emailEditText.getText().toString();
            String pwd = pwdEditText.getText().toString();
            boolean validEmail = ValidateHelper.isValidEmailAddress(email);
            // The button needs only a valid email and a non-empty password. For example, a valid
            // email with a one-character password enables it, but the length rule in
            // checkAndPostEvent can still reject the submit.
            enabledNextBtn( validEmail && !TextUtils.isEmpty(pwd));
        }
    }

    @Override
    public void saveFragmentInfo() {
        String email = emailEditText.getText().toString();
        String pwd = pwdEditText.getText().toString();

        flowController.saveInfo(SIGN_IN_EMAIL, email);
        flowController.saveInfo(SIGN_IN_PWD, pwd);

    }

    @Override
    public void restoreFragmentInfo() {
        // Falls back to empty strings when nothing was saved; each setText also fires the text
        // watcher.
        String email = flowController.getInfo(SIGN_IN_EMAIL, "");
        String pwd = flowController.getInfo(SIGN_IN_PWD, "");
        emailEditText.setText(email);
        pwdEditText.setText(pwd);
        // Puts the caret after the restored email; an empty restore places it at 0.
        emailEditText.setSelection(email == null ? 0 : email.length());

        // Run once more after both fields are filled, so the button reflects the combined restored
        // state.
        considerDisableNextBtn();
    }

    @Override
    public void cleanFragment() {
        // Each setText fires the text watcher, which re-evaluates the next button for the emptied
        // fields.
        emailEditText.setText("");
        pwdEditText.setText("");
    }
  
    /**
     * Final link, reached only after login, user info and profile all succeed; it releases the
     * dialog and lock before navigating.
     */
    private void handleOnSignInSuccess() {
        hideDialog();
        unLockEvent();

        // The flag is stored as the string "false", since flow controller info holds strings.
        flowController.saveInfo("is_edit_facebook_profile", Boolean.FALSE.toString());
        flowController.showScreenAfterSigningInOrSigningUp(getActivity());
    }

    /**
     * request userinfo return, if exception ,show dialog to user.
    */
    private RequestListener<UserInfoRequest> userInfoRequestListener = new RequestListener<UserInfoRequest>() {
        
        @Override
        public void onErrorResponse(VolleyError error) {
            ShineRequestError shineError = (ShineRequestError) error;
            DialogUtils.handleFailedRequest(getActivity(), shineError);

            unLockEvent();
        }

        @Override
        public void onResponse(UserInfoRequest request) {
            // The user, the third-party links and the loaded flag are all saved before the profile
            // request, so they persist even if that request fails.
            User.saveUserFromServer(request.userId, request.email);
            SocialProfileService.getDefault().saveThirdParties(request.thirdParties);
            DataLoader.sharedInstance().hasLoaded("req_userinfo");
            // The profile is requested by the user id from this response, not by the email.
            APIClient.CommonAPI.loadProfile(request.userId, getProfileListener);

        }
    };

    /**
     * request profile return, if exception ,show dialog to user.
    */
    private RequestListener<ProfileRequest> getProfileListener = new RequestListener<ProfileRequest>(){

        @Override
        public void onErrorResponse(VolleyError error) {
            // A profile failure unlocks events and reports the error; the data saved by the
            // earlier steps is kept.
            unLockEvent();
            DialogUtils.handleFailedRequest(getActivity(), (ShineRequestError) error);
        }

        @Override
        public void onResponse(ProfileRequest request) {
            // The profile is stored before navigation, so the next screen can read it locally.
            ProfileService.getInstance().saveOrUpdate(request.profile);
            handleOnSignInSuccess();
        }
        
    };
    
}
