package unnamed;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A registry for {@link RegisteredListener}s.
 */
public class ListenerRegistry {

    /**
     * The lone instance.
     */
    public static volatile ListenerRegistry instance;

    /** The currently registered listeners. */
    public final Set<RegisteredListener> listeners = new HashSet<>();

    /**
     * Gets the instance of this registry.
     *
     * @return the registry.
     */
    public static ListenerRegistry getInstance() {
        // Double-checked locking. The field is volatile so other threads see a fully built
        // registry.
        ListenerRegistry local = instance;
        if (local == null) {
            synchronized (ListenerRegistry.class) {
                local = instance;
                if (local == null) instance = local = new ListenerRegistry();
            }
        }
        return local;
    }

    /**
     * Gets the currently registered listeners as an unmodifiable set.
     *
     * @return the currently registered listeners as an unmodifiable set.
     */
    public Set<RegisteredListener> getListeners() {
        synchronized (listeners) {
            // The returned set is a read-only view over the live set, so later registrations show
            // through it.
            return Collections.unmodifiableSet(listeners);
        }
    }
}
