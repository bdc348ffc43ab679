/*
 * Turns incoming push payloads into system notifications and keeps their ids so they can be
 * cancelled later. init must run first: it stores and starts the push SDK and registers a
 * friend-data observer, and subscribe and unSubscribe only forward to that SDK. dispatchData reads
 * the payload's "type", picks a dispatcher by category and type, and the dispatcher hands the
 * filled builder back through mListener, which posts it. Ids come from a static counter. Ids
 * requested with a cache key are kept in a static map, which cancelNotification and the friend
 * observer use to find and drop them.
 */
package com.obladex.prometheus.common.pushnotification;

import android.app.NotificationManager;
import android.content.Context;
import android.support.annotation.UiThread;
import androidx.core.app.NotificationCompat;
import androidx.collection.ArrayMap;

import com.obladex.prometheus.R;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.common.pushnotification.dispatcher.AdDispatcher;
import com.obladex.prometheus.common.pushnotification.dispatcher.DataDispatcher;
import com.obladex.prometheus.common.pushnotification.dispatcher.FriendRequestDispatcher;
import com.obladex.prometheus.common.pushnotification.dispatcher.PersonalEventDispatcher;
import com.obladex.prometheus.common.pushnotification.sdk.AbsPushSdk;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.NotificationHelper;
import com.obladex.prometheus.service.FriendManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManager {

    private final String TAG = PushManager.class.getSimpleName();
    private AbsPushSdk mAbsPushSdk;
    /**
     * Maps a cache key to the id handed out for it. Entries leave only through cancelNotification,
     * so one key keeps one id until that notification is cancelled.
     */
    private static ArrayMap<String, Integer> mNotificationIdCache = new ArrayMap<String, Integer>();
    /**
     * Pre-incremented before every use, so the first id is 1 and 0 is never produced until the int
     * wraps around. cancelNotification relies on this by treating 0 as no id.
     */
    private static int sNotificationIdGenerator = 0;

    private Context mAppContext;
    private final NotificationManager mNotificationManager;

    private PushManager() {
        mAppContext = PrometheusApplication.getContext();
        mNotificationManager =
                (NotificationManager) mAppContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static class SingletonHolder {
        private static PushManager instance = new PushManager();
    }

    public static PushManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Must be called before subscribe or unSubscribe, which otherwise throw IllegalStateException.
     * Calling it again re-inits the new SDK and calls registerObserver again.
     */
    public void init(AbsPushSdk pushSdk) {
        if (pushSdk == null) {
            throw new IllegalArgumentException("please specify your push sdk!");
        }
        mAbsPushSdk = pushSdk;
        mAbsPushSdk.init();

        FriendManager.getInstance().registerObserver(mFriendDataObserver);
    }

    public void subscribe() {
        if (mAbsPushSdk == null) {
            throw new IllegalStateException(
                    "manager is not initialized, please call init() method to init first!");
        }
        mAbsPushSdk.subscribe();
    }

    public void unSubscribe() {
        if (mAbsPushSdk == null) {
            throw new IllegalStateException(
                    "manager is not initialized, please call init() method to init first!");
        }
        mAbsPushSdk.unSubscribe();
    }

    @UiThread
    public void dispatchData(String orginData) {
        try {
            MLog.d(TAG, "notification data: " + orginData);
            JSONObject obj = new JSONObject(orginData);
            String type = obj.optString("type");
            // type has the form "<category>-<type>"
            String[] types = type.split("-");
            // Only a type with exactly two parts is handled; "1-4" gives category 1 and type 4. A
            // missing type makes optString return "", which splits into one element and is
            // ignored.
            if (types.length == 2) {
                int category = Integer.parseInt(types[0]);
                int pushType = Integer.parseInt(types[1]);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(mAppContext);
                builder.setSmallIcon(R.drawable.ic_action_sync);

                DataDispatcher dispatcher = getDataDispatcher(category, pushType);
                // The dispatcher fills the builder and calls mListener.onPrepared with an id, and
                // that callback is where the notification is posted.
                dispatcher.prepareNotification(builder, orginData, mListener);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Category 3 always gets the ad dispatcher, and category 1 with type 4 gets the friend-request
     * dispatcher. Every other pair gets the personal-event dispatcher; for example "1-2" and "5-4"
     * both end there.
     */
    private DataDispatcher getDataDispatcher(int category, int type) {
        if (category == 3) {
            return new AdDispatcher(mAppContext);
        } else {
            if (category == 1 && type == 4) {
                return new FriendRequestDispatcher(mAppContext);
            } else {
                return new PersonalEventDispatcher(mAppContext);
            }
        }
    }

    /**
     * With needCache, a repeated key returns its stored id: if "u1" first gets 5, later calls for
     * "u1" also return 5 until it is cancelled. Without needCache, every call returns a new id.
     */
    public int generateNotificationId(boolean needCache, String cacheKey) {
        int id;
        if (needCache) {
            Integer cacheId = mNotificationIdCache.get(cacheKey);
            if (cacheId == null) {
                cacheId = ++sNotificationIdGenerator;
                mNotificationIdCache.put(cacheKey, cacheId);
            }
            id = cacheId;
        } else {
            id = ++sNotificationIdGenerator;
        }
        return id;
    }

    public void cancelNotification(int notificationId) {
        // 0 is skipped because no generated id is 0, and the actions read a missing id extra as 0.
        if (notificationId != 0) {
            NotificationHelper.getInstance().cancelNotification(mAppContext, notificationId);
            String foundKey = null;
            // Finds the key that holds this id; only the first match is removed. The removal
            // happens after the loop so the key set is not changed while it is being iterated.
            for (String key : mNotificationIdCache.keySet()) {
                Integer id = mNotificationIdCache.get(key);
                if (id == notificationId) {
                    foundKey = key;
                    break;
                }
            }
            if (foundKey != null) {
                mNotificationIdCache.remove(foundKey);
            }
        }
    }

    /**
     * Builds the prepared builder and posts it under the id the dispatcher chose.
     */
    private DataDispatcher.PrepareCallback mListener = new DataDispatcher.PrepareCallback() {
        @Override
        public void onPrepared(NotificationCompat.Builder builder, int id) {
            NotificationHelper.getInstance()
                    .pushNotification(mAppContext, builder.build(), id);
        }
    };

    private FriendManager.FriendDataObserver mFriendDataObserver = new FriendManager.FriendDataObserver() {
        @Override
        public void onFriendListChanged() {
        }

        @Override
        public void onFriendRequestHandled(String uid) {
            // The uid is used as the cache key here. A notification cached under that uid is
            // therefore cancelled, and its map entry removed, once the request has been handled.
            Integer notificationId = mNotificationIdCache.get(uid);
            if (notificationId != null) {
                cancelNotification(notificationId);
            }
        }
    };

}
