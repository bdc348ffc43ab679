/*
 * Hosts a chain of setup screens, each a SleepTrackingFragment, beginning with the fragment class
 * named in the launch intent; createIntent names AlarmSettingFragment. Each shown fragment is
 * added and pushed onto the back stack under its simple class name. A back-stack listener keeps
 * currentFragment and the toolbar title in step with the top entry and passes back on once the
 * stack is empty. startTrackingAndOpen sends the start and alarm intents to the tracking service,
 * opens the timing screen and finishes.
 */
package com.obladex.prometheus.ui.sleep;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obladex.prometheus.R;
import com.obladex.prometheus.ui.BaseActionBarActivity;

import unnamed.AnalyticsTracker;

/**
 * Guides the user through the standalone sleep setup screens, starting with
 * the fragment named in the launch intent.
 */
public class SleepTrackingSetupActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null keeps the fragment manager from restoring old fragments, and a recreated
        // activity closes itself.
        super.onCreate(null);
        if (savedInstanceState != null) { // don't show duplicate fragments
            finish();
            return;
        }
        setContentView(R.layout.activity_sleep_tracking_setup);
        initToolbar();

        // after a user backs his way past the first fragment, we have to
        // catch that and finish the activity
        getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
        // The initial fragment is the first back-stack entry, so popping it leaves the stack
        // empty.
        showInitialFragment();
    }

    private SleepTrackingFragment currentFragment;
    private Toolbar toolbar;

    static public Intent createIntent(Context context) {
        Intent intent = new Intent(context, SleepTrackingSetupActivity.class);
        intent.putExtra("prometheus.intent.extra.FRAGMENT", AlarmSettingFragment.class.getName());
        // The action is tracked each time the intent is built, whether or not it gets launched.
        AnalyticsTracker.getInstance().trackAction("standalone_tonight");
        return intent;
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_navigation));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
    }

    private void showInitialFragment() {
        String fragName = getIntent().getStringExtra("prometheus.intent.extra.FRAGMENT");
        // Launching without the fragment extra fails fast.
        if (fragName == null) {
            throw new IllegalArgumentException("Please specify the fragment name of the initial screen using PrometheusIntent.EXTRA_FRAGMENT");
        }

        // The named class must extend SleepTrackingFragment, or the cast throws.
        SleepTrackingFragment fragment = (SleepTrackingFragment) Fragment.instantiate(this, fragName);
        showFragment(fragment, false);
    }

    private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            FragmentManager fragmentManager = getSupportFragmentManager();
            int count = fragmentManager.getBackStackEntryCount();
            if (count > 0) {
                FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(count - 1);
                // The back-stack name and the fragment tag are both the simple class name, so the
                // tag lookup returns the top entry's fragment.
                currentFragment = (SleepTrackingFragment) fragmentManager.findFragmentByTag(entry.getName());
                updateTitleForFragment(currentFragment);
            } else {
                // The user has popped the first screen; back is passed on again to leave the
                // activity.
                onBackPressed();
            }
        }
    };

    private String getFragmentTag(Class<?> clazz) {
        return clazz.getSimpleName();  // also used as the back stack tag
    }

    public void showFragment(SleepTrackingFragment fragment, boolean clearBackStack) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        String tag = getFragmentTag(fragment.getClass());
        if (clearBackStack) {
            // Pops every entry, including the first, before the new fragment becomes the only
            // entry.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            transaction.add(R.id.fragment_container, fragment, tag);
            transaction.addToBackStack(tag);
        } else {
            transaction.add(R.id.fragment_container, fragment, tag);
            transaction.addToBackStack(tag);
        }
        transaction.commit();
        // Set right away, because the commit runs later and the listener updates it only once the
        // back stack changes.
        currentFragment = fragment;
    }

    private void updateTitleForFragment(SleepTrackingFragment fragment) {
        getSupportActionBar().setTitle(fragment.getTitle());
    }


    public void startTrackingAndOpen() {
        // The service handles intents in order, so the start is posted to its work thread before
        // the alarm is armed.
        startService(SleepTrackingService.startIntent(this));
        // start the alarm task
        startService(SleepTrackingService.alarmIntent(this));

        // start new sleep tracking page
        Intent startSleepTracking = SleepTimingActivity.createSleepTimingIntent(this);
        // CLEAR_TOP removes any activities above an existing timing screen.
        startSleepTracking.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startSleepTracking);
        finish();
    }

}
