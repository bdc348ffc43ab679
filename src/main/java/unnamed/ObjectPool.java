/*
 * Keeps a queue of reusable objects that subclasses create through newObject, filled with minSize
 * objects during construction. A repeating task from the primary scheduler runs every
 * keepAliveSeconds, topping the pool up when it falls below minSize and dropping surplus objects
 * when it exceeds maxSize. The queue has to exist before scheduleCleanup, because the task reads
 * it.
 */
package unnamed;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Pool of objects with managed life time.
 *
 * @param <T> Type of the object being pooled.
 */
public abstract class ObjectPool<T> implements Poolable {
    public Queue<T> pool;
    public final int minSize;
    public final int maxSize;
    public final long keepAliveSeconds;
    public final AtomicReference<ScheduledTask> cleanupFuture;

    public ObjectPool() {
        this(0, 0, 67);
    }

    public ObjectPool(int minSize, int maxSize, long keepAliveSeconds) {
        this.minSize = minSize;
        this.maxSize = maxSize;
        this.keepAliveSeconds = keepAliveSeconds;
        cleanupFuture = new AtomicReference<>();
        // newObject runs inside the superclass constructor, so subclass fields are not yet
        // initialised when it is called.
        prefill(minSize);
        scheduleCleanup();
    }

    public final void prefill(int minSize) {
        if (UnsafeAccess.isAvailable()) {

            // Capacity is at least 1024, or maxSize when that is larger; with the default maxSize
            // of 0 it is 1024.
            pool = new BoundedMpscQueue<>(Math.max(maxSize, 1024));
        } else {
            pool = new ConcurrentLinkedQueue<>();
        }
        for (int i = 0; i < minSize; ++i) {
            pool.add(newObject());
        }
    }

    public abstract T newObject();

    public void scheduleCleanup() {

        final ScheduledTask service = ServiceRegistry.getPrimaryProvider().getScheduler();
        // The scheduler is recorded only if none was stored yet; a later call finds it already set
        // and cancels it instead of scheduling again.
        if (cleanupFuture.compareAndSet(null, service)) {
            service.schedule(new Action() {
                @Override
                public void call() {
                    final int actualSize = pool.size();
                    if (actualSize < minSize) {
                        // The refill count runs up to maxSize: with minSize 2, maxSize 5 and 1
                        // object pooled, 4 objects are added.
                        for (int i = 0, poolablesToCreate = maxSize - actualSize; i < poolablesToCreate; ++i) {
                            pool.add(newObject());
                        }
                    } else if (actualSize > maxSize) {
                        // poll removes from the head, so the oldest pooled objects are dropped
                        // first.
                        for (int i = 0, poolablesToTrash = actualSize - maxSize; i < poolablesToTrash; ++i) {
                            pool.poll();
                        }
                    }
                }
            }, keepAliveSeconds, keepAliveSeconds, TimeUnit.SECONDS);
        } else {
            service.cancel();
        }
    }
}
