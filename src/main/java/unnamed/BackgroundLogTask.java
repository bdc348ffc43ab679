/*
 * Runnable that carries out the move-to-background steps for a delayed task. It reads the owning
 * scheduler and the start and end times from the wrapped DelayedRunnable. Through the scheduler's
 * service it then logs, sets the background flag, updates engagement and emits an event.
 */
package unnamed;

import android.os.Bundle;

public final class BackgroundLogTask implements Runnable {
    public final DelayedRunnable task;

    public BackgroundLogTask(DelayedRunnable delayedRunnable) {
        this.task = delayedRunnable;
    }

    @Override
    public final void run() {
        DelayedRunnable delayedRunnable = this.task;
        DelayedTaskScheduler delayedTaskScheduler = delayedRunnable.owner;
        long startMillis = delayedRunnable.startMillis;
        long endMillis = delayedRunnable.endMillis;
        // The worker-thread check comes before any preference or engagement state is touched.
        delayedTaskScheduler.service.checkOnWorkerThread();
        delayedTaskScheduler.service.getLog().debug().log("Application going to the background");
        if (delayedTaskScheduler.service.getConfig().isEnabled(FlagKeys.BACKGROUND_TRACKING)) {
            delayedTaskScheduler.service.getPreferences().backgrounded.set(true);
        }
        if (!delayedTaskScheduler.service.getConfig().isSessionTrackingDisabled()) {
            // Engagement is closed at endMillis, while the event logged at the end is stamped with
            // startMillis.
            delayedTaskScheduler.service.engagementTracker.markBackground(endMillis);
            delayedTaskScheduler.service.updateEngagement(false, false, endMillis);
        }
        delayedTaskScheduler.service.getEventLogger().logEvent("auto", "_ab", startMillis, new Bundle());
    }
}
