/*
 * Defines the common shape of push dispatchers: each subclass turns a JSON payload into settings
 * on a NotificationCompat.Builder. It then reports the finished builder and its notification id
 * through PrepareCallback, possibly after asynchronous work.
 */
package com.obladex.prometheus.common.pushnotification.dispatcher;

import android.content.Context;
import androidx.core.app.NotificationCompat;

public abstract class DataDispatcher {
    public interface PrepareCallback{
        void onPrepared(NotificationCompat.Builder builder, int notificationId);
    }

    @SuppressWarnings("unused")
    private final String TAG = DataDispatcher.class.getSimpleName();

    protected Context mContext;

    protected DataDispatcher(Context context) {
        mContext = context;
    }

    public abstract void prepareNotification(final NotificationCompat.Builder builder,
                                                                        String jsonData,
                                                                        final PrepareCallback callback);
}
