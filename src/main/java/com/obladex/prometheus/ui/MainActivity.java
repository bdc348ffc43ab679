/*
 * Loading screen that holds the user until global data is ready and at least one second has
 * passed, then opens the home screen or a birthday update. tryProceed waits on two flags.
 * dataLoaded is set by the bus event, or at once when no load is needed. homeDataLoaded is set by
 * a one-second timer. An eight-second watchdog logs the loader state, resets it and retries the
 * load. The handler runs on the main thread, and onDestroy clears everything queued on it.
 */
package com.obladex.prometheus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.DataLoader;
import com.obladex.prometheus.common.event.GlobleDataLoadFinishedEvent;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.common.event.PrometheusBus;
import com.squareup.otto.Subscribe;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AnalyticsTracker;
import unnamed.GoogleFitManager2;
import unnamed.ProfileManager;
import unnamed.RemoteLogger;

public class MainActivity extends Activity {

    public static Intent createIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    public AtomicBoolean dataLoaded = new AtomicBoolean(false);
    public AtomicBoolean homeDataLoaded = new AtomicBoolean(false);

    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Sets the second flag when the 1000 ms delay posted in onCreate ends. For example, data ready
     * at 300 ms still waits until 1000 ms, while data ready at 2500 ms proceeds at that moment.
     */
    public Runnable homeDataTimeout = new Runnable() {
        @Override
        public void run() {
            homeDataLoaded.set(true);
            tryProceed();
        }
    };

    /**
     * Posted once for 8000 ms and removed by tryProceed on success. If it fires, it reports the
     * status, resets the loader and tries a new load, but it is not posted again.
     */
    public Runnable loadingTimeout = new Runnable() {
        @Override
        public void run() {
            AnalyticsTracker.getInstance().trackEvent("MainBlocking",
                    "reason",
                    String.format("long time do not receive data loading finish event, data loading status is %s, home data loading status is %s",
                            String.valueOf(DataLoader.sharedInstance().getLoadingStatus()),
                            String.valueOf(DataLoader.sharedInstance().getHomeLoadingStatus())));
            DataLoader.sharedInstance().resetLoadingStatus();
            checkDataLoading();
        }
    };

    public Runnable removeTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(this);
        }
    };

    /**
     * While waitingForResult is true, openNextScreen only sets pendingNavigation. The result for
     * request code 1 clears the wait and performs the deferred navigation.
     */
    public boolean waitingForResult;
    public boolean pendingNavigation;

    public long startTime;

    @Subscribe
    public void handleGlobalRequestFinishedEvent(GlobleDataLoadFinishedEvent event) {
        // The global data load reports completion through this bus event, which sets the first
        // flag.
        dataLoaded.set(true);
        tryProceed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        RemoteLogger.logDebug("MainActivity", "onActivityResult requestCode " + requestCode);
        if (requestCode == 1) {
            waitingForResult = false;
            if (pendingNavigation) {
                openNextScreen();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving through back resets the loader status.
        DataLoader.sharedInstance().resetLoadingStatus();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        PrometheusBus.main.register(this);
        handler.postDelayed(homeDataTimeout, 1000);
        handler.postDelayed(loadingTimeout, 8000);
        startTime = System.currentTimeMillis();
        // When the home screen is already running, global loading is skipped, and only the
        // one-second timer remains before moving on.
        if (!PrometheusApplication.isHomeStoryAlive()) {
            checkDataLoading();
            GoogleFitManager2.getInstance().connect();
            GoogleFitManager2.getInstance().sync();
        } else {
            dataLoaded.set(true);
            tryProceed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PrometheusBus.main.unregister(this);
        // Clears both timeouts so neither runs on a destroyed activity. The time is reported in
        // whole seconds; for example, 2900 ms logs 2s.
        handler.removeCallbacksAndMessages(null);
        AnalyticsTracker.getInstance().trackEvent("loadingScreenChecking", "LoadFinishTimeSpend",
                (System.currentTimeMillis() - startTime) / 1000 + "s");
    }

    public final void tryProceed() {
        if (dataLoaded.get() && homeDataLoaded.get()) {
            handler.removeCallbacks(loadingTimeout);
            openNextScreen();
        }
    }

    public final boolean checkDataLoading() {
        RemoteLogger.logInfo("MainActivity", "Start load data");
        // True if a load is already running or loadGlobalData starts one, and the flag then waits
        // for the bus event. Otherwise no event will come, so data counts as loaded.
        if (DataLoader.sharedInstance().isLoading() || DataLoader.sharedInstance().loadGlobalData()) {
            return true;
        } else {
            dataLoaded.set(true);
            tryProceed();
            return false;
        }
    }

    public final void openNextScreen() {
        if (waitingForResult) {
            pendingNavigation = true;
        } else {
            // Users under 13 go to BirthdayUpdateActivity. Others get HomeStoryActivity with this
            // intent's extras, opening on page 2 when the intent came from a connection
            // notification.
            if (ProfileManager.getInstance().getProfile().getAge() < 13) {
                Intent intent = new Intent(this, BirthdayUpdateActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, HomeStoryActivity.class);
                intent.putExtras(getIntent());
                if (getIntent().getBooleanExtra("connection_notification", false)) {
                    intent.putExtra("prometheus.intent.extra.TAB", 2);
                }
                startActivity(intent);
            }
            finish();
        }
    }

}
