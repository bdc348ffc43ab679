/*
 * Maps each Throwable to a lazily created, synchronized list, pruning entries whose keys have been
 * enqueued on the reference queue before every lookup.
 */
package unnamed;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public final class SuppressedExceptionCache {

    public final ConcurrentHashMap<ThrowableKey, List<Throwable>> reference;
    public final ReferenceQueue<Throwable> referenceQueue;

    public SuppressedExceptionCache() {
        this.reference = new ConcurrentHashMap<ThrowableKey, List<Throwable>>(16, 0.75f, 10);
        this.referenceQueue = new ReferenceQueue<Throwable>();
    }

    public final List<Throwable> getSuppressedList(final Throwable exception, boolean isSuppressionEnabled) {
        for (Reference<? extends Throwable> reference = this.referenceQueue.poll(); reference != null; reference = this.referenceQueue.poll()) {
            this.reference.remove(reference);
        }
        // The lookup key is built without a queue; only the key actually stored is registered with
        // referenceQueue.
        List<Throwable> list = this.reference.get(new ThrowableKey(exception, null));
        if (list != null) {
            return list;
        }
        list = new Vector<Throwable>(2);
        // putIfAbsent settles races between threads: if another thread stored a list first, its
        // list is returned and this one is dropped.
        List<Throwable> putIfAbsent = this.reference.putIfAbsent(new ThrowableKey(exception, this.referenceQueue), list);
        if (putIfAbsent == null) {
            return list;
        }
        return putIfAbsent;
    }
}
