package com.obladex.prometheus.common.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.view.GlobalDebouncedOnClickListener;
import com.obladex.prometheus.ui.onboarding.SetupWizardActivity;
import com.obladex.prometheus.ui.signinsignup.IntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookSdkTest {

    static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    static void tap(View button) {
        // The buttons ignore a tap within half a second of the last one; the clock restarts with
        // each test (as with a new process), the last tap's time is forgotten too.
        ReflectionHelpers.setStaticField(GlobalDebouncedOnClickListener.class, "sLastClickTime", 0L);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void socialSignInButtonsReportTheirStandInsFailures() throws Exception {
        Activity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        intro.findViewById(R.id.intro_sign_up_btn).performClick();
        Intent intent = shadowOf(intro).getNextStartedActivity();
        SetupWizardActivity wizard = Robolectric.buildActivity(SetupWizardActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup buttons = wizard.findViewById(R.id.social_login_button_container);

        // Facebook: the SDK reports an error, shown as an alert that names the service.
        tap(buttons.getChildAt(0));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(texts(alert.getWindow().getDecorView(), new ArrayList<String>()).contains(
                wizard.getString(R.string.third_party_auth_failed, wizard.getString(R.string.third_part_facebook))));

        // WeChat: the app is not installed, told in a toast.
        tap(buttons.getChildAt(1));
        assertEquals(wizard.getString(R.string.app_not_installed, wizard.getString(R.string.third_part_wechat)),
                ShadowToast.getTextOfLatestToast());

        // LINE: the SDK's own login screen answers as a failed sign-in; the wait ends with the
        // alert that names the service.
        tap(buttons.getChildAt(2));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        Intent login = shadowOf(wizard).getNextStartedActivity();
        Activity lineLogin = Robolectric.buildActivity(Class.forName(wizard.getPackageManager().resolveActivity(login, 0)
                .activityInfo.name).asSubclass(Activity.class), login).setup().get();
        shadowOf(wizard).receiveResult(login, shadowOf(lineLogin).getResultCode(), shadowOf(lineLogin).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<String>()).contains(
                wizard.getString(R.string.third_party_auth_failed, wizard.getString(R.string.third_part_line))));

        // Google: Play services are not installed here; their failed connection ends the wait
        // with the alert that names the service.
        int shown = ShadowDialog.getShownDialogs().size();
        tap(buttons.getChildAt(3));
        Dialog waiting = ShadowDialog.getShownDialogs().get(shown);
        for (int i = 0; i < 100 && waiting.isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(waiting.isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<String>()).contains(
                wizard.getString(R.string.third_party_auth_failed, wizard.getString(R.string.third_party_google))));
    }
}
