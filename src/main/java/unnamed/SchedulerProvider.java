/*
 * Lazily creates one zy instance as the shared ExecutorProvider on the first getProvider call and
 * returns that same instance afterwards; the public static field can also be assigned directly.
 */
package unnamed;

import java.util.concurrent.ScheduledExecutorService;

public class SchedulerProvider {
    public static ExecutorProvider provider;

    public static synchronized ExecutorProvider getProvider() {
        ExecutorProvider executorProvider;
        synchronized (SchedulerProvider.class) {
            if (provider == null) {
                provider = new zy();
            }
            executorProvider = provider;
        }
        return executorProvider;
    }

    public interface ExecutorProvider {
        ScheduledExecutorService getExecutor();
    }
}
