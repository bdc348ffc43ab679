package com.obladex.prometheus.ui.signinsignup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obladex.prometheus.api.core.PrometheusApi;
import com.obladex.prometheus.app.PrometheusConfig;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.testing.SignedInUser;
import com.obladex.prometheus.ui.onboarding.SetupWizardActivity;
import com.obladex.prometheus.ui.onboarding.signinsignup.SignUpFragment;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Scanner;

import unnamed.PedometerRepository;

/** Vapor headphones: a code their own app shows is confirmed on the verification screen, and Done lists the headphones. */
@RunWith(RobolectricTestRunner.class)
public class VaporVerificationTest {

    @Rule
    public ServerStandIn server = new ServerStandIn();

    /** What the headphones' own app does: has the server issue a code for the signed-in user that stands for the headphones. */
    private static String issueCode(String serialNumber) throws Exception {
        HttpURLConnection call = (HttpURLConnection) new URL(PrometheusConfig.apiServer + "auth_code/issue").openConnection();
        call.setRequestMethod("POST");
        call.setDoOutput(true);
        call.setRequestProperty("Authorization", "Bearer " + PrometheusApi.getInstance().getAuthorization());
        try (OutputStream body = call.getOutputStream()) {
            body.write(("{\"pedometer\": {\"serialNumberString\": \"" + serialNumber + "\", \"deviceType\": 4}}").getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner answer = new Scanner(call.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(answer.next()).getString("code");
        }
    }

    private static void submit(VaporVerificationActivity screen, String code) {
        screen.passcodeField.setText(code);
        screen.submitButton.performClick();
        SignedInUser.await(() -> screen.tryAgainText.getVisibility() == View.VISIBLE || shadowOf(screen).peekNextStartedActivity() != null);
    }

    @Test
    public void onlyTheIssuedCodeIsConfirmedAndDoneListsTheHeadphones() throws Exception {
        SignedInUser.signUpWithDevice("vapor@example.com", "Secret123");
        String code = issueCode("VP0AZ00001");
        VaporVerificationActivity screen = Robolectric.buildActivity(VaporVerificationActivity.class).setup().get();
        assertEquals(View.GONE, screen.tryAgainText.getVisibility());

        submit(screen, code.equals("000000") ? "111111" : "000000");
        assertEquals(View.VISIBLE, screen.tryAgainText.getVisibility());

        submit(screen, code);
        Intent confirm = shadowOf(screen).getNextStartedActivity();
        assertEquals(VaporConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        ActivityController<VaporConfirmActivity> done = Robolectric.buildActivity(VaporConfirmActivity.class, confirm).setup();
        done.get().getSupportActionBar().getCustomView().performClick();
        assertTrue(SignedInUser.await(() -> done.get().isFinishing()));
        assertEquals(Activity.RESULT_OK, shadowOf(done.get()).getResultCode());
        assertTrue(PedometerRepository.getInstance().getAllPedometers().stream().anyMatch(Pedometer::isVaporDevice));
    }

    @Test
    public void signUpTakesACapitalIOnATurkishPhone() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            SetupWizardActivity wizard = SignedInUser.signUpOnWizard("Ivy@example.com", "Secret123");
            assertFalse(SignedInUser.screen(wizard) instanceof SignUpFragment);
        } finally {
            Locale.setDefault(locale);
        }
    }
}
