/*
 * Allows at most one heartbeat per tag per day. The last accepted time for each tag is stored in
 * private SharedPreferences, and one instance is shared per process through synchronized
 * getInstance.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class HeartBeatStore {
    private static final String SHARED_PREFERENCES_NAME = "FirebaseAppHeartBeat";
    /**
     * Created by the first getInstance call; any Context passed to later calls is ignored.
     */
    public static HeartBeatStore instance = null;
    public final SharedPreferences prefs;

    public HeartBeatStore(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        this.prefs = context.getSharedPreferences(SHARED_PREFERENCES_NAME, 0);
    }

    public static synchronized HeartBeatStore getInstance(Context context) {
        if(instance == null) {
            instance = new HeartBeatStore(context);
        }

        return instance;
    }

    public synchronized boolean tryRecordHeartBeat(String tag, long heartBeatInMillis) {
        if(this.prefs.contains(tag)) {
            long lastHeartBeatTime = this.prefs.getLong(tag, -1L);
            // Example: last 1,000 and now 86,401,000 gives a difference of 86,400,000, which is
            // accepted and stored. A negative difference, from an earlier timestamp, is rejected.
            long daysDifference = heartBeatInMillis - lastHeartBeatTime;
            // one day in milliseconds
            if(daysDifference >= 86400000L) {
                this.prefs.edit().putLong(tag, heartBeatInMillis).apply();
                return true;
            } else {
                return false;
            }
        } else {
            this.prefs.edit().putLong(tag, heartBeatInMillis).apply();
            return true;
        }
    }

    public synchronized boolean tryRecordGlobalHeartBeat(long heartBeatInMillis) {
        // The global heartbeat follows the same one-day rule under its own fixed tag.
        return this.tryRecordHeartBeat("fire-global", heartBeatInMillis);
    }
}
