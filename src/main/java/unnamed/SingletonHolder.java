/*
 * Process-wide holder that lazily creates a single Session2 and returns that same instance on
 * every later call.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class SingletonHolder {

    public static final SingletonHolder INSTANCE = new SingletonHolder();
    public final AtomicReference<Session2> ref = new AtomicReference<>();

    public static SingletonHolder getInstance() {
        return INSTANCE;
    }

    public Session2 current() {
        // Racing threads may each call Session2.create(), but compareAndSet keeps only the first
        // result, and every caller returns it.
        if (ref.get() == null) {
            ref.compareAndSet(null, Session2.create());
        }
        return ref.get();
    }
}
