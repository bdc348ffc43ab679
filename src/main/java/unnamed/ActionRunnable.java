/*
 * Adapts an Action to Runnable: run hands the stored action to the static Action.perform.
 */
package unnamed;

public final class ActionRunnable implements Runnable {

  public final Action action;

  public ActionRunnable(Action action) {
    this.action = action;
  }

  @Override
  public void run() {
    Action.perform(action);
  }

  public static Runnable create(Action action) {
    return new ActionRunnable(action);
  }

}
