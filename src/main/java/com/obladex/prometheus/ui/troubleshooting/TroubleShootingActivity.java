/*
 * Hosts a stack of troubleshooting screens, each a TroubleShootingFragment, under a top bar with a
 * close button and a bottom bar asking a yes/no question. Callers start it with an Intent from
 * createIntent or createIssueIntent, which names the first fragment class and may carry arguments;
 * onCreate instantiates that class and pushes it. Every push goes through showFragment, which
 * replaces the container and adds a back-stack entry tagged with the class's simple name. The
 * back-stack listener then finds the top fragment by that tag, and updateForFragment sets both
 * bars from it. The yes button logs the fragment's event, and the no button pushes a support
 * screen.
 */
package com.obladex.prometheus.ui.troubleshooting;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.obladex.prometheus.R;
import com.obladex.prometheus.model.User;

import unnamed.AnalyticsTracker;

public class TroubleShootingActivity extends AppCompatActivity implements View.OnClickListener {

    private View backButton;
    private View closeButton;
    private View bottomBar;
    private View yesNoContainer;
    private View confirmedText;
    private View yesButton;
    private View noButton;
    private TroubleShootingFragment currentFragment;

    public static int instanceCount = 0;
    public static boolean isInForeground = false;
    public static boolean sIsBatteryLow = false;
    public static int sContinuousManualSyncFailures = 0;

    /**
     * The back button is hidden in both cases; only the close button depends on isMainPage, hidden
     * on the main page and shown elsewhere.
     */
    public void updateTopBar(boolean isMainPage) {
        backButton.setVisibility(View.GONE);
        closeButton.setVisibility(isMainPage ? View.GONE : View.VISIBLE);
    }

    /**
     * Runs after each push or pop is carried out. The top entry's name equals the tag given in
     * showFragment, so it finds the fragment now shown and refreshes the bars. When the stack
     * becomes empty nothing is updated, and currentFragment keeps its last value.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            FragmentManager fragmentManager = getFragmentManager();
            int count = fragmentManager.getBackStackEntryCount();
            if (count > 0) {
                FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(count - 1);
                currentFragment = (TroubleShootingFragment) fragmentManager.findFragmentByTag(backStackEntry.getName());
                updateForFragment(currentFragment);
            }
        }
    };

    /**
     * Must run after setContentView, since it looks up views in the inflated layout; all four
     * buttons route to onClick, which tells them apart by identity.
     */
    private void bindViews() {
        closeButton = findViewById(R.id.top_close);
        closeButton.setOnClickListener(this);
        backButton = findViewById(R.id.top_back);
        backButton.setOnClickListener(this);
        bottomBar = findViewById(R.id.bottom_bar);
        yesNoContainer = bottomBar.findViewById(R.id.yes_no_container);
        confirmedText = bottomBar.findViewById(R.id.confirmed_text);
        yesButton = bottomBar.findViewById(R.id.bottom_yes);
        yesButton.setOnClickListener(this);
        noButton = bottomBar.findViewById(R.id.bottom_no);
        noButton.setOnClickListener(this);
    }

    private void closeActivity() {
        // Plays the exit transition where the platform supports one, then finishes.
        ActivityCompat.finishAfterTransition(this);
    }

    private void popFragment() {
        // Pops synchronously; the back-stack listener then refreshes the bars for the fragment
        // beneath.
        getFragmentManager().popBackStackImmediate();
    }

    private void showYesNoButtons() {
        confirmedText.setVisibility(View.INVISIBLE);
        yesNoContainer.setVisibility(View.VISIBLE);
    }

    private void showConfirmedText() {
        yesNoContainer.setVisibility(View.INVISIBLE);
        confirmedText.setVisibility(View.VISIBLE);
    }

    public void showTopClose() {
        backButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
    }

    public void setVisibleCloseButton(boolean visible) {
        closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void navigateTo(TroubleShootingFragment fragment, boolean asRoot) {
        showFragment(fragment, asRoot);
    }

    public static Intent getShootTroubleIntent(Context context) {
        return createIntent(context);
    }

    public static Intent getEmailSupportIntent(Context context, int issueType, String description) {
        return createIssueIntent(context, issueType, description);
    }

    @Override
    public void onClick(View view) {
        if (view == closeButton) {
            closeActivity();
        } else if (view == backButton) {
            popFragment();
        } else if (view == yesButton) {
            // The confirmation text replaces the buttons before the event is read, so it is
            // already showing if the exception below is thrown.
            showConfirmedText();
            String eventOnYes = currentFragment.getEventOnYes();
            if (!TextUtils.isEmpty(eventOnYes)) {
                AnalyticsTracker.getInstance().trackAction(eventOnYes);
            } else {
                throw new IllegalStateException("You should override the getEventOnYes() since you return true in needBottomBar()");
            }
        } else if (view == noButton) {
            // Without an email on the current user, SupportEmailFragment is pushed; otherwise
            // SupportContentFragment is created with that email.
            User currentUser = User.getCurrentUser();
            String email = currentUser.getEmail();
            if (TextUtils.isEmpty(email)) {
                showFragment(new SupportEmailFragment(), false);
            } else {
                showFragment(SupportContentFragment.newInstance(email), false);
            }
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle bundle) {
        // Passing null means the framework restores no fragments. A non-null bundle means the
        // activity is being recreated, and it then finishes instead of rebuilding the stack.
        super.onCreate(null);

        if (bundle != null) {
            finish();
            return;
        }

        // Below API 26 the screen is locked to portrait; from API 26 on, no orientation is
        // requested here.
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_trouble_shooting);
        bindViews();
        String extra = getIntent().getStringExtra("prometheus.intent.extra.FRAGMENT");
        Bundle extraArguments = getIntent().getBundleExtra("prometheus.intent.extra.ARGUMENTS");
        if (extra == null) {
            throw new IllegalArgumentException("Please specify the fragment name of the initial screen using PrometheusIntent.EXTRA_FRAGMENT");
        }
        // Registered before the first push, so the first fragment's commit also runs
        // updateForFragment and sets up both bars.
        getFragmentManager().addOnBackStackChangedListener(backStackListener);
        showFragmentByName(extra, extraArguments);
    }

    /**
     * Saves nothing and skips super, in line with onCreate, which finishes whenever a saved bundle
     * comes back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {}

    private void setBottomBarVisible(boolean visible) {
        bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The back key is ignored; the user leaves through the close button and steps back through the
     * back button.
     */
    @Override
    public void onBackPressed() {}

    public static Intent createIntent(Context context) {
        // Starts at ResetBluetoothEntryFragment with no arguments bundle.
        Intent intent = new Intent(context, TroubleShootingActivity.class);
        //default fragment
        String extra = ResetBluetoothEntryFragment.class.getName();
        intent.putExtra("prometheus.intent.extra.FRAGMENT", extra);
        return intent;
    }

    /**
     * Opens SupportEmailFragment directly. showFragmentByName sets the bundle as that fragment's
     * arguments; it carries the contact flag, the issue type and the message under the keys below.
     */
    public static Intent createIssueIntent(Context context, int issueType, String description) {
        Intent intent = new Intent(context, TroubleShootingActivity.class);
        String extra = SupportEmailFragment.class.getName();
        intent.putExtra("prometheus.intent.extra.FRAGMENT", extra);
        Bundle extraArguments = new Bundle();
        extraArguments.putBoolean("contact_cs_directly", true);
        extraArguments.putInt("issue_type", issueType);
        extraArguments.putString("issue_message", description);
        intent.putExtra("prometheus.intent.extra.ARGUMENTS", extraArguments);
        return intent;
    }

    private void showFragmentByName(String fragmentClassName, Bundle extraArguments) {
        // Fragment.instantiate needs a public no-argument constructor; a class that is not a
        // TroubleShootingFragment fails the cast with ClassCastException.
        TroubleShootingFragment fragment = (TroubleShootingFragment) Fragment.instantiate(this, fragmentClassName);
        if (extraArguments != null) {
            fragment.setArguments(extraArguments);
        }
        showFragment(fragment, false);
    }

    /**
     * Each call adds a back-stack entry, so back pops one screen at a time.
     * commitAllowingStateLoss runs the transaction later on the main thread, so currentFragment is
     * set here at once and set again by the listener when the commit executes.
     */
    public void showFragment(TroubleShootingFragment fragment, boolean asRoot) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Class<? extends TroubleShootingFragment> clazz = fragment.getClass();
        String tag = getFragmentTag(clazz);
        transaction.replace(R.id.fragment_container, fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    /**
     * The simple class name, e.g. "SupportEmailFragment", is both the fragment tag and the
     * back-stack entry name; the listener relies on the two being equal.
     */
    private String getFragmentTag(Class<?> clazz) {
        return clazz.getSimpleName();
    }

    /**
     * The close button is always shown here. A fragment brings back the yes/no buttons, clearing
     * any earlier confirmation, and the bar shows only if needBottomBar is true. With null, both
     * children and the bar are hidden.
     */
    private void updateForFragment(TroubleShootingFragment fragment) {
        showTopClose();
        boolean show;
        if (fragment != null) {
            boolean needShow = fragment.needBottomBar();
            showYesNoButtons();
            show = needShow;
        } else {
            boolean needShow = false;
            confirmedText.setVisibility(View.INVISIBLE);
            yesNoContainer.setVisibility(View.INVISIBLE);
            show = needShow;
        }
        setBottomBarVisible(show);
    }
}
