/*
 * On run, looks up the registered task for the holder's key and executes it.
 */
package unnamed;

public final class TaskRunnable
		implements Runnable
{

	public TaskRunnable(TaskHolder holder1) {
		holder = holder1;
	}

	@Override
	public final void run() {
		TaskRegistry.instance.find(holder.key).execute();
	}

	public final TaskHolder holder;
}
