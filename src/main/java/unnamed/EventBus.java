/*
 * Dispatches events to listeners registered for an event's exact type, running each delivery on
 * the executor chosen at registration. Events posted before flushPendingEvents are held in a
 * queue. The first flush replays them in order and switches the bus to immediate dispatch.
 * listenersByType and pendingEvents are guarded by the bus lock. Delivery iterates a
 * ConcurrentHashMap view outside that lock.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public class EventBus implements EventRegistry2, EventPublisher {

    /**
     * Default executor, used by the register overload that takes no executor.
     */
    public final Executor executor;

    public final Map<Class<?>, ConcurrentHashMap<Subscribable<Object>, Executor>> listenersByType =
            new HashMap<Class<?>, ConcurrentHashMap<Subscribable<Object>, Executor>>();

    /**
     * A non-null queue means the bus is still buffering. flushPendingEvents sets it to null for
     * good.
     */
    public Queue<Event<?>> pendingEvents = new ArrayDeque<Event<?>>();

    public EventBus(Executor executor) {
        this.executor = executor;
    }

    public void post(Event<?> event) {
        Preconditions.checkNotNull(event);
        // The buffering check and the enqueue happen under one lock, so an event is never lost
        // between the check and a flush.
        synchronized (this) {
            if (pendingEvents != null) {
                pendingEvents.add(event);
                return;
            }
        }
        // Dispatch happens outside the lock. Each listener's delivery is handed to that listener's
        // own executor.
        for (Map.Entry<Subscribable<Object>, Executor> entry : getSubscribers(event)) {
            entry.getValue().execute(() -> deliverEvent(entry, event));
        }
    }

    /**
     * Returns the live entry set of the per-type map, not a copy. Listeners registered during a
     * dispatch may or may not be seen.
     */
    public final synchronized Set<Map.Entry<Subscribable<Object>, Executor>> getSubscribers(Event<?> event) {
        Map<Subscribable<Object>, Executor> listeners = listenersByType.get(event.getType());
        return (listeners == null)
                ? Collections.<Map.Entry<Subscribable<Object>, Executor>>emptySet() : listeners.entrySet();
    }

    @Override
    public synchronized <T> void register(Class<T> type, Executor executor, Subscribable<? super T> listener) {
        Preconditions.checkNotNull(type);
        Preconditions.checkNotNull(listener);
        Preconditions.checkNotNull(executor);

        // The per-type map is created on first registration for that type.
        if (!listenersByType.containsKey(type)) {
            listenersByType.put(type, new ConcurrentHashMap<Subscribable<Object>, Executor>());
        }

        // A listener registered twice for the same type keeps only its latest executor, because
        // the map put replaces the earlier one.
        listenersByType.get(type).put((Subscribable<Object>) listener, executor);
    }

    @Override
    public <T> void register(Class<T> type, Subscribable<? super T> listener) {
        register(type, executor, listener);
    }

    public void flushPendingEvents() {
        Queue<Event<?>> events;
        // The queue is taken and nulled under the lock, so a second call finds null and does
        // nothing.
        synchronized (this) {
            if (pendingEvents != null) {
                events = pendingEvents;
                pendingEvents = null;
            } else {
                events = null;
            }
        }

        if (events != null) {
            // Each replayed post now finds pendingEvents null and dispatches directly.
            for (Event<?> event : events) {
                post(event);
            }
        }

    }

    /**
     * Runs on the listener's executor, not on the posting thread.
     */
    public static void deliverEvent(Map.Entry<Subscribable<Object>, Executor> entry, final Event<?> event)  {
        entry.getKey().onNext(event);
    }


}
