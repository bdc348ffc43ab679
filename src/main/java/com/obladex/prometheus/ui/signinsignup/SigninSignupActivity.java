/*
 * Drives the app's entry screen, where a user picks email sign-up, existing-account sign-in or
 * Facebook login. The Facebook path is a chain of callbacks: the SDK login result, a Graph "me"
 * request, the backend Facebook sign-up, user info download, profile load and, for accounts
 * without a server profile, a default-settings upload. Each step passes data to the next through
 * the fields facebookAccessToken, facebookAccount and savedEmail. Success and failure paths call
 * unlockEvent, releasing the lock that click handling takes with trylockEvent. The activity also
 * listens on the main bus for app-version results and Facebook logout events, and routes clicks
 * from several dialogs through one tag-based handler.
 */
package com.obladex.prometheus.ui.signinsignup;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.PrometheusApi;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.core.ShineRequestError;
import com.obladex.prometheus.api.request.FacebookRequest;
import com.obladex.prometheus.api.request.profile.ProfileRequest;
import com.obladex.prometheus.api.request.SettingsRequest;
import com.obladex.prometheus.api.request.UserInfoRequest;
import com.obladex.prometheus.common.DataLoader;
import com.obladex.prometheus.common.event.AppVersionCheckEvent;
import com.obladex.prometheus.common.event.FacebookLoginOutEvent;
import com.obladex.prometheus.common.event.PrometheusBus;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.DialogUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.utils.QQIntegrationHelper;
import com.obladex.prometheus.common.utils.QueryManager;
import com.obladex.prometheus.common.widget.ApiServerDialogFragment;
import com.obladex.prometheus.common.widget.ShineDialogBuilder;
import com.obladex.prometheus.common.wrapper.AlertDialogWrapper;
import com.obladex.prometheus.database.DatabaseHelper;
import com.obladex.prometheus.database.SocialProfileService;
import com.obladex.prometheus.model.MetaMessage;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.model.User;
import com.obladex.prometheus.service.HomeDataLoader;
import com.obladex.prometheus.service.ProfileService;
import com.obladex.prometheus.service.SocialDataLoader;
import com.obladex.prometheus.service.SummaryService;
import com.obladex.prometheus.service.VersionCheckService;
import com.obladex.prometheus.ui.ActivityFlowController;
import com.obladex.prometheus.ui.BaseFragmentActivity;
import com.squareup.otto.Subscribe;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class SigninSignupActivity extends BaseFragmentActivity implements View.OnClickListener, ShineDialogBuilder.OnClickOnShineDialog {
    public static final String TAG = "SignInSignUp";
    /**
     * Builder tags passed to the dialogs; the shared onClick(TextView, int, int) uses them to tell
     * which dialog a button press came from.
     */
    public static final int GOOGLE_PLAY_DIALOG_TAG = 1;
    public static final int API_SERVER_DIALOG_TAG = 2;
    public static final int QQ_INTEGRATION_DIALOG_TAG = 3;
    /**
     * Graph "me" result for the current Facebook login; it is set before the backend sign-in
     * starts, and updateCurrentUser reads its id and name later in the chain.
     */
    private JSONObject facebookAccount;
    private TextView haveAnAccountTv;
    private ImageView backgroundIv;
    private TextView signUpWithEmailTv;
    private LoginButton signInWithFacebookIg;
    /**
     * Comes from the "isFacebookLoginOut" intent extra or from a FacebookLoginOutEvent on the bus;
     * when it is true during onCreate, the Facebook login button is clicked automatically.
     */
    private boolean isFacebookLogOut;

    private AccessToken facebookAccessToken;
    private LoginManager loginManager;
    private CallbackManager callbackManager;
    private ActivityFlowController flowController;
    private Button chooseApiServerBtn;
    protected AlertDialogWrapper alertDialog;
    private ApiServerDialogFragment dialogFragment;
    /**
     * Email taken from the Facebook profile; it is sent to the backend sign-up and stored with the
     * returned auth token.
     */
    private String savedEmail;

    /**
     * Receives the SDK login result only if onActivityResult forwards activity results to
     * callbackManager; a cancelled login does nothing and leaves the event lock as it was.
     */
    private FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            facebookAccessToken = loginResult.getAccessToken();
            facebookAccessToken.getPermissions();
            extractFacebookInfoAndLoggingIn(facebookAccessToken);

        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(FacebookException error) {
            showAlertError();
            MLog.d(TAG, "Facebook AccessToken - closed login failed");
            MLog.d(TAG, "FacebookException  - getMessage" + error.getMessage() + " getCause" + error.getCause());
        }
    };

    /**
     * Only meta code 1000 counts as success; any other code dismisses the progress dialog,
     * releases the event lock and shows the invalid-Facebook-email alert.
     */
    private RequestListener<FacebookRequest> facebookSignInListener = new RequestListener<FacebookRequest>() {
        @Override
        public void onResponse(FacebookRequest response) {
            MetaMessage meta = response.metaMessage;
            if (meta.getCode() == 1000) {
                // Resets the local database before anything for the new account is saved, then
                // sets the auth header so the user-info request that follows is authorized.
                DatabaseHelper.getHelper().resetDatabase();
                PrometheusApi.getInstance().setAuthorization(response.authToken);
                User.saveEmailAndAuthToken(savedEmail, response.authToken);
                APIClient.CommonAPI.downloadUserInfo(userInfoRequestListener);
            } else {
                DialogUtils.dismissProgress(SigninSignupActivity.this);
                unlockEvent();
                DialogUtils.alert(getContext(), R.string.alert_oops, R.string.alert_invalid_facebook_email, R.string.alert_ok);
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Assumes every error reaching this listener is a ShineRequestError, as the other
            // listeners here also do.
            ShineRequestError shineRequestError = (ShineRequestError) error;
            unlockEvent();
            DialogUtils.handleFailedRequest(SigninSignupActivity.this, shineRequestError);
        }
    };
    private View.OnClickListener onClickApiServerBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            dialogFragment = ApiServerDialogFragment.newInstance(SigninSignupActivity.this, API_SERVER_DIALOG_TAG);
            dialogFragment.show(getFragmentManager(), null);

        }
    };

    private RequestListener<UserInfoRequest> userInfoRequestListener = new RequestListener<UserInfoRequest>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            unlockEvent();
            ShineRequestError shineError = (ShineRequestError) error;
            DialogUtils.handleFailedRequest(SigninSignupActivity.this, shineError);
        }

        // Updates the stored user and third-party profiles, marks "req_userinfo" as loaded, then
        // requests the profile for the returned user id, which continues in getProfileListener.
        @Override
        public void onResponse(UserInfoRequest resquest) {
            updateCurrentUser(resquest);
            SocialProfileService.getDefault().saveThirdParties(resquest.thirdParties);

            DataLoader.sharedInstance().hasLoaded("req_userinfo");
            APIClient.CommonAPI.loadProfile(resquest.userId, getProfileListener);
        }

        private void updateCurrentUser(UserInfoRequest resquest) {
            User currentUser = User.getCurrentUser();
            currentUser.setUserId(resquest.userId);
            currentUser.setEmail(resquest.email);
            // opt returns null for a missing key, so the Facebook id or name can be stored as null
            // when the Graph response left it out.
            currentUser.setFacebookId((String) facebookAccount.opt("id"));
            currentUser.setFacebookUsername((String) facebookAccount.opt("name"));
            User.saveOrUpdate(currentUser);
        }
    };

    private RequestListener<ProfileRequest> getProfileListener = new RequestListener<ProfileRequest>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            unlockEvent();
            DialogUtils.handleFailedRequest(SigninSignupActivity.this, (ShineRequestError) error);
        }

        @Override
        public void onResponse(ProfileRequest response) {
            // isBlank is true for null, empty and whitespace-only ids, so a missing profile and a
            // profile without a server id are both handled as a new account: default settings go
            // to the server first, and sign-in completes in settingsRequestListener.
            if (response.profile == null || StringUtils.isBlank(response.profile.getServerId())) {
                APIClient.CommonAPI.updateSettings(Settings.defaultSettingsMap(), settingsRequestListener);
            } else {
                ProfileService.getInstance().saveOrUpdate(response.profile);
                handleOnSignInSuccess();
            }
        }
    };

    private RequestListener<SettingsRequest> settingsRequestListener = new RequestListener<SettingsRequest>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            unlockEvent();
            DialogUtils.handleFailedRequest(SigninSignupActivity.this, (ShineRequestError) error);
        }

        @Override
        public void onResponse(SettingsRequest response) {
            // Default settings are saved locally only after the server has accepted them.
            QueryManager.getInstance().save(Settings.defaultSettings());
            handleOnSignInSuccess();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        getLoginOutInfo(intent);

        // The SDK is initialized before setContentView inflates the LoginButton and before the
        // LoginManager is used.
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Registration is paired with unregister in onDestroy; without it, the @Subscribe handlers
        // below would never receive version-check or logout events.
        PrometheusBus.main.register(this);
        callbackManager = CallbackManager.Factory.create();
        setContentView(R.layout.activity_signin_signup);

        haveAnAccountTv = (TextView) findViewById(R.id.i_alrealdy_have_an_account_tv);
        signUpWithEmailTv = (TextView) findViewById(R.id.sign_up_with_email_tv);
        backgroundIv = (ImageView) findViewById(R.id.signin_signup_bg_iv);
        chooseApiServerBtn = (Button) findViewById(R.id.action_choose_api_server);
        signInWithFacebookIg = (LoginButton) findViewById(R.id.sign_up_with_facebook_iv);

        setupMatrixForBackground();

        // Removes the button's compound drawables, so only its text and background are left.
        signInWithFacebookIg.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // Requests friends, public profile and email; the email permission is what lets the Graph
        // request below return the address used for sign-up.
        signInWithFacebookIg.setReadPermissions(Arrays.asList("user_friends", "public_profile", "email"));
        loginManager = LoginManager.getInstance();
        loginManager.registerCallback(callbackManager, facebookCallback);
        signUpWithEmailTv.setOnClickListener(this);
        haveAnAccountTv.setOnClickListener(this);
        // A logout that arrived through the intent restarts Facebook login at once; performClick
        // fires only after the callback is registered above.
        if (isFacebookLogOut) {
            signInWithFacebookIg.performClick();
        }

        VersionCheckService.getInstance().attemptCheckAppVersion();

        flowController = ActivityFlowController.sharedController();

        // Clears cached loading status, start dates, profile and social data, so nothing from a
        // previous session carries into the next sign-in. SocialDataLoader's default instance can
        // be null, hence the check.
        DataLoader.sharedInstance().resetLoadingStatus();
        HomeDataLoader.getDefault().clearStartDates();
        SummaryService.getInstance().clearStartDates();
        ProfileService.getInstance().clear();
        if (SocialDataLoader.getDefault() != null) {
            SocialDataLoader.getDefault().clear();
        }

        UserEventManager.sharedInstance().logEvent("m_evlaria_login_signup");

    }

    /**
     * A missing extras bundle leaves isFacebookLogOut unchanged; a bundle without the key gives
     * false.
     */
    private void getLoginOutInfo(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        isFacebookLogOut = bundle.getBoolean("isFacebookLoginOut");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PrometheusUtils.resetTheCurrentDayValues();
        // When a QQ launch request is pending, shows a three-button dialog; onClick maps index 0
        // to sign-in and 1 to sign-up, and index 2 has no branch there.
        if (QQIntegrationHelper.getInstance().hasQQLaunchRequest()) {
            String[] buttonTitles = {getResources().getString(R.string.alert_qq_integration_sign_in_title),
                    getResources().getString(R.string.alert_qq_integration_sign_up_title),
                    getResources().getString(R.string.alert_qq_integration_other_sign_in_title),
            };
            ShineDialogBuilder builder = new ShineDialogBuilder(this, GOOGLE_PLAY_DIALOG_TAG, buttonTitles);
            builder.setTitle(getResources().getString(R.string.alert_qq_integration_messages)).setTag(QQ_INTEGRATION_DIALOG_TAG).setMessage(null);
            alertDialog = builder.createWrapper();
            alertDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PrometheusBus.main.unregister(this);
        // Dismisses any progress dialog and releases the event lock, so neither stays held after
        // the activity is gone.
        dismissProgressAndUnlockEvent();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needed for the Facebook login flow, since the SDK reports its result through
        // callbackManager, which then calls facebookCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View view) {

        // Does nothing unless trylockEvent succeeds, so a second tap while a flow holds the lock
        // is ignored.
        if (trylockEvent()) {
            switch (view.getId()) {
                case R.id.i_alrealdy_have_an_account_tv:
                    navigateToRegistrationActivity(true);
                    break;
                case R.id.sign_up_with_email_tv:
                    navigateToEvlariaSetupActivity();
                    break;
            }
        }
    }


    private void navigateToRegistrationActivity(boolean isNavigateToSignIn) {
        // The flag is stored as "true" or "false" before showScreen, so it is in place when screen
        // 1 opens.
        flowController.saveInfo("is_sign_in_step", String.valueOf(isNavigateToSignIn));
        flowController.showScreen(this, 1, true, null);
    }

    private void navigateToEvlariaSetupActivity() {
        flowController.showScreen(this, 4, true, null);
    }

    private void extractFacebookInfoAndLoggingIn(AccessToken accessToken) {
        MLog.d(TAG, "EXTRACTING FB PROFILE...");
        // Runs asynchronously and asks only for id, name, link and email; the callback either
        // shows an error and releases the lock, or shows progress and starts the backend sign-in.
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            final JSONObject object,
                            GraphResponse response) {

                        if (null != object) {
                            facebookAccount = object;
                            savedEmail = (String) facebookAccount.opt("email");
                            String facebookUserID = (String) facebookAccount.opt("id");
                            String firstName = (String) facebookAccount.opt("first_name");
                            String lastName = (String) facebookAccount.opt("last_name");
                            String fullName = (String) facebookAccount.opt("name");
                            MLog.d(TAG, "email " + savedEmail + " facebook token " + facebookAccessToken);

                            // Checks the field's toString, not getToken, which is what
                            // loginOrRegisterWithFacebookAccount sends.
                            if (TextUtils.isEmpty(facebookAccessToken.toString())) {
                                showAlertError();
                            } else {
                                // The progress dialog stays up across the whole request chain and
                                // is dismissed in handleOnSignInSuccess or on the failure paths.
                                showProgressDialog();
                                loginOrRegisterWithFacebookAccount();
                            }

                        } else {
                            showAlertError();

                        }
                    }

                }
        );
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,link,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void showProgressDialog() {
        DialogUtils.alertProgress(this, getResources().getString(R.string.loading_message));
    }

    private void dismissProgressAndUnlockEvent() {
        DialogUtils.dismissProgress(this);
        unlockEvent();
    }

    /**
     * Dismisses progress and releases the lock before alerting, so the user can start another
     * attempt.
     */
    private void showAlertError() {
        dismissProgressAndUnlockEvent();
        DialogUtils.alert(this,R.string.alert_oops,R.string.alert_facebook_extract_failed,R.string.alert_ok);
    }

    private void loginOrRegisterWithFacebookAccount() {
        String token = facebookAccessToken.getToken();
        MLog.i(TAG, "==token received");
        APIClient.RegistrationAPI.signUpWithFacebook(savedEmail, token, facebookSignInListener);
    }

    @Subscribe
    public void versionCheckEventHandle(AppVersionCheckEvent evt) {
        // Result 0 shows a one-button alert that opens the store link and finishes the activity;
        // result 1 shows an optional yes/no dialog; any other result is ignored.
        switch (evt.getResult()) {
            case 0: {
                DialogUtils.alert(this, getString(R.string.alert_need_update), getString(R.string.alert_have_new_version), getString(R.string.alert_ok), new ShineDialogBuilder.OnClickOnShineDialog() {

                    @Override
                    public void onClick(TextView view, int viewIndex, int builderTag) {
                        PrometheusUtils.redirectToLink(getContext(), "http://redirect.app.example/shinegoogleplay");
                        finish();
                    }
                });
                break;
            }
            case 1: {
                // Titles are {no, yes}, so button index 1 is "yes"; the dialog carries
                // GOOGLE_PLAY_DIALOG_TAG and cannot be cancelled, so the user must pick one
                // button, which onClick then handles.
                if (DialogUtils.shouldShowAlert(this)) {
                    String[] buttonTitles = {getResources().getString(R.string.alert_no),
                            getResources().getString(R.string.alert_yes)
                    };
                    ShineDialogBuilder builder = new ShineDialogBuilder(this, buttonTitles);
                    builder.setTitle(R.string.alert_need_update).setMessage(R.string.alert_have_new_version);
                    builder.setTag(GOOGLE_PLAY_DIALOG_TAG);
                    alertDialog = builder.createWrapper();
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                }
                break;
            }
        }
    }

    @Subscribe
    public void handleFacebookLoginOutEvent(FacebookLoginOutEvent event) {
        // Only sets the flag; the automatic Facebook login happens when onCreate runs and finds it
        // true.
        isFacebookLogOut = true;
    }

    /**
     * Scales the background uniformly by the larger of the two display-to-image ratios, anchored
     * at the top-left corner, so the image covers the whole screen. Example: a 1000x2000 image on
     * a 1080x1920 display gives scaleX 1.08 and scaleY 0.96, so 1.08 is used; the image becomes
     * 1080x2160 and its extra 240 px of height lie past the bottom edge.
     */
    private void setupMatrixForBackground() {
        int originImageWidth = backgroundIv.getDrawable().getIntrinsicWidth();
        int originImageHeight = backgroundIv.getDrawable().getIntrinsicHeight();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int displayWidth = displaymetrics.widthPixels;
        int displayHeight = displaymetrics.heightPixels;

        float scaleX = displayWidth / (float) originImageWidth;
        float scaleY = displayHeight / (float) originImageHeight;

        float finalScale = Math.max(scaleX, scaleY);

        Matrix imageMatrix = new Matrix();
        imageMatrix.postScale(finalScale, finalScale, 0, 0);

        backgroundIv.setImageMatrix(imageMatrix);
    }

    @Override
    public void onClick(TextView view, int viewIndex, int builderTag) {
        // For the update dialog, index 1 is "yes", which opens the store link and finishes; "no"
        // only dismisses. For the QQ dialog, index 0 opens registration as sign-in and index 1 as
        // sign-up.
        if (builderTag == GOOGLE_PLAY_DIALOG_TAG) {
            alertDialog.dismiss();
            if (viewIndex == 1) {
                PrometheusUtils.redirectToLink(this, "http://redirect.app.example/shinegoogleplay");
                finish();
            }
        } else if (builderTag == API_SERVER_DIALOG_TAG) {
            dialogFragment.dismiss();
        } else if (builderTag == QQ_INTEGRATION_DIALOG_TAG) {
            if (viewIndex == 0) {
                navigateToRegistrationActivity(true);
            } else if (viewIndex == 1) {
                navigateToRegistrationActivity(false);
            }
        }
    }

    /**
     * Ends the Facebook chain: it dismisses progress, releases the lock and stores
     * "is_edit_facebook_profile" as "true" before the flow controller picks the next screen.
     */
    private void handleOnSignInSuccess() {
        DialogUtils.dismissProgress(this);
        unlockEvent();
        flowController.saveInfo("is_edit_facebook_profile", Boolean.TRUE.toString());
        flowController.showScreenAfterSigningInOrSigningUp(this);
    }
}
