/*
 * Runs the multi-screen device onboarding wizard by hosting SetupWizardFragment screens in one
 * container. Each screen is added to the back stack under its class's simple name, and a
 * back-stack listener keeps currentFragment pointing at the top entry. Fragments drive the
 * activity through WizardPresenter, which swaps screens, restyles the toolbar and progress bar,
 * stores the chosen setting steps and reports the link outcome through exitSetup. After a
 * successful link, runAllSteps applies every chosen setting locally. advanceStep then walks the
 * same list one entry per call, each network save calling it again from its callback, until the
 * list runs out and a quiet sync starts. A failed link pops back to the device-type screen and may
 * show an error dialog picked by status code.
 */
package com.obladex.prometheus.ui.onboarding;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.LineProgressBar;
import com.obladex.prometheus.common.widget.ShineDialogBuilder;
import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.database.AlarmQueryManager;
import com.obladex.prometheus.device.VaporDevice;
import com.obladex.prometheus.model.Alarm;
import com.obladex.prometheus.model.User;
import com.obladex.prometheus.service.AlarmController;
import com.obladex.prometheus.service.AlarmManager;
import com.obladex.prometheus.service.appnotifications.AppNotificationsManager;
import com.obladex.prometheus.ui.BaseActionBarActivity;
import com.obladex.prometheus.ui.device.AlarmEditorActivity;
import com.obladex.prometheus.ui.device.BatteryPreCautionActivity;
import com.obladex.prometheus.ui.device.MoveSettingsActivity;
import com.obladex.prometheus.ui.home.tagging.ResultListener;
import com.obladex.prometheus.ui.onboarding.linking.SelectDeviceTypeFragment;
import com.obladex.prometheus.ui.onboarding.linking.TutorialSettingConfiguration;
import com.obladex.prometheus.ui.onboarding.signinsignup.SignUpFragment;
import com.obladex.prometheus.ui.onboarding.tutorial.LinkingTutorialFragment;
import com.obladex.prometheus.ui.signinsignup.UserInfoFragment;
import com.obladex.prometheus.ui.ticket.TicketRequest;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.AnalyticsTracker;
import unnamed.NetworkUtils;
import unnamed.DialogHolder;
import unnamed.PedometerRepository;
import unnamed.DeviceSyncController;
import unnamed.ContactUsDialog;
import unnamed.PedometerRequest;
import unnamed.NextScreenLauncher;
import unnamed.RemoteLogger;
import unnamed.ResponseListener;

/**
 * Implements the provider interface so fragments can fetch wizardNavigator. It also acts as the
 * delegate that receives wizard dialog button clicks and contact-form submissions.
 */
public class SetupWizardActivity extends BaseActionBarActivity implements SetupWizardControllerProvider, ShineDialogBuilder.OnClickOnShineDialog, ContactUsDialog.EmailSubmitListener {


    /**
     * Intent extra that picks the first screen. initFirstScreen reads it, and exitSetup reads it
     * again to handle the screen-3 entry separately.
     */
    private static final String EXTRA_INIT_SCREEN = "init_screen";
    private static final int INIT_SCREEN_0 = 0;
    private static final int INIT_SCREEN_1 = 1;
    private static final int INIT_SCREEN_2 = 2;
    private static final int INIT_SCREEN_3 = 3;
    private static final int INIT_SCREEN_4 = 4;
    /**
     * Request code that onActivityResult handles on its own path, storing an edited alarm on an OK
     * result.
     */
    private static final int ALARM_EDIT_REQ = 10;

    public Toolbar toolbar;
    public LineProgressBar progressBar;
    public TextView nextButton;

    /**
     * Created once in onCreate and given to the first fragment in initFirstScreen and to every
     * fragment shown through navigateTo.
     */
    public SetupWizardController wizardNavigator;

    public int initScreen;
    /**
     * The top wizard screen. It is set directly when a fragment is added and set again from the
     * back stack by backStackListener. The Next button and onBackPressed act on it.
     */
    public SetupWizardFragment currentFragment;

    /**
     * Filled by a fragment through saveSetting. runAllSteps reads every entry, advanceStep
     * consumes entries in order, and clearPendingState empties this same list instance that the
     * fragment passed in.
     */
    public List<TutorialSettingConfiguration> steps;
    public int stepIndex; //next step to be performed
    public AlarmQueryManager alarmStore;
    public AlarmManager alarmManager;
    public PedometerRepository serverSync;
    public DialogHolder dialogWrapper;
    public AppNotificationsManager deviceSettings;
    /**
     * Built by createMoveSettings during runAllSteps and read by saveMoveSettingsToServer when the
     * move step is processed.
     */
    public MoveSettingsActivity.PedometerSettings moveSettings;
    /**
     * Set from the alarm editor's OK result and used by step type 1. It stays null until then and
     * is cleared by clearPendingState once the steps run out.
     */
    public Alarm alarm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing null instead of the saved bundle means the base class restores no earlier
        // fragments, so initFirstScreen builds the first screen fresh every time.
        super.onCreate(null);

        alarmManager = AlarmManager.getInstance();
        serverSync = PedometerRepository.getInstance();
        deviceSettings = AppNotificationsManager.getInstance();
        alarmStore = AlarmQueryManager.getInstance();

        // The presenter is an inner class, so every callback it receives runs against this
        // activity instance.
        wizardNavigator = new WizardPresenter();

        // The layout must be set before setupToolbar and the progress bar lookup, because both use
        // findViewById.
        setContentView(R.layout.activity_setup_wizard);
        setupToolbar();
        progressBar = (LineProgressBar) findViewById(R.id.progress);

        // Registered before the first transaction so that later commits and pops keep
        // currentFragment in step. It is removed again in onDestroy.
        getFragmentManager().addOnBackStackChangedListener(backStackListener);

        initFirstScreen();
    }

    /**
     * Wires the toolbar's navigation icon to onBackPressed and places an inflated Next label at
     * the end of the action bar. Next calls onNext on whichever fragment is current at click time.
     */
    public final void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowCustomEnabled(true);

        // Inflated with no parent, so the layout parameters below are supplied explicitly when the
        // view is set as the custom view.
        nextButton = (TextView) getLayoutInflater().inflate(R.layout.view_toolbar_next_btn, null, false);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentFragment.onNext();
            }
        });
        // Wrap-content width and full bar height, aligned to the end edge and centred vertically.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;

        ab.setCustomView(nextButton, layoutParams);
    }


    /**
     * Maps the start extra to a first fragment and defaults to screen 1 when the extra is missing.
     * 2 gives user info, 3 and 4 give device type, and any other value throws. For example,
     * createScreen3Or4Intent(ctx, true) puts 4, which still opens SelectDeviceTypeFragment.
     */
    public final void initFirstScreen() {

        initScreen = getIntent().getIntExtra(EXTRA_INIT_SCREEN, INIT_SCREEN_1);

        SetupWizardFragment fragment;
        // Screen 0 was an intro page; the intro is now IntroActivity, which opens screen 1.
        if (initScreen == INIT_SCREEN_0 || initScreen == INIT_SCREEN_1) {
            fragment = SignUpFragment.newInstance();
        } else if (initScreen == INIT_SCREEN_2) {
            fragment = UserInfoFragment.newInstance();
        } else if (initScreen == INIT_SCREEN_3 || initScreen == INIT_SCREEN_4) {
            fragment = SelectDeviceTypeFragment.newInstance();
        } else
            throw new IllegalArgumentException("Illegal init screen value: " + initScreen);

        // The controller is attached before the commit so the fragment can call back as soon as it
        // is created.
        fragment.setSetupWizardController(wizardNavigator);

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        String fragmentName = getFragmentTag(fragment.getClass());
        ft.add(R.id.fragment_container, fragment, fragmentName);
        // The first screen is also a back-stack entry, so the count is 1 here; onBackPressed only
        // pops when the count is above 1.
        ft.addToBackStack(fragmentName);
        // A state-loss commit does not throw if the activity's state has already been saved.
        ft.commitAllowingStateLoss();

        // Set directly because the commit runs asynchronously, so backStackListener updates
        // currentFragment only later.
        this.currentFragment = fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getFragmentManager().removeOnBackStackChangedListener(backStackListener);
    }

    @Override
    public void onBackPressed() {

        FragmentManager fragmentManager = getFragmentManager();

        // Nothing happens when the current screen hides navigation or when its own onBack consumes
        // the press.
        if (currentFragment.getToolbarConfiguration().hasNavigation() && !currentFragment.onBack()) {

            // With more than one entry, the immediate pop fires the back-stack listener, so
            // currentFragment already names the revealed screen when the restyle reads its
            // configurations.
            if (fragmentManager.getBackStackEntryCount() > 1) {
                fragmentManager.popBackStackImmediate();
                applyToolbarStyle(currentFragment.getToolbarConfiguration());
                applyProgressStyle(currentFragment.getProgressBarConfiguration());
            } else if (currentFragment instanceof SelectDeviceTypeFragment && wizardNavigator.isReadyToGo()) {
                wizardNavigator.navigateTo(UserInfoFragment.newInstance(), null, true);
            } else {
                // In any other case, with a single entry left, the wizard closes with a cancelled
                // result.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }

        }
    }

    /**
     * Pops every entry above the SelectDeviceTypeFragment entry and keeps that entry, because flag
     * 0 is not inclusive. It then restyles from it. If no entry has that tag, nothing is popped.
     */
    public final void popToAlarmScreen() {
        FragmentManager fm = getFragmentManager();
        fm.popBackStackImmediate(getFragmentTag(SelectDeviceTypeFragment.class), 0);
        applyToolbarStyle(currentFragment.getToolbarConfiguration());
        applyProgressStyle(currentFragment.getProgressBarConfiguration());
    }


    /**
     * Sets currentFragment to the fragment whose tag equals the top entry's name, which works
     * because entries and fragments share the simple-class-name tag. With an empty stack,
     * currentFragment keeps its previous value.
     */
    public FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            FragmentManager fm = getFragmentManager();
            int count = fm.getBackStackEntryCount();
            if (count > 0) {
                FragmentManager.BackStackEntry lastEntry = fm.getBackStackEntryAt(count - 1);
                SetupWizardFragment lastFragment = (SetupWizardFragment) fm.findFragmentByTag(lastEntry.getName());
                currentFragment = lastFragment;
            }
        }
    };

    /**
     * On a server reply, copies the server id and update time into the device and saves the
     * pedometer locally before moving on. On an error it moves on without them, so one failed
     * upload does not stop the remaining steps.
     */
    public ResponseListener<PedometerRequest> saveListener = new ResponseListener<PedometerRequest>() {
        @Override
        public void onResponse(PedometerRequest response) {
            wizardNavigator.getDevice().setServerId(response.pedometer.getServerId());
            wizardNavigator.getDevice().setUpdatedAt(response.pedometer.getUpdatedAt());
            serverSync.savePedometer(wizardNavigator.getDevice().getPedometer());
            advanceStep();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            advanceStep();
        }
    };


    /**
     * For a chosen move step, builds settings with the alert on and a gap parsed from a string
     * resource (a non-numeric string throws). Start and end are converted from minutes of day to
     * seconds, for example 540 minutes becomes 32400. The settings are then applied to the
     * pedometer and saved locally only.
     */
    public final void createMoveSettings(boolean setupStepChosen) {
        if (setupStepChosen) {
            moveSettings = new MoveSettingsActivity.PedometerSettings(true,
                    Integer.parseInt(getString(R.string.move_gap_1_hour)),
                    getResources().getInteger(R.integer.default_move_start_time_minutes_of_day) * 60,
                    getResources().getInteger(R.integer.default_move_end_time_minutes_of_day) * 60);
            moveSettings.applyTo(wizardNavigator.getDevice().getPedometer());
            serverSync.savePedometer(wizardNavigator.getDevice().getPedometer());
        }
    }

    /**
     * When chosen, uploads the move settings keyed by the device's server id and last update time,
     * and saveListener continues the chain. Otherwise the chain continues at once. LinkedHashMap
     * keeps the fields in insertion order.
     */
    public final void saveMoveSettingsToServer(boolean advanceToNextStep) {
        if (advanceToNextStep) {
            Map<String, Object> editRequest = new LinkedHashMap<>();
            editRequest.put("serverId", wizardNavigator.getDevice().getServerId());
            editRequest.put("inactiveAlert", moveSettings.inactiveAlert);
            editRequest.put("gapSecs", moveSettings.gapSecs);
            editRequest.put("startOffsetSecs", moveSettings.startOffsetSecs);
            editRequest.put("endOffsetSecs", moveSettings.endOffsetSecs);
            editRequest.put("updatedAt", wizardNavigator.getDevice().getUpdatedAt());
            serverSync.uploadData(saveListener, editRequest);
        } else {
            advanceStep();
        }
    }

    /**
     * Links the edited alarm to the pedometer's server id and stores it locally. Because
     * runAllSteps calls this before any upload, it uses whatever server id the device holds at
     * that moment.
     */
    public final void applyPedometerServerId(boolean advanceToNextStep) {
        if (alarm != null && advanceToNextStep) {
            alarm.pedometerServerId = wizardNavigator.getDevice().getPedometer().getServerId();
            alarmStore.saveOrReplaceAlarm(alarm);
        }
    }

    /**
     * Writes the checked flag, true or false, to both the calls and texts app notifications keyed
     * by serial number when the device supports them. Otherwise it writes the flag to the device's
     * single call-notification setting.
     */
    public final void setCallsAndTextsEnabled(boolean advanceToNextStep) {
        if (AppNotificationsManager.isAppNotificationsSupported(wizardNavigator.getDevice())) {
            deviceSettings.setAppNotificationEnabled(wizardNavigator.getDevice().getSerialNumber(), "calls", advanceToNextStep);
            deviceSettings.setAppNotificationEnabled(wizardNavigator.getDevice().getSerialNumber(), "texts", advanceToNextStep);
        } else {
            wizardNavigator.getDevice().setCallNotificationsEnabled(advanceToNextStep);
        }
    }

    public final void saveAlarm(boolean advanceToNextStep) {
        // Only a present and checked alarm goes to the alarm manager. Success and failure both
        // reach onStepDone, and every other case advances immediately.
        if (alarm != null && advanceToNextStep) {
            alarmManager.addOnboardingAlarm(alarm, new ResultListener() {
                @Override
                public void onFailed() {
                    onStepDone(false);
                }

                @Override
                public void onSuccess() {
                    onStepDone(true);

                }
            });

        } else {
            advanceStep();
        }
    }

    /**
     * Both outcomes lead to advanceStep, so the flag does not change what happens next.
     */
    public final void onStepDone(boolean advanceToNextStep) {
        advanceStep();
    }

    // step types: 1 alarm, 2 move, 4 calls and texts
    public final void onSetupStepChosen(boolean advanceToNextStep, int setupStep) {
        // This is the local half of each step, run for every step by runAllSteps. Step types other
        // than 1, 2 and 4 do nothing here.
        switch (setupStep) {
            case 1:
                applyPedometerServerId(advanceToNextStep);
                break;
            case 2:
                createMoveSettings(advanceToNextStep);
                break;
            case 4:
                setCallsAndTextsEnabled(advanceToNextStep);
                break;
        }
    }

    /**
     * This is the network half of a step. When online, alarm and move steps upload, and every
     * other type, including calls step 4, advances straight away. When offline every step is
     * skipped, so the chain still reaches the final sync.
     */
    public final void onStepResult(boolean advanceToNextStep, int step) {
        if (NetworkUtils.isConnected())
            switch (step) {
                case 1:
                    saveAlarm(advanceToNextStep);
                    break;
                case 2:
                    saveMoveSettingsToServer(advanceToNextStep);
                    break;
                default:
                    advanceStep();
                    break;
            }
        else
            advanceStep();
    }

    /**
     * With replace, the top entry's pop is queued before this transaction, so it runs first and
     * the new fragment takes its place at the same stack depth. Without replace, the fragment is
     * pushed on top.
     */
    public void showFragment(SetupWizardFragment fragment, boolean replace) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        String fragmentName = getFragmentTag(fragment.getClass());
        if (replace) {
            FragmentManager fm = getFragmentManager();
            fm.popBackStack();
            ft.add(R.id.fragment_container, fragment, fragmentName);
            ft.addToBackStack(fragmentName);
        } else {
            ft.add(R.id.fragment_container, fragment, fragmentName);
            ft.addToBackStack(fragmentName);
        }
        ft.commitAllowingStateLoss();

        this.currentFragment = fragment;
    }

    /**
     * A navigation icon is tinted with the configured colour when navigation is on. Otherwise a
     * null icon is set, which removes it. An empty next text keeps the button's previous label.
     */
    public final void applyToolbarStyle(ToolbarConfiguration gravity) {
        toolbar.setBackgroundColor(gravity.getBackgroundColor());
        Drawable navigationIcon = null;
        if (gravity.hasNavigation()) {
            navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_navigation);
            navigationIcon.setColorFilter(gravity.getNavigationColor(), PorterDuff.Mode.SRC_ATOP);
        }
        toolbar.setNavigationIcon(navigationIcon);
        toolbar.setTitleTextColor(gravity.getTitleColor());
        toolbar.setTitle(gravity.getTitle());
        if (gravity.hasNext()) {
            if (!gravity.getNextText().isEmpty()) {
                nextButton.setText(gravity.getNextText());
            }
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setTextColor(gravity.getNextColor());
        } else {
            nextButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shows and updates the progress line only when the configuration asks for it, and hides it
     * otherwise.
     */
    public final void applyProgressStyle(ProgressBarConfiguration style) {
        if (style.hasProgressBar()) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setLineColor(style.getProgressColor());
            progressBar.setProgress(style.getProgress());
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * This tag is both the fragment tag and the back-stack name, so two screens of the same class
     * share one tag.
     */
    public final String getFragmentTag(Class<?> cls) {
        return cls.getSimpleName();
    }

    //---------------------------------------------------------------------------------------------
    // Intent factories
    //---------------------------------------------------------------------------------------------

    public static Intent createScreen0Intent(Context context) {
        // Screen 0 opens the same sign-up fragment as screen 1 in initFirstScreen.
        Intent i = new Intent(context, SetupWizardActivity.class);
        i.putExtra(EXTRA_INIT_SCREEN, INIT_SCREEN_0);
        return i;
    }

    public static Intent createScreen1Intent(Context context) {
        Intent i = new Intent(context, SetupWizardActivity.class);
        i.putExtra(EXTRA_INIT_SCREEN, INIT_SCREEN_1);
        return i;
    }

    public static Intent createScreen2Intent(Context context) {
        Intent i = new Intent(context, SetupWizardActivity.class);
        i.putExtra(EXTRA_INIT_SCREEN, INIT_SCREEN_2);
        return i;
    }

    /**
     * The settings path puts 4, and the other path puts 3, which exitSetup's success branch
     * handles specially.
     */
    public static Intent createScreen3Or4Intent(Context context, boolean from_settings) {
        Intent i = new Intent(context, SetupWizardActivity.class);
        if (from_settings) {
            i.putExtra(EXTRA_INIT_SCREEN, INIT_SCREEN_4);
        } else {
            i.putExtra(EXTRA_INIT_SCREEN, INIT_SCREEN_3);
        }
        return i;
    }

    @Override
    public void onClick(TextView widget, int index, int dialogType) {
        // Any open wizard dialog is dismissed first, whichever button was pressed.
        if (dialogWrapper != null) {
            dialogWrapper.dismissDialog();
        }

        // Both wizard error dialogs use tag 3 and list contact-us first, so only that button opens
        // the contact form.
        if (dialogType == 3 && index == 0) {
            //user wants to contact customer support, show contact support dialog
            showTaggedDialog(3, false, null);
        }
    }

    public final void showLinkFailedDialog() {
        ShineDialogBuilder builder = new ShineDialogBuilder(
                wizardNavigator.getContext(),
                new String[]{getString(R.string.contact_us), getString(R.string.try_again)});
        // A fixed word in the message is replaced with the device's own display text.
        String message = getString(R.string.contact_cs_support_if_couldnot_connect).replace("Shine", getString(wizardNavigator.getDevice().getDeviceText()));
        dialogWrapper = builder.setTag(3).setDelegate(this).setTitle(R.string.alert_unable_to_link_title).setMessage(message).createWrapper();
        dialogWrapper.showDialog();
    }

    public final void showPersistentErrorDialog() {
        // Device sync is stopped and reset before the dialog is shown, and any dialog still
        // showing is dismissed so only one wizard dialog is open.
        DeviceSyncController.stop(this);
        DeviceSyncController.reset();
        if (dialogWrapper != null && dialogWrapper.isShowing()) {
            dialogWrapper.dismissDialog();
        }

        ShineDialogBuilder builder = new ShineDialogBuilder(
                wizardNavigator.getContext(),
                new String[]{getString(R.string.contact_us), getString(R.string.try_again)});

        dialogWrapper = builder.setMessage(getString(R.string.contact_cs_support_if_problem_persists)).setTitle(R.string.alert_unable_to_link_title).setTag(3).setDelegate(this).createWrapper();
        dialogWrapper.showDialog();
    }

    /**
     * Consumes one step per call. The index is incremented before dispatch, so a callback that
     * re-enters here reads the next step. For example, with steps [1, 2, 4] all checked and
     * online: the alarm is saved, its callback uploads move, saveListener reaches step 4 which
     * advances at once, and the fourth call syncs.
     */
    public void advanceStep() {

        if (steps == null || steps.isEmpty()) {
            return;
        }

        if (stepIndex < steps.size()) {
            TutorialSettingConfiguration settings = steps.get(stepIndex);
            stepIndex++;
            onStepResult(settings.getSettingIsChecked(), settings.getSettingType());
        } else {
            // Past the last step, a quiet foreground sync starts for the device. The pending alarm
            // and steps are then cleared, so later calls return early.
            CommunicateManager.getInstance().startForegroundQuietSync(wizardNavigator.getDevice());
            clearPendingState();
        }
    }

    public final void clearPendingState() {
        alarm = null;
        this.steps.clear();
    }

    @Override
    public void onEmailSubmitted(String message, int type, boolean disconnect, String macAddress) {
        // Only the message and type go into the ticket request. When offline, a connection error
        // is shown instead.
        if (NetworkUtils.isConnected()) {
            TicketRequest.createTicketRequest(this, type, message, "", "", null).sendRequest();
        } else {
            DeviceSyncController.showConnectionError(this);
        }
    }

    /**
     * Applies the local half of every saved step in list order. The caller then starts advanceStep
     * for the network halves.
     */
    public void runAllSteps() {
        if (steps == null || steps.isEmpty()) {
            return;
        }

        for (TutorialSettingConfiguration step : steps) {
            onSetupStepChosen(step.getSettingIsChecked(), step.getSettingType());
        }
    }

    public final void showTaggedDialog(int type, boolean retry, String macAddress) {
        // At most one contact dialog is shown: if one with this tag is already attached, nothing
        // happens. The email is prefilled from the current user, or left empty.
        ContactUsDialog dialog = (ContactUsDialog) getFragmentManager().findFragmentByTag("DIALOG_FRAGMENT_TAG");
        if (dialog == null) {
            User cachedUser = User.getCurrentUser();
            String defaultEmailAddress = (cachedUser != null) ? cachedUser.getEmail() : "";

            ContactUsDialog
                    .newInstance(type, retry, macAddress, this, defaultEmailAddress)
                    .show(getFragmentManager(), "DIALOG_FRAGMENT_TAG");
        }
    }

    /**
     * Controller handed to every fragment. Each method forwards to the enclosing activity's fields
     * and methods.
     */
    public class WizardPresenter extends SetupWizardController {

        @Override
        public void saveSetting(List<TutorialSettingConfiguration> settings) {
            // Only the reference is kept. The steps are read after a successful link in exitSetup.
            SetupWizardActivity.this.steps = settings;
        }

        @Override
        public Context getContext() {
            return SetupWizardActivity.this;
        }

        @Override
        public void navigateBack() {
            // Uses the same rules as the toolbar and system back button.
            onBackPressed();
        }

        @Override
        public void requestUpdateToolbar(ToolbarConfiguration gravity) {
            applyToolbarStyle(gravity);
        }

        @Override
        public void requestUpdateProgressBar(ProgressBarConfiguration progress) {
            applyProgressStyle(progress);
        }

        @Override
        public void navigateTo(SetupWizardFragment fragment, Bundle extras, boolean replaceTop) {
            // The same controller is attached before showing. The extras bundle is not passed to
            // the fragment.
            fragment.setSetupWizardController(this);
            showFragment(fragment, replaceTop);
        }


        @Override
        public void navigateToActivity(Intent i, int requestCode) {
            SetupWizardActivity.this.startActivityForResult(i, requestCode);
        }

        // status 0 means the device was linked, anything else is an error code
        @Override
        public void exitSetup(int status) {

            // On success, the screen-3 entry runs the steps (except for VaporDevice) and closes
            // with OK. A fresh install or a VaporDevice launches the next screen and closes. Any
            // other case runs the steps and opens the battery precaution screen with request code
            // 1.
            if (status == 0) {
                AlarmController.getInstance().setOrCancelAlarm(getContext(), new Alarm(), true);
                boolean freshInstall = isStandalone();

                if (SetupWizardActivity.this.getIntent().getIntExtra(EXTRA_INIT_SCREEN, INIT_SCREEN_1) == INIT_SCREEN_3) {
                    if (!(getDevice() instanceof VaporDevice)) {
                        runAllSteps();
                        advanceStep();
                    }
                    SetupWizardActivity.this.setResult(RESULT_OK);
                    SetupWizardActivity.this.finish();
                } else if (freshInstall || getDevice() instanceof VaporDevice) {
                    NextScreenLauncher.launch(SetupWizardActivity.this, SetupWizardActivity.this.getIntent());
                    SetupWizardActivity.this.setResult(RESULT_OK);
                    SetupWizardActivity.this.finish();
                } else {
                    runAllSteps();
                    advanceStep();
                    SetupWizardActivity.this.startActivityForResult(new Intent(getContext(), BatteryPreCautionActivity.class), 1);
                }
            } else {
                // Returns to the device-type screen first. A standalone wizard shows a connection
                // error. Otherwise status 2 shows nothing, 501 a connection error, 31, 39, 41 and
                // 49 log a warning and show the link-failed dialog, and any other status shows the
                // persistent error dialog.
                try {
                    popToAlarmScreen();
                    if (isStandalone()) {
                        DeviceSyncController.showConnectionError(SetupWizardActivity.this);
                    } else {
                        switch (status) {
                            case 2:
                                break;
                            case 501:
                                DeviceSyncController.showConnectionError(SetupWizardActivity.this);
                                break;
                            case 31:
                            case 39:
                            case 41:
                            case 49:
                                RemoteLogger.logWarning("TAG", "setupwizard");
                                showLinkFailedDialog();
                                break;
                            default:
                                showPersistentErrorDialog();
                                break;
                        }
                        // Every non-standalone failure is tracked with the device type name,
                        // whichever dialog was shown.
                        AnalyticsTracker.getInstance().trackEvent("new_device_link_fail", "device", getDevice().getDeviceTypeName());
                    }
                } catch (Exception e) {
                    // If unwinding or showing a dialog throws, the activity is recreated. Because
                    // onCreate ignores saved state, it restarts from its first screen.
                    e.printStackTrace();
                    if (!SetupWizardActivity.this.isDestroyed()) {
                        SetupWizardActivity.this.recreate();
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the battery precaution screen opened by exitSetup. Whatever its
        // result, the wizard launches the next screen and closes with OK.
        if (requestCode == 1) {
            NextScreenLauncher.launch(this, getIntent());
            setResult(Activity.RESULT_OK);
            finish();
        } else if (requestCode == ALARM_EDIT_REQ) {
            // An OK result stores the edited alarm for step type 1. Other results reach only an
            // LinkingTutorialFragment.
            if (resultCode == RESULT_OK) {
                // Kept for the later alarm step, which links it to the pedometer and saves it.
                alarm = AlarmEditorActivity.getTutorialAlarm(data);
            } else {
                if (currentFragment instanceof LinkingTutorialFragment) {
                    currentFragment.onParentActivityResult(requestCode, resultCode, data);
                }
            }
        } else {
            // Request codes other than 1 and ALARM_EDIT_REQ all go to the current fragment.
            currentFragment.onParentActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The empty body writes nothing into outState, so fragment and view state are not carried into
     * a recreated activity.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Fragments get the shared WizardPresenter through this provider method.
     */
    @Override
    public SetupWizardController getSetupWizardController() {
        return wizardNavigator;
    }
}
