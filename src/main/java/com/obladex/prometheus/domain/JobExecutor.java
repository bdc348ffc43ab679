package com.obladex.prometheus.domain;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The shared background pool that use cases, providers and loaders hand their work to.
 */
public class JobExecutor implements Executor {
    private static final int POOL_SIZE = 3;
    private static final int KEEP_ALIVE_SECONDS = 10;

    private static class Holder {
        static final JobExecutor INSTANCE = new JobExecutor();
    }

    private final ThreadPoolExecutor mThreadPoolExecutor;

    private JobExecutor() {
        final AtomicInteger counter = new AtomicInteger();
        mThreadPoolExecutor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                return new Thread(runnable, "job_executor_" + counter.getAndIncrement());
            }
        });
        mThreadPoolExecutor.allowCoreThreadTimeOut(true);
    }

    public static JobExecutor getDefault() {
        return Holder.INSTANCE;
    }

    @Override
    public void execute(Runnable runnable) {
        if (runnable == null) {
            throw new IllegalArgumentException("Runnable to execute cannot be null");
        }
        mThreadPoolExecutor.execute(runnable);
    }
}
