/*
 * Handles activity resume and pause events on the measurement worker thread and passes each one to
 * three helpers that the constructor builds around this tracker. A resume cancels the pending
 * timeout, may forward the time to the engagement helper, clears the persisted backgrounded flag
 * and runs a session check. A pause schedules the timeout, may forward the time and sets that
 * flag. Both paths first make sure the main-looper handler exists, and static wrappers expose the
 * handler and both callbacks to other classes.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class AppLifecycleTracker extends MeasurementComponent
{
    /**
     * Null until initHandler runs, then created once and reused.
     */
    public Handler handler;
    public final ActivityTimer activityTimer;
    public final SessionHelper sessionHelper;
    public final DelayedTaskScheduler screenHelper;
    
    public AppLifecycleTracker(final MeasurementRuntime runtime) {
        super(runtime);
        this.activityTimer = new ActivityTimer(this);
        this.sessionHelper = new SessionHelper(this);
        this.screenHelper = new DelayedTaskScheduler(this);
    }
    
    @Override
    public final boolean onInitialize() {
        return false;
    }
    
    public final void initHandler() {
        this.checkOnWorkerThread();
        if (this.handler == null) {
            // Bound to the main looper, so anything posted through it runs on the main thread.
            this.handler = new MainLooperHandler(Looper.getMainLooper());
        }
    }
    
    public final void onActivityResumed(final long n) {
        this.checkOnWorkerThread();
        this.initHandler();
        this.getLogger().getVerboseLog().log("Activity resumed, time", (Object)n);
        this.screenHelper.cancelTimeout();
        if (this.getConfig().isEngagementTrackingEnabled()) {
            this.sessionHelper.onActivityResumed(n);
        }
        final ActivityTimer activityTimer = this.activityTimer;
        activityTimer.tracker.checkOnWorkerThread();
        // Nothing below runs while the runtime is disabled, but the pause path has no such check.
        if (activityTimer.tracker.runtime.isEnabled()) {
            if (!activityTimer.tracker.getConfig().isEnabled(FlagKeys.SKIP_BACKGROUND_STATE)) {
                activityTimer.tracker.getPersistedState().backgrounded.set(false);
            }
            // The session check uses the clock's current time, not the event time n, which is only
            // logged and passed to the helpers.
            activityTimer.checkSession(activityTimer.tracker.getClock().currentTimeMillis(), false);
        }
    }
    
    public final void onActivityPaused(final long n) {
        this.checkOnWorkerThread();
        this.initHandler();
        this.getLogger().getVerboseLog().log("Activity paused, time", (Object)n);
        this.screenHelper.scheduleTimeout(n);
        if (this.getConfig().isEngagementTrackingEnabled()) {
            this.sessionHelper.onActivityPaused(n);
        }
        final ActivityTimer activityTimer = this.activityTimer;
        if (!activityTimer.tracker.getConfig().isEnabled(FlagKeys.SKIP_BACKGROUND_STATE)) {
            activityTimer.tracker.getPersistedState().backgrounded.set(true);
        }
    }
    
    public static void activityPaused(final AppLifecycleTracker tracker, final long n) {
        tracker.onActivityPaused(n);
    }
    
    public static Handler getHandler(final AppLifecycleTracker tracker) {
        return tracker.handler;
    }
    
    public final boolean recordEngagement(final boolean b, final boolean b2, final long n) {
        return this.sessionHelper.recordEngagement(b, b2, n);
    }
    
    public static void activityResumed(final AppLifecycleTracker tracker, final long n) {
        tracker.onActivityResumed(n);
    }
    
    public static void ensureHandler(final AppLifecycleTracker tracker) {
        tracker.initHandler();
    }
}
