/*
 * Creates scheduled executors from a core pool size, a thread factory and an options int.
 */
package unnamed;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

public interface ExecutorFactory2 {
    ScheduledExecutorService newScheduledExecutor(int corePoolSize, ThreadFactory threadFactory, int options);
}
