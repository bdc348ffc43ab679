package com.obladex.prometheus.ui.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.ShadowGoogleApiAvailability;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.profile.ProfileRequest;
import com.obladex.prometheus.app.Constants;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.service.ProfileService;
import com.obladex.prometheus.service.SettingsService;
import com.obladex.prometheus.service.googlefit.GoogleFitManager;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.testing.SignedInUser;
import com.obladex.prometheus.ui.onboarding.linking.SelectDeviceTypeFragment;
import com.obladex.prometheus.ui.signinsignup.InitializeGoalFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.Calendar;

/**
 * A new user on the setup wizard, from the intro's sign-up: the details (gender, birthday, height
 * in metres, weight) and the goal are kept here and on the server, and the wizard reaches its
 * device step; without Play services that step does not offer the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupWizardTest {

    @Rule
    public ServerStandIn server = new ServerStandIn();

    private static Profile serverProfile(String userId) {
        final Profile[] answer = new Profile[1];
        APIClient.ProfileApi.loadProfile(userId, new RequestListener<ProfileRequest>() {
            @Override
            public void onResponse(ProfileRequest response) {
                answer[0] = response.profile;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                throw new AssertionError(error);
            }
        });
        SignedInUser.await(() -> answer[0] != null);
        return answer[0];
    }

    /** Turns a wheel as a scroll does: the wheel's own setter that tells its listener. */
    private static void turn(View wheel, int value) throws Exception {
        Method setValueInternal = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        setValueInternal.setAccessible(true);
        setValueInternal.invoke(wheel, value, true);
    }

    @Test
    public void detailsAndGoalAreKeptAndTheWizardReachesTheDeviceStep() throws Exception {
        final SetupWizardActivity wizard = SignedInUser.signUpOnWizard("bea@example.com", "Secret123");
        wizard.findViewById(R.id.gender_male_card).performClick();

        wizard.findViewById(R.id.birthday_text).performClick();
        DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
        birthday.updateDate(1990, Calendar.MAY, 17);
        birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        wizard.findViewById(R.id.height_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View unit = ((DialogFragment) wizard.getFragmentManager().findFragmentByTag("height_fragment"))
                .getDialog().findViewById(R.id.height_unit_picker);
        turn(unit, 1); // the unit wheel from ft/in to m
        SignedInUser.confirmPicker(wizard, "height_fragment");
        wizard.findViewById(R.id.weight_text).performClick();
        SignedInUser.confirmPicker(wizard, "weight_fragment");

        wizard.nextButton.performClick();
        SignedInUser.await(() -> SignedInUser.screen(wizard) instanceof InitializeGoalFragment || shadowOf(wizard).peekNextStartedActivity() != null);
        Intent survey = shadowOf(wizard).getNextStartedActivity();
        if (survey != null) {
            shadowOf(wizard).receiveResult(survey, Activity.RESULT_OK, null);
        }
        SignedInUser.await(() -> SignedInUser.screen(wizard) instanceof InitializeGoalFragment);
        ((ViewPager) wizard.findViewById(R.id.select_goal_pager)).setCurrentItem(2);
        wizard.nextButton.performClick();
        SignedInUser.await(() -> SettingsService.getInstance().getLastSettings().getActivityGoal() == 4000);
        assertTrue(SignedInUser.screen(wizard) instanceof SelectDeviceTypeFragment);

        Profile profile = ProfileService.getInstance().getCurrentProfile();
        assertEquals(0, profile.getGender());
        assertEquals(Constants.UNIT_SYSTEM_METRIC, profile.getDisplayedDistanceUnit());
        Calendar born = Calendar.getInstance();
        born.setTimeInMillis(profile.getDateOfBirth() * 1000);
        assertEquals(1990, born.get(Calendar.YEAR));
        Profile kept = serverProfile(profile.getServerId());
        assertEquals(0, kept.getGender());
        assertEquals(profile.getDateOfBirth(), kept.getDateOfBirth());
        assertEquals(profile.getHeight(), kept.getHeight(), 0.01);
        assertEquals(profile.getWeight(), kept.getWeight(), 0.01);
        assertEquals(Constants.UNIT_SYSTEM_METRIC, kept.getDisplayedDistanceUnit());
        assertEquals(4000, SettingsService.getInstance().getLastSettings().getActivityGoal());
    }

    @Test
    public void detailsSentAgainKeepTheProfilesCreationTime() throws Exception {
        final SetupWizardActivity wizard = SignedInUser.signUp("gil@example.com", "Secret123");
        long created = ProfileService.getInstance().getCurrentProfile().getCreatedAt();
        Thread.sleep(1100);
        // Back from the device step past the goal shows the details again; Next sends them as an update.
        wizard.onBackPressed();
        wizard.onBackPressed();
        assertTrue(SignedInUser.await(() -> SignedInUser.screen(wizard) instanceof com.obladex.prometheus.ui.signinsignup.UserInfoFragment));
        wizard.nextButton.performClick();
        SignedInUser.await(() -> shadowOf(wizard).peekNextStartedActivity() != null);
        assertEquals(created, ProfileService.getInstance().getCurrentProfile().getCreatedAt());
    }

    @Test
    public void aWeightPickedInPoundsKeepsItsValueWhenOkayedInKilograms() throws Exception {
        final SetupWizardActivity wizard = SignedInUser.signUpOnWizard("kai@example.com", "Secret123");
        wizard.findViewById(R.id.weight_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = ((DialogFragment) wizard.getFragmentManager().findFragmentByTag("weight_fragment")).getDialog();
        turn(picker.findViewById(R.id.weight_unit_picker), 0); // pounds
        ((NumberPicker) picker.findViewById(R.id.integral_weight_picker)).setValue(156 - 22);
        ((NumberPicker) picker.findViewById(R.id.fractional_weight_picker)).setValue(5);
        SignedInUser.confirmPicker(wizard, "weight_fragment");
        // 156.5 lb is 70.99 kg: opened again, turned to kilograms and okayed, it stays so.
        wizard.findViewById(R.id.weight_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        turn(((DialogFragment) wizard.getFragmentManager().findFragmentByTag("weight_fragment")).getDialog().findViewById(R.id.weight_unit_picker), 1);
        SignedInUser.confirmPicker(wizard, "weight_fragment");
        assertEquals("71 kg", ((TextView) wizard.findViewById(R.id.weight_text)).getText().toString());
    }

    @Test
    public void withoutPlayServicesThePhoneIsNotOfferedAndGoogleFitFails() {
        ShadowGoogleApiAvailability.setMissing(true);
        try {
            SetupWizardActivity wizard = SignedInUser.signUp("nogms@example.com", "Secret123");
            assertEquals(View.GONE, wizard.findViewById(R.id.standalone_fab).getVisibility());

            // Google Fit's connection fails with Play services' own result, and its dialog shows
            final ConnectionResult[] failed = new ConnectionResult[1];
            GoogleFitManager fit = GoogleFitManager.getInstance(wizard);
            fit.registerClientConnectionCallback(new GoogleFitManager.ClientConnectionCallback(0) {
                @Override
                public void onConnectionFailed(ConnectionResult result) {
                    failed[0] = result;
                    super.onConnectionFailed(result);
                }
            });
            fit.connectClient(0);
            assertTrue(SignedInUser.await(() -> failed[0] != null));
            assertEquals(ConnectionResult.SERVICE_MISSING, failed[0].getErrorCode());
            assertFalse(fit.isClientConnected(0));
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            ShadowGoogleApiAvailability.setMissing(false);
        }
    }
}
