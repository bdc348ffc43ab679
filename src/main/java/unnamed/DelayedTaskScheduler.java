package unnamed;

/**
 * Used to schedule the timer.
 */
public final class DelayedTaskScheduler {
  /**
   * Holds only the last scheduled task; each scheduleTimeout replaces it, so cancelTimeout removes
   * just the most recent one.
   */
  public DelayedRunnable timeoutTask;
  public final AppLifecycleTracker service;

  public DelayedTaskScheduler(AppLifecycleTracker service) {
    this.service = service;
  }

  /**
   * Cancels the timer.
   */
  public final void cancelTimeout() {
    service.checkState();
    // Removal is skipped when the flag is off or nothing was scheduled; the stored flag is cleared
    // independently of that.
    if (service.getConfig().isEnabled(FlagKeys.SCHEDULE_DELAYED_TASK) && timeoutTask != null) {
      AppLifecycleTracker.getHandler(service).removeCallbacks(timeoutTask);
    }

    if (service.getConfig().isEnabled(FlagKeys.CLEAR_STORED_FLAG)) {
      service.getPreferences().storedFlag.set(false);
    }
  }

  /**
   * Schedules the timeout task to run after two seconds, passing it the
   * current time and the given value.
   */
  public final void scheduleTimeout(long timeTaken) {
    if (service.getConfig().isEnabled(FlagKeys.SCHEDULE_DELAYED_TASK)) {
      // Taken at scheduling time, so the task receives a time about 2000 ms before it actually
      // runs.
      long currentTime = service.getClock().currentTimeMillis();
      this.timeoutTask = new DelayedRunnable(this, currentTime, timeTaken);
      AppLifecycleTracker.getHandler(service).postDelayed(timeoutTask, 2000L);
    }
  }
}
