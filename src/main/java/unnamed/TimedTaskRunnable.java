/*
 * Carries an owner and two mutable time values; running it only posts, onto the owner component's
 * scheduler, a new TimedTask built from this object.
 */
package unnamed;

public final class TimedTaskRunnable
implements Runnable {
    public long firstTime;
    public long secondTime;
    public final TaskOwner owner;

    public TimedTaskRunnable(TaskOwner owner, long firstTime, long secondTime) {
        this.owner = owner;
        this.firstTime = firstTime;
        this.secondTime = secondTime;
    }

    @Override
    public final void run() {
        this.owner.component.getScheduler().post(new TimedTask(this));
    }
}
