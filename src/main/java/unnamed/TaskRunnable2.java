/*
 * Runnable that calls execute on the owner's task, reading the task field when run, not when
 * constructed.
 */
package unnamed;

public final class TaskRunnable2 implements Runnable {
  public final ApiClientHolder owner;

  public TaskRunnable2(ApiClientHolder owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    owner.task.execute();
  }
}
