/*
 * Serves flag values from a cached in-memory snapshot of one SharedPreferences file. A static
 * registry keeps one instance per file name, and a "direct_boot:" prefix selects device-protected
 * storage. getValue loads the whole file with getAll on first use. Any change to the file drops
 * the snapshot, invalidates every Flag and refreshes the registered Refreshables, so the next read
 * reloads the file. clearInstances unregisters each change listener and empties the registry.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SharedPrefsCache implements FlagsSource {
    /**
     * Keys are the file names as passed in, prefix included, so "a" and "direct_boot:a" are
     * separate instances.
     */
    public static final Map<String, SharedPrefsCache> instances = new CompactMap<>();
    /**
     * Null means the snapshot is stale or not loaded yet. It is volatile because getValue reads it
     * without the lock first.
     */
    public volatile Map<String, ?> cachedValues;
    public final SharedPreferences.OnSharedPreferenceChangeListener changeListener = (sharedPreferences, str) -> {
        // The snapshot is cleared under the same lock getValue uses to reload, so a reload cannot
        // overlap the clear.
        synchronized (SharedPrefsCache.this.lock) {
            SharedPrefsCache.this.cachedValues = null;
            Flag.invalidateAll();
        }
        synchronized (SharedPrefsCache.this) {
            for (Refreshable refreshable : SharedPrefsCache.this.listeners) {
                refreshable.refresh();
            }
        }
    };
    public final Object lock = new Object();
    public final List<Refreshable> listeners = new ArrayList();
    public final SharedPreferences preferences;

    public SharedPrefsCache(SharedPreferences sharedPreferences) {
        this.preferences = sharedPreferences;
        this.preferences.registerOnSharedPreferenceChangeListener(this.changeListener);
    }

    public static SharedPrefsCache getInstance(Context context, String fileName) {
        // Credential-protected storage cannot be read until the user unlocks the device, so files
        // without the prefix give null in that state and callers must handle it.
        if (BootUtils.isDirectBootSupported() && !fileName.startsWith("direct_boot:")
                && !BootUtils.isUserUnlocked(context)) {
            return null;
        }
        synchronized (SharedPrefsCache.class) {
            SharedPrefsCache sharedPrefsCache = instances.get(fileName);
            if (sharedPrefsCache == null) {
                sharedPrefsCache = new SharedPrefsCache(openSharedPreferences(context, fileName));
                instances.put(fileName, sharedPrefsCache);
            }
            return sharedPrefsCache;
        }
    }

    public static SharedPreferences openSharedPreferences(Context context, String fileName) {
        // Opening preferences can read from disk, so StrictMode disk reads are allowed for this
        // thread and the old policy is restored in finally.
        StrictMode.ThreadPolicy threadPolicy = StrictMode.allowThreadDiskReads();
        try {
            SharedPreferences preferences;
            if (fileName.startsWith("direct_boot:")) {
                if (BootUtils.isDirectBootSupported()) {
                    context = context.createDeviceProtectedStorageContext();
                }
                // The prefix is stripped before opening: "direct_boot:foo" opens the file "foo".
                // Mode 0 is MODE_PRIVATE.
                preferences = context.getSharedPreferences(fileName.substring("direct_boot:".length()), 0);
            } else {
                preferences = context.getSharedPreferences(fileName, 0);
            }
            return preferences;
        } finally {
            StrictMode.setThreadPolicy(threadPolicy);
        }
    }

    @Override
    public Object getValue(String key) {
        Map map = this.cachedValues;
        if (map == null) {
            // Double-checked load: the second read under the lock stops concurrent callers from
            // each calling getAll.
            synchronized (this.lock) {
                map = this.cachedValues;
                if (map == null) {
                    StrictMode.ThreadPolicy allowThreadDiskReads = StrictMode.allowThreadDiskReads();
                    try {
                        // getAll loads the whole file at once; later lookups are map reads until a
                        // change clears it.
                        map = this.cachedValues = this.preferences.getAll();
                    } finally {
                        StrictMode.setThreadPolicy(allowThreadDiskReads);
                    }
                }
            }
        }
        if (map == null) {
            return null;
        }
        return map.get(key);
    }

    public static synchronized void clearInstances() {
        synchronized (SharedPrefsCache.class) {
            // Each listener is unregistered so that dropped instances stop reacting to changes;
            // the next getInstance call creates a fresh instance.
            Iterator it = instances.values().iterator();
            while (it.hasNext()) {
                SharedPrefsCache sharedPrefsCache = (SharedPrefsCache) it.next();
                sharedPrefsCache.preferences.unregisterOnSharedPreferenceChangeListener(sharedPrefsCache.changeListener);
            }
            instances.clear();
        }
    }
}
