/*
 * FutureTask that can be sorted: tasks flagged background come first, and among tasks with equal
 * flags the lower creation index wins. Both constructors draw index from
 * xy0.u().getAndIncrement(). A failed task reports its name and exception through the scheduler
 * before completing exceptionally.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public final class PrioritizedFutureTask<V> extends FutureTask<V> implements Comparable {
    public final long index;
    public final boolean background;
    public final String name;
    public final xy0 service;

    public PrioritizedFutureTask(xy0 scheduler, Runnable runnable, boolean background, String name) {
        super(runnable, null);
        this.service = scheduler;
        ox.a((Object) name);
        this.index = xy0.u().getAndIncrement();

        this.name = name;
        this.background = background;
        // Reaching Long.MAX_VALUE is reported, but the task is still created with that index.
        if (this.index == Long.MAX_VALUE) {
            scheduler.l().u().a("Tasks index overflow");
        }
    }

    public PrioritizedFutureTask(xy0 scheduler, Callable<V> callable, boolean background, String name) {
        super(callable);
        this.service = scheduler;
        ox.a((Object) name);
        this.index = xy0.u().getAndIncrement();

        this.name = name;
        this.background = background;
        if (this.index == Long.MAX_VALUE) {
            scheduler.l().u().a("Tasks index overflow");
        }
    }

    @Override
    public final void setException(Throwable e) {
        this.service.l().u().a(this.name, e);
        super.setException(e);
    }

    @Override
    public final int compareTo(Object obj) {
        // Comparing with any other type throws ClassCastException. Example: a background task with
        // index 9 sorts before a non-background task with index 2.
        PrioritizedFutureTask prioritizedFutureTask = (PrioritizedFutureTask) obj;
        boolean compare = this.background;
        if (compare != prioritizedFutureTask.background) {
            return compare ? -1 : 1;
        } else {
            if (this.index < prioritizedFutureTask.index) {
                return -1;
            }
            if (this.index > prioritizedFutureTask.index) {
                return 1;
            }
            // Equal indexes are logged together with the index value and treated as a tie.
            this.service.l().v().a("Two tasks share the same index. index", Long.valueOf(this.index));
            return 0;
        }
    }
}
