/*
 * Supplies workers that run actions ordered by scheduled time, ties broken by submission order.
 * Whichever caller raises a worker's counter from zero drains its queue on its own thread;
 * concurrent callers only enqueue. Once a worker is unsubscribed, enqueue returns no-op
 * subscriptions.
 */
package unnamed;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class PriorityScheduler extends Scheduler {
    static {
        new PriorityScheduler();
    }

    public static int compareInts(int left, int right) {
        return left < right ? -1 : left == right ? 0 : 1;
    }

    public static class PriorityWorker extends Scheduler.ScheduledTask implements Subscription2 {
        public final PriorityBlockingQueue<ScheduledAction> queue;
        public final SubscriptionList subscription;
        public final AtomicInteger wip;
        public final AtomicInteger sequenceCounter;

        public PriorityWorker() {
            subscription = new SubscriptionList();
            sequenceCounter = new AtomicInteger();
            queue = new PriorityBlockingQueue<ScheduledAction>();
            wip = new AtomicInteger();
        }

        @Override
        public Subscription2 schedule(VoidAction action) {
            return this.enqueue(action, this.now());
        }

        @Override
        public Subscription2 scheduleAfter(VoidAction action, long period, TimeUnit timeUnit) {
            // The delay in milliseconds is added to now; a delay of 2 seconds at time 1000 gives
            // 3000, which becomes the ordering key.
            long time = this.now() + timeUnit.toMillis(period);
            return this.enqueue(new ScheduledRunnable(action, this, time), time);
        }

        @Override
        public boolean isUnsubscribed() {
            return subscription.isUnsubscribed();
        }

        @Override
        public void unsubscribe() {
            subscription.unsubscribe();
        }

        public final Subscription2 enqueue(final VoidAction action, long timeMs) {
            if (this.subscription.isUnsubscribed()) {
                return NoOpFactory.getNoOp();
            }
            // The sequence comes from an incrementing counter, so actions with equal times keep
            // their submission order.
            final ScheduledAction scheduledAction = new ScheduledAction(action, Long.valueOf(timeMs), this.sequenceCounter.incrementAndGet());
            this.queue.add(scheduledAction);
            // Only the caller that moves wip from 0 drains; each pass polls one action and
            // decrements once, so enqueues made meanwhile, even by running actions, are drained
            // too.
            if (this.wip.getAndIncrement() == 0) {
                do {
                    final ScheduledAction polledAction = this.queue.poll();
                    if (polledAction != null) {
                        polledAction.action.call();
                    }
                } while (this.wip.decrementAndGet() > 0);
                return NoOpFactory.getNoOp();
            }
            // A caller that did not drain gets a subscription that removes its action from the
            // queue if not yet polled.
            return NoOpFactory.createFromConfig(new VoidAction() {
                @Override
                public void call() {
                    queue.remove(scheduledAction);
                }
            });
        }
    }

    public static final class ScheduledAction implements Comparable<ScheduledAction> {
        public final int sequence;
        public final Long execTime;
        public final VoidAction action;

        public ScheduledAction(VoidAction action, Long time, int sequenceCount) {
            this.action = action;
            this.execTime = time;
            this.sequence = sequenceCount;
        }

        @Override
        public int compareTo(ScheduledAction other) {
            int result;
            // Earlier execTime sorts first; for times 100, 100 and 50 with sequences 1, 2 and 3
            // the order is 3, 1, 2.
            result = this.execTime.compareTo(other.execTime);
            if (result == 0) {
                result = compareInts(this.sequence, other.sequence);
            }
            return result;
        }
    }

    @Override
    public Scheduler.ScheduledTask createWorker() {
        return new PriorityWorker();
    }
}
