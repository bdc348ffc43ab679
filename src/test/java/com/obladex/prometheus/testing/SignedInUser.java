package com.obladex.prometheus.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.DataLoader;
import com.obladex.prometheus.common.view.GlobalDebouncedOnClickListener;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;
import com.obladex.prometheus.database.DatabaseHelper;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.device.PedometerRequest;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.service.PedometerService;
import com.obladex.prometheus.service.ProfileService;
import com.obladex.prometheus.ui.HomeStoryActivity;
import com.obladex.prometheus.ui.LauncherActivity;
import com.obladex.prometheus.ui.MainActivity;
import com.obladex.prometheus.ui.onboarding.SetupWizardActivity;
import com.obladex.prometheus.ui.onboarding.linking.SelectDeviceTypeFragment;
import com.obladex.prometheus.ui.onboarding.signinsignup.SignUpFragment;
import com.obladex.prometheus.ui.signinsignup.InitializeGoalFragment;
import com.obladex.prometheus.ui.signinsignup.IntroActivity;
import com.obladex.prometheus.ui.signinsignup.RegistrationActivity;
import com.obladex.prometheus.ui.signinsignup.UserInfoFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * A new user as the app makes one, against the server stand-in ({@link ServerStandIn} must run
 * as a rule of the test): {@link #signUp} goes from the intro's sign-up button through the setup
 * wizard's sign-up, details and goal screens to its device step; {@link #signUpWithDevice} then
 * stores a linked tracker as the link's end does; {@link #openLauncher} opens the launcher and
 * returns the screen it starts; {@link #openHome} opens home from there.
 */
public final class SignedInUser {

    /** Home screens opened by {@link #openHome}: the next sign-up closes them (they listen on the app's bus). */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private SignedInUser() {
    }

    /** Idles the main looper, with short sleeps for the stand-in server's answers, until done holds. */
    public static boolean await(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    /** The wizard's screen on top. */
    public static Fragment screen(Activity wizard) {
        return wizard.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Opens the wizard as the intro's sign-up button does and signs up there; the wizard then shows the details. */
    public static SetupWizardActivity signUpOnWizard(String email, String password) {
        for (ActivityController<?> opened : OPENED) {
            opened.pause().stop().destroy();
        }
        OPENED.clear();
        // The app's singletons outlive a test (its database helper, the current profile): start
        // from a signed-out app, as the app's own clean-up leaves it.
        DatabaseHelper.getHelper().resetDatabase();
        SharedPreferencesUtils.sharedInstance().reset();
        DataLoader.sharedInstance().resetLoadingStatus();
        ProfileService.getInstance().cleanUp();
        // The last tap's time, kept against double taps, was taken on an earlier test's clock.
        try {
            java.lang.reflect.Field lastClick = GlobalDebouncedOnClickListener.class.getDeclaredField("sLastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return signUpFrom(Robolectric.buildActivity(IntroActivity.class).setup().get(), email, password);
    }

    /** From the intro's sign-up button, signs up on the wizard. */
    public static SetupWizardActivity signUpFrom(Activity intro, String email, String password) {
        intro.findViewById(R.id.intro_sign_up_btn).performClick();
        Intent intent = shadowOf(intro).getNextStartedActivity();
        final SetupWizardActivity wizard = Robolectric.buildActivity(SetupWizardActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) wizard.findViewById(R.id.full_name)).setText("Ann Example");
        ((EditText) wizard.findViewById(R.id.email)).setText(email);
        ((EditText) wizard.findViewById(R.id.password)).setText(password);
        wizard.nextButton.performClick();
        await(() -> !(screen(wizard) instanceof SignUpFragment));
        return wizard;
    }

    /** Signs in from the intro on a reset phone (the app's data cleared, as a new phone's); returns the sign-in form. */
    public static RegistrationActivity signInOnAResetPhone(String email, String password) {
        DatabaseHelper.getHelper().resetDatabase();
        SharedPreferencesUtils.sharedInstance().reset();
        ProfileService.getInstance().cleanUp();
        return signInFrom(Robolectric.buildActivity(IntroActivity.class).setup().get(), email, password);
    }

    /** From the intro's sign-in button, signs in on the sign-in form; returns that screen once it finishes. */
    public static RegistrationActivity signInFrom(Activity intro, String email, String password) {
        intro.findViewById(R.id.intro_sign_in_btn).performClick();
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class,
                shadowOf(intro).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) registration.findViewById(R.id.sign_in_email_edit)).setText(email);
        ((EditText) registration.findViewById(R.id.sign_in_pwd_edit)).setText(password);
        registration.findViewById(R.id.next_btn).performClick();
        await(registration::isFinishing);
        return registration;
    }

    /** Confirms the picker dialog that the wizard shows under the tag (its second button is OK). */
    public static void confirmPicker(Activity wizard, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) wizard.getFragmentManager().findFragmentByTag(tag);
        ((ViewGroup) picker.getDialog().findViewById(R.id.dialog_buttons_layout)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** On the details screen: female, the pickers' proposed birthday, height and weight, then Next through the sleep survey to the goal. */
    public static void giveDetails(final SetupWizardActivity wizard) {
        wizard.findViewById(R.id.gender_female_card).performClick();
        wizard.findViewById(R.id.birthday_text).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        wizard.findViewById(R.id.height_text).performClick();
        confirmPicker(wizard, "height_fragment");
        wizard.findViewById(R.id.weight_text).performClick();
        confirmPicker(wizard, "weight_fragment");
        wizard.nextButton.performClick();
        await(() -> screen(wizard) instanceof InitializeGoalFragment || shadowOf(wizard).peekNextStartedActivity() != null);
        // The sleep survey, opened for the wizard's result, answers done.
        Intent survey = shadowOf(wizard).getNextStartedActivity();
        if (survey != null) {
            shadowOf(wizard).receiveResult(survey, Activity.RESULT_OK, null);
            await(() -> screen(wizard) instanceof InitializeGoalFragment);
        }
    }

    /** A new user from the intro through sign-up, details and goal to the wizard's device step. */
    public static SetupWizardActivity signUp(String email, String password) {
        final SetupWizardActivity wizard = signUpOnWizard(email, password);
        giveDetails(wizard);
        wizard.nextButton.performClick();
        await(() -> screen(wizard) instanceof SelectDeviceTypeFragment);
        return wizard;
    }

    /** As {@link #signUp}, then a tracker stored on the server and here as a link's end stores it. */
    public static SetupWizardActivity signUpWithDevice(String email, String password) {
        SetupWizardActivity wizard = signUp(email, password);
        final Pedometer pedometer = new Pedometer();
        pedometer.setSerialNumberString("SH0AZ00001");
        final boolean[] done = new boolean[1];
        PedometerService.getInstance().createDeviceToServer(pedometer, new RequestListener<PedometerRequest>() {
            @Override
            public void onResponse(PedometerRequest response) {
                pedometer.setServerId(response.pedometer.getServerId());
                pedometer.setUpdatedAt(response.pedometer.getUpdatedAt());
                PedometerService.getInstance().saveOrUpdateDevice(pedometer);
                done[0] = true;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                throw new AssertionError("the stand-in refused the tracker: " + error);
            }
        });
        await(() -> done[0]);
        return wizard;
    }

    /** Opens the app as its launcher icon does; returns the screen that the launcher starts. */
    public static Intent openLauncher() {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        return shadowOf(launcher).getNextStartedActivity();
    }

    /** Home's social tab, once the profile tab has given the user a name (the tab asks for one first). */
    public static void openSocialTab(final HomeStoryActivity home, String handle) {
        home.navigateToTab(3);
        await(() -> home.findViewById(R.id.edit_profile_username_et) != null);
        ((EditText) home.findViewById(R.id.edit_profile_username_et)).setText(handle);
        home.findViewById(R.id.profile_create_bt).performClick();
        home.navigateToTab(1);
        await(() -> home.findViewById(R.id.social_leaderboard_listview) != null);
    }

    /**
     * Opens home as the app does from the launcher's intent: home first shows the loading screen
     * (MainActivity), which opens home again once the data is loaded; returns that home screen.
     */
    public static HomeStoryActivity openHome(Intent home) {
        HomeStoryActivity story = open(HomeStoryActivity.class, home);
        Intent loading = shadowOf(story).getNextStartedActivity();
        if (!story.isFinishing() || loading == null || !MainActivity.class.getName().equals(loading.getComponent().getClassName())) {
            return story;
        }
        final Activity main = open(MainActivity.class, loading);
        for (int i = 0; i < 40 && shadowOf(main).peekNextStartedActivity() == null; i++) {
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return open(HomeStoryActivity.class, shadowOf(main).getNextStartedActivity());
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        OPENED.add(controller);
        return controller.setup().get();
    }
}
