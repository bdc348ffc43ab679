/*
 * Runnable that fires a scheduler's pending work once: if the current thread must defer, it
 * reposts itself to the task runner; otherwise it reads whether work is scheduled, resets the
 * scheduled time to 0, and executes only if work was scheduled.
 */
package unnamed;

public final class DeferredDispatchTask
  implements Runnable
{
  public final TaskScheduler scheduler;
  public final AppDependencies appDependencies;

  public DeferredDispatchTask(TaskScheduler scheduler, AppDependencies appDependencies)
  {
    this.scheduler = scheduler;
    this.appDependencies = appDependencies;
  }

  @Override
  public final void run()
  {
    appDependencies.getClock();
    if (ThreadUtils.shouldDefer())
    {
      // Hand this task over to the task runner instead of running it here.
      appDependencies.getTaskRunner().post(this);
      return;
    }
    boolean scheduled = scheduler.isScheduled();
    TaskScheduler.setScheduledTime(scheduler, 0L);
    if (scheduled) {
      scheduler.execute();
    }
  }
}
