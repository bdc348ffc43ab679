package unnamed;

/**
 * Implementation of a Runnable that passes a flag to its owner.
 */
public final class FlagDispatchTask implements Runnable {
  public final ApiClientHolder owner;
  public final boolean flag;

  public FlagDispatchTask(ApiClientHolder owner, boolean flag) {
    this.owner = owner;
    this.flag = flag;
  }

  @Override
  public final void run() {
    // Passes the owner and flag captured at construction to applyFlag, on whichever thread runs
    // this task.
    ApiClientHolder.applyFlag(this.owner, this.flag);
  }
}
