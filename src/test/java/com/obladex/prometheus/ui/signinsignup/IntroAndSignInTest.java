package com.obladex.prometheus.ui.signinsignup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.PrometheusApi;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.auth.SignUpRequest;
import com.obladex.prometheus.api.request.fitness.SettingsRequest;
import com.obladex.prometheus.app.PrometheusConfig;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.testing.SignedInUser;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.obladex.prometheus.R;
import com.obladex.prometheus.ui.onboarding.SetupWizardActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;

/**
 * A new user's way in: the intro screen opens the setup wizard's sign-up or the sign-in form,
 * and the sign-in and password-reset forms refuse an invalid email before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroAndSignInTest {

    private static Intent tap(int buttonId) {
        Activity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        intro.findViewById(buttonId).performClick();
        Intent next = Shadows.shadowOf(intro).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    private static RegistrationActivity open(Intent intent) {
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void introSignInOpensTheSignInForm() {
        Intent next = tap(R.id.intro_sign_in_btn);
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        RegistrationActivity registration = open(next);
        assertTrue(registration.getFragmentManager().findFragmentById(R.id.fragment_content) instanceof SignInFragment);
    }

    @Test
    public void introSignUpOpensTheSetupWizardAtItsSignUpScreen() {
        Intent next = tap(R.id.intro_sign_up_btn);
        assertEquals(SetupWizardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("init_screen", -1));
    }

    @Test
    public void signInRefusesATooShortPasswordAndAnInvalidEmail() {
        RegistrationActivity registration = open(tap(R.id.intro_sign_in_btn));
        EditText email = registration.findViewById(R.id.sign_in_email_edit);
        EditText password = registration.findViewById(R.id.sign_in_pwd_edit);
        View next = registration.findViewById(R.id.next_btn);

        email.setText("someone@example.com");
        password.setText("abc");
        assertTrue("a valid email and any password enable Next", next.isEnabled());
        next.performClick();
        assertEquals(registration.getString(R.string.error_invalidength_password), String.valueOf(password.getError()));
        assertNull(email.getError());
        // The refused press released the event lock, so the next press is taken again.
        assertTrue(registration.trylockEvent());
        registration.unlockEvent();

        email.setText("not-an-email");
        assertFalse(next.isEnabled());
        password.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(registration.getString(R.string.error_invalid_email), String.valueOf(email.getError()));
    }

    @Test
    public void forgotPasswordOpensTheResetScreenWhichRefusesAnInvalidEmail() {
        RegistrationActivity registration = open(tap(R.id.intro_sign_in_btn));
        registration.findViewById(R.id.sign_in_forgot_password_tv).performClick();
        Intent next = Shadows.shadowOf(registration).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());

        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(reset.getFragmentManager().findFragmentById(R.id.fragment_content) instanceof ResetPasswordFragment);
        EditText email = reset.findViewById(R.id.sign_in_email_edit);
        email.setText("nobody@");
        assertFalse(reset.findViewById(R.id.next_btn).isEnabled());
        email.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(reset.getString(R.string.error_invalid_email), String.valueOf(email.getError()));
    }

    @Rule
    public ServerStandIn server = new ServerStandIn();

    private static void makeAccount(String email, String password) {
        final boolean[] made = new boolean[1];
        APIClient.AuthApi.signUp(email, password, new RequestListener<SignUpRequest>() {
            @Override
            public void onResponse(SignUpRequest response) {
                made[0] = true;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                throw new AssertionError(error);
            }
        });
        assertTrue(SignedInUser.await(() -> made[0]));
    }

    private static String shownMessage() {
        Dialog alert = ShadowDialog.getLatestDialog();
        TextView message = alert == null ? null : (TextView) alert.findViewById(R.id.dialog_message_tv);
        return message == null ? null : message.getText().toString();
    }

    @Test
    public void passwordResetOfAnAccountReachesTheServerAndAnUnknownEmailIsRefused() {
        makeAccount("cleo@example.com", "Secret123");
        RegistrationActivity registration = open(tap(R.id.intro_sign_in_btn));
        registration.findViewById(R.id.sign_in_forgot_password_tv).performClick();
        ActivityController<ResetPasswordActivity> screen = Robolectric.buildActivity(ResetPasswordActivity.class,
                Shadows.shadowOf(registration).getNextStartedActivity()).setup();
        ResetPasswordActivity reset = screen.get();
        ShadowLooper.idleMainLooper();
        EditText email = reset.findViewById(R.id.sign_in_email_edit);

        email.setText("nobody@example.com");
        reset.findViewById(R.id.next_btn).performClick();
        SignedInUser.await(() -> reset.getString(R.string.alert_not_associted_account).equals(shownMessage()));
        assertEquals(reset.getString(R.string.alert_not_associted_account), shownMessage());
        assertTrue(reset.getFragmentManager().findFragmentById(R.id.fragment_content) instanceof ResetPasswordFragment);

        email.setText("cleo@example.com");
        reset.findViewById(R.id.next_btn).performClick();
        SignedInUser.await(() -> reset.getFragmentManager().findFragmentById(R.id.fragment_content) instanceof ResetPasswordSentFragment);
        assertTrue(reset.getFragmentManager().findFragmentById(R.id.fragment_content) instanceof ResetPasswordSentFragment);
        // Next on the sent screen goes back to sign-in.
        reset.findViewById(R.id.next_btn).performClick();
        assertTrue(reset.isFinishing());
        screen.pause().stop().destroy();
    }

    @Test
    public void passwordResetTakesACapitalIOnATurkishPhone() {
        makeAccount("ivy@example.com", "Secret123");
        java.util.Locale locale = java.util.Locale.getDefault();
        java.util.Locale.setDefault(new java.util.Locale("tr", "TR"));
        try {
            RegistrationActivity registration = open(tap(R.id.intro_sign_in_btn));
            registration.findViewById(R.id.sign_in_forgot_password_tv).performClick();
            ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class,
                    Shadows.shadowOf(registration).getNextStartedActivity()).setup().get();
            ShadowLooper.idleMainLooper();
            ((EditText) reset.findViewById(R.id.sign_in_email_edit)).setText("Ivy@example.com");
            reset.findViewById(R.id.next_btn).performClick();
            assertTrue(SignedInUser.await(() -> reset.getFragmentManager().findFragmentById(R.id.fragment_content) instanceof ResetPasswordSentFragment));
        } finally {
            java.util.Locale.setDefault(locale);
        }
    }

    @Test
    public void theServerRefusesAWrongPasswordOnSignInAndAnEmailInUseOnSignUp() {
        makeAccount("dan@example.com", "Secret123");
        RegistrationActivity registration = open(tap(R.id.intro_sign_in_btn));
        ((EditText) registration.findViewById(R.id.sign_in_email_edit)).setText("dan@example.com");
        ((EditText) registration.findViewById(R.id.sign_in_pwd_edit)).setText("Wrong1234");
        registration.findViewById(R.id.next_btn).performClick();
        SignedInUser.await(() -> registration.getString(R.string.alert_invalid_email_password).equals(shownMessage()));
        assertEquals(registration.getString(R.string.alert_invalid_email_password), shownMessage());
        assertFalse("the refused sign-in stays on its screen", registration.isFinishing());

        SetupWizardActivity wizard = SignedInUser.signUpOnWizard("dan@example.com", "Other1234");
        assertEquals(wizard.getString(R.string.alert_someone_else_has_used_account), shownMessage());
        assertTrue(SignedInUser.screen(wizard) instanceof com.obladex.prometheus.ui.onboarding.signinsignup.SignUpFragment);
    }

    @Test
    public void aSignUpLeftBeforeItsSettingsFailEndsSignedOutWithoutACrash() throws Exception {
        Activity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        intro.findViewById(R.id.intro_sign_up_btn).performClick();
        ActivityController<SetupWizardActivity> screen = Robolectric.buildActivity(SetupWizardActivity.class,
                Shadows.shadowOf(intro).getNextStartedActivity()).setup();
        SetupWizardActivity wizard = screen.get();
        ShadowLooper.idleMainLooper();
        ((EditText) wizard.findViewById(R.id.full_name)).setText("Gus Example");
        ((EditText) wizard.findViewById(R.id.email)).setText("gus@example.com");
        ((EditText) wizard.findViewById(R.id.password)).setText("Secret123");
        wizard.nextButton.performClick();
        // The user leaves the wizard while the sign-up is under way, and the server is out of reach
        // by the time the default settings that follow the sign-up go out.
        screen.pause().stop().destroy();
        String apiServer = PrometheusConfig.apiServer;
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        PrometheusConfig.apiServer = apiServer.replaceFirst("127\\.0\\.0\\.1:\\d+", "127.0.0.1:" + closedPort);
        final boolean[] settingsFailed = new boolean[1];
        RequestQueue.RequestFinishedListener<Object> finished = request -> settingsFailed[0] |= (Object) request instanceof SettingsRequest;
        PrometheusApi.getInstance().getRequestQueue().addRequestFinishedListener(finished);
        try {
            assertTrue(SignedInUser.await(() -> settingsFailed[0]));
        } finally {
            PrometheusConfig.apiServer = apiServer;
            PrometheusApi.getInstance().getRequestQueue().removeRequestFinishedListener(finished);
        }
        assertNull("the failed sign-up leaves the app signed out", PrometheusApi.getInstance().getAuthorization());
    }

    @Test
    public void signingInToAnAccountWithoutAProfileLeadsToTheDetailsOfTheSetupWizard() {
        makeAccount("fay@example.com", "Secret123");
        RegistrationActivity registration = open(tap(R.id.intro_sign_in_btn));
        ((EditText) registration.findViewById(R.id.sign_in_email_edit)).setText("fay@example.com");
        ((EditText) registration.findViewById(R.id.sign_in_pwd_edit)).setText("Secret123");
        registration.findViewById(R.id.next_btn).performClick();
        SignedInUser.await(registration::isFinishing);
        Intent next = Shadows.shadowOf(registration).getNextStartedActivity();
        assertEquals(SetupWizardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("init_screen", -1));
    }
}
