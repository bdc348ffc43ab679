/*
 * Builds thread pools sized from the processor count, and holds one shared executor that runs
 * tasks on the Android main thread. Each call to createThreadPool returns a new, independent pool.
 * getMainExecutor always returns the executor created with the static INSTANCE when the class
 * loads.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AsyncTaskExecutor {
    public static final AsyncTaskExecutor INSTANCE = new AsyncTaskExecutor();
    public final static int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Core size is the processor count plus one and the maximum is twice the count plus one; with
     * 4 processors that gives 5 core threads and a maximum of 9.
     */
    public final static int CORE_POOL_SIZE = CPU_COUNT + 1;
    public final static int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    public static ExecutorService createThreadPool() {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
                1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

        // With core timeout on, even core threads exit after 1 idle second, so an idle pool can
        // shrink to no threads.
        AsyncTaskExecutor.setCoreThreadTimeout(executor, true);

        return executor;
    }

    public static Executor getMainExecutor() {
        return INSTANCE.mainExecutor;
    }

    public final Executor mainExecutor;

    public AsyncTaskExecutor() {
        mainExecutor = new MainThreadExecutor();
    }

    @SuppressLint("NewApi")
    public static void setCoreThreadTimeout(ThreadPoolExecutor executor, boolean value) {
        // allowCoreThreadTimeOut exists only from API level 9; on older versions the call is
        // skipped and core threads stay alive, and the SuppressLint covers this manual version
        // check.
        if (Build.VERSION.SDK_INT >= 9)  {
            executor.allowCoreThreadTimeOut(value);
        }
    }

    public static class MainThreadExecutor implements Executor {
        @Override
        public void execute(Runnable r) {
            // A new Handler bound to the main looper is made per call, and post always queues r
            // for later, even when the caller is already on the main thread.
            new Handler(Looper.getMainLooper()).post(r);
        }
    };
}
