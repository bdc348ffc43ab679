/*
 * Process-wide registry that maps string keys to CancelableRequest objects behind synchronized
 * methods. Null or empty keys are ignored by get, put and remove, and a null request is never
 * stored.
 */
package unnamed;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class CacheManager {

    public Map<String, CancelableRequest> cache = new HashMap<>();

    public static CacheManager instance;

    /**
     * Lazy singleton; because the method is synchronized, concurrent first calls share one
     * instance.
     */
    public synchronized static CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    public synchronized CancelableRequest get(String timestamp) {
        if (TextUtils.isEmpty(timestamp)) {
            return null;
        }
        return cache.get(timestamp);
    }

    public synchronized void put(String timestamp, CancelableRequest cancelable) {
        if ((TextUtils.isEmpty(timestamp)) || (cancelable == null)) {
            return;
        }
        cache.put(timestamp, cancelable);
    }

    public synchronized void remove(String timestamp) {
        if (TextUtils.isEmpty(timestamp)) {
            return;
        }
        cache.remove(timestamp);
    }

    /**
     * Returns the current millisecond time as text. Two calls within the same millisecond give
     * equal keys, so a put with the second key replaces the first entry.
     */
    public String newTimestampKey() {
        return String.valueOf(System.currentTimeMillis());
    }
}
