/*
 * Supplies a ScheduledExecutorService sized by a minimum and maximum concurrency.
 */
package unnamed;

import java.util.concurrent.ScheduledExecutorService;

public interface ExecutorFactory {

	public ScheduledExecutorService newScheduledExecutor(int minConcurrency, int maxConcurrency);
}
