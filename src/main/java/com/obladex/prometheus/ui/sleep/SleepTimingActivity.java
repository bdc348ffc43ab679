/*
 * Hosts the sleep screens. The starting fragment comes from an extra naming a fragment class, or
 * else from the stored standalone alarm settings. Movement broadcasts are passed to
 * SleepObserverFragment, and SleepTrackingService is told to snooze or stop. The receiver is
 * registered once in onCreate and unregistered in onDestroy, with receiverRegistered pairing the
 * two calls. A recreated instance closes itself, and back is ignored.
 */
package com.obladex.prometheus.ui.sleep;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obladex.prometheus.R;

import unnamed.SharedPrefs;
import unnamed.TimeZoneUtils;

public class SleepTimingActivity extends AppCompatActivity {


    /**
     * Opens on SleepObserverFragment, overriding the alarm-setting choice in
     * createInitialFragment.
     */
    public static Intent createSleepTimingIntent(Context context) {
        final Intent intent = new Intent(context, SleepTimingActivity.class);
        intent.putExtra("prometheus.intent.extra.FRAGMENT", SleepObserverFragment.class.getName());
        return intent;
    }

    public static Intent createSleepAlarmIntent(Context context) {
        final Intent intent = new Intent(context, SleepTimingActivity.class);
        intent.putExtra("prometheus.intent.extra.FRAGMENT", SleepFinishedFragment.class.getName());
        return intent;
    }

    /**
     * The last fragment passed to showFragment; the movement receiver checks its type before
     * forwarding.
     */
    public Fragment currentFragment;
    public boolean receiverRegistered = false;
    public IntentFilter movementFilter;
    public BroadcastReceiver movementReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Movement is forwarded only while SleepObserverFragment is current; a missing extra
            // reads as 0.
            if (intent.getAction().equals("com.evlaria.broadcast.movement")) {
                if (currentFragment instanceof SleepObserverFragment) {
                    ((SleepObserverFragment) currentFragment).refreshWave(intent.
                            getFloatExtra("movement", 0));
                }
            }
        }
    };

    /**
     * Empty body: back neither pops fragments nor closes the activity.
     */
    @Override
    public void onBackPressed() {
    }

    public void openSleepTrackingSetup() {
        startActivity(SleepTrackingSetupActivity.createIntent(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance finishes at once, so it never shows a fragment or registers the
        // receiver; the flag check in onDestroy covers that case.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_sleep_timing);
        showInitialFragment();
        registerMovementReceiver();
    }

    public final void registerMovementReceiver() {
        // Guards against registering the same receiver twice.
        if (!receiverRegistered) {
            movementFilter = new IntentFilter();
            movementFilter.addAction("com.evlaria.broadcast.movement");
            // From Android 13 a receiver of the app's own broadcasts must say it is not exported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(movementReceiver, movementFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(movementReceiver, movementFilter);
            }
            // Set after registering so that onDestroy unregisters only a registered receiver;
            // unregistering one that was never registered throws IllegalArgumentException.
            receiverRegistered = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiverRegistered) {
            unregisterReceiver(movementReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * With finish true, the top back stack entry is popped first; that pop is queued, not
     * immediate. The new fragment is then added on top. Both branches push the new fragment under
     * its simple class name. currentFragment changes at once, although the commit itself runs
     * later.
     */
    public void showFragment(Fragment fragment, boolean finish) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        String tag = getFragmentTag(fragment.getClass());
        if (finish) {
            getSupportFragmentManager().popBackStack();
            ft.add(R.id.fragment_container, fragment, tag);
            ft.addToBackStack(tag);
        } else {
            ft.add(R.id.fragment_container, fragment, tag);
            ft.addToBackStack(tag);
        }
        ft.commit();
        currentFragment = fragment;
    }

    public final String getFragmentTag(Class<? extends Fragment> clazz) {
        // Two fragments of the same class therefore share one tag.
        return clazz.getSimpleName();
    }

    public final void showInitialFragment() {
        final Fragment fragment = createInitialFragment();
        if (fragment == null) {
            finish();
            return;
        }
        showFragment(fragment, false);
    }

    public final Fragment createInitialFragment() {
        final Fragment fragment;
        String className = getIntent().getStringExtra("prometheus.intent.extra.FRAGMENT");
        // An explicit class name wins. Otherwise, with the standalone alarm enabled, a current
        // minute before the stored alarm minute gives SleepObserverFragment and any later one
        // SleepFinishedFragment, e.g. 500 against the default 525 tracks movement, 530 snoozes.
        // Disabled yields null.
        if (className != null) {
            // Built through the class's no-argument constructor.
            fragment = Fragment.instantiate(this, className);
        } else {
            if (SharedPrefs.getInstance().getBoolean("shared_ref",
                    "standalone_sleep_alarm_enable", false)) {
                if (SharedPrefs.getInstance().getInt("shared_ref",
                        "standalone_sleep_alarm", 525) > TimeZoneUtils.currentMinuteOfDay()) {
                    fragment = new SleepObserverFragment();
                } else {
                    fragment = new SleepFinishedFragment();
                }
            } else {
                fragment = null;

            }
        }
        return fragment;
    }

    public void startTrackingAndShow() {
        // Sends the snooze intent, then swaps the top fragment for a fresh SleepObserverFragment.
        startService(SleepTrackingService.snoozeIntent(this));
        showFragment(new SleepObserverFragment(), true);
    }

    public void stopTracking() {
        // After finish, onDestroy unregisters the movement receiver.
        startService(SleepTrackingService.stopIntent(this));
        finish();
    }
}
