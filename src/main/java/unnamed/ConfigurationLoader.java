/*
 * Reads key/value flag rows from a content provider URI and caches them, with one loader per URI
 * kept in a static map. getInstance creates a loader, and the loader's constructor registers a
 * content observer on the URI. getFlags loads the map lazily through readFlags, using
 * double-checked locking on lock and the volatile cachedFlags field. invalidate drops the cache,
 * calls Flag.invalidateAll and then refreshes every listener. getString reads single keys from the
 * cached map.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.StrictMode;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ConfigurationLoader implements FlagsSource {
    public static final Map<Uri, ConfigurationLoader> instances = new e4<Uri, ConfigurationLoader>();

    /**
     * The class monitor makes the lookup and insert one step, so two callers cannot create two
     * loaders for the same URI. A SecurityException thrown by the constructor's observer
     * registration makes this return null, and no loader is cached.
     */
    public static ConfigurationLoader getInstance(ContentResolver resolver, Uri uri) {
        synchronized (ConfigurationLoader.class) {
            ConfigurationLoader cl = instances.get(uri);
            if (cl == null) {
                try {
                    cl = new ConfigurationLoader(resolver, uri);
                } catch (SecurityException e) {
                    return null;
                }
                try {
                    instances.put(uri, cl);
                } catch (SecurityException e) {
                    // the loader is still returned even if it could not be cached
                }
            }

            return cl;
        }
    }

    /**
     * Static synchronized, so it holds the same class monitor as getInstance while it unregisters
     * each observer and empties the map.
     */
    public static synchronized void clearInstances() {
        for (ConfigurationLoader instance : instances.values()) {
            instance.resolver.unregisterContentObserver(instance.observer);
        }
        instances.clear();
    }

    public static final String[] PROJECTION = {"key", "value"};

    public final ContentObserver observer = new ContentChangeObserver(this, null);

    public final ContentResolver resolver;
    public final Uri uri;

    public final Object lock = new Object();
    public final List<Refreshable> listeners = new ArrayList<Refreshable>();

    /**
     * Volatile so the unlocked first read in getFlags sees a map published under lock. Null means
     * not loaded yet, invalidated, or the last read failed.
     */
    public volatile Map<String, String> cachedFlags;

    public ConfigurationLoader(ContentResolver resolver, Uri uri) {
        this.resolver = resolver;
        this.uri = uri;
        resolver.registerContentObserver(uri, false, observer);
    }

    /**
     * Clearing under lock makes the next getFlags call query again. Listeners are refreshed
     * afterwards, under this object's monitor.
     */
    public final void invalidate() {
        synchronized (lock) {
            cachedFlags = null;
            Flag.invalidateAll();
        }

        synchronized (this) {
            for (Refreshable listener : listeners) {
                listener.refresh();
            }
        }
    }

    public final Map<String, String> readFlags() {
        // The query touches disk, so disk reads are allowed for this thread; the finally block
        // restores the old policy on every path.
        StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskReads();

        try {

            return IdentityUtils.<Map<String, String>>callWithIdentityFallback(() -> {
                Cursor cursor = resolver.query(uri, ConfigurationLoader.PROJECTION, null, null, null);
                if (cursor == null) {
                    return Collections.emptyMap();
                }

                Map<String, String> flagMap;
                try {
                    int size = cursor.getCount();
                    if (size == 0) {
                        return Collections.emptyMap();
                    }

                    // At most 256 rows use e4, while larger results use a HashMap sized to the row
                    // count with load factor 1.0. For example, 300 rows give HashMap(300, 1.0f).
                    if (size <= 256) {
                        flagMap = new e4<String, String>(size);
                    } else {
                        flagMap = new HashMap<String, String>(size, 1.0f);
                    }

                    // If two rows share a key, the later row's value replaces the earlier one.
                    while (cursor.moveToNext()) {
                        flagMap.put(cursor.getString(0), cursor.getString(1));
                    }
                } finally {
                    cursor.close();
                }

                return flagMap;
            });
        } catch (SecurityException | SQLiteException | IllegalStateException e) {
            Log.e("ConfigurationContentLoader", "PhenotypeFlag unable to load ContentProvider, using default values");
            return null;
        } finally {
            StrictMode.setThreadPolicy(oldPolicy);
        }
    }

    public final Map<String, String> getFlags() {
        Map<String, String> flags = cachedFlags;
        if (flags == null) {
            synchronized (lock) {
                flags = cachedFlags;
                if (flags == null) {
                    flags = readFlags();
                    cachedFlags = flags;
                }
            }
        }

        // Callers never get null; an unloadable provider looks like an empty flag set.
        return flags != null ? flags : Collections.emptyMap();
    }

    @Override
    public final Object getString(String key) {
        return getFlags().get(key);
    }
}
