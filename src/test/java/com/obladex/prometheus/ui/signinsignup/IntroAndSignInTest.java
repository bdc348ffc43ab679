package com.obladex.prometheus.ui.signinsignup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.obladex.prometheus.R;
import com.obladex.prometheus.ui.onboarding.SetupWizardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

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
}
