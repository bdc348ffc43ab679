/*
 * Builds a friend-request notification whose title is the sender's handle and whose actions let
 * the user accept or ignore from the notification. The payload supplies the message, handle,
 * avatar URL and friend id. The friend id goes to PushManager for the notification id and into the
 * accept and ignore broadcast intents, which also receive that notification id. With an avatar
 * URL, the large icon comes from ImageLoader and the callback fires when the load ends. Without
 * one, the launcher icon is used and the callback is posted to the UI handler.
 */
package com.obladex.prometheus.common.pushnotification.dispatcher;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;

import com.obladex.prometheus.R;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.common.imageloader.ImageLoader;
import com.obladex.prometheus.common.pushnotification.PushManager;
import com.obladex.prometheus.common.pushnotification.action.NotificationAction;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendRequestDispatcher extends DataDispatcher {
    private static final String PARAM_MESSAGE = "message";
    private static final String PARAM_HANDLE = "handle";
    private static final String PARAM_AVATAR = "avatar";
    private static final String PARAM_UID = "friend_id";


    public FriendRequestDispatcher(Context context) {
        super(context);
    }

    @Override
    public void prepareNotification(final NotificationCompat.Builder builder,
                                                  String jsonData,
                                                  final PrepareCallback callback) {

        // Empty defaults mean a bad payload still produces a notification, with an empty uid
        // passed to PushManager and to both action intents.
        String tickerText = "", title = "", avatar = "", uid = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            tickerText = jsonObject.optString(PARAM_MESSAGE);
            title = jsonObject.optString(PARAM_HANDLE);
            avatar = jsonObject.optString(PARAM_AVATAR);
            uid = jsonObject.optString(PARAM_UID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // PushManager receives true and the friend id here, whereas the ad and personal
        // dispatchers pass false and null.
        final int notificationId = PushManager.getInstance().generateNotificationId(true, uid);

        PendingIntent openPendingIntent =
                PendingIntent.getBroadcast(mContext, notificationId, NotificationAction.createViewMyProfileActionIntent(), PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent acceptPendingIntent =
                PendingIntent.getBroadcast(mContext, notificationId, NotificationAction.createFriendAcceptActionIntent(uid, notificationId),
                        PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Action acceptAction =
                new NotificationCompat.Action(R.drawable.shine_btn_cardfold_sleep, mContext.getString(R.string.accept), acceptPendingIntent);

        PendingIntent ignorePendingIntent = PendingIntent.getBroadcast(mContext, notificationId, NotificationAction.createFriendIgnoreActionIntent(uid, notificationId),
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Action ignoreAction =
                new NotificationCompat.Action(R.drawable.shine_btn_closecard_sleep, mContext.getString(R.string.ignore), ignorePendingIntent);

        // The handle is removed from the collapsed text because it is already the title. For
        // example, message "runner42 wants to be friends" with handle "runner42" shows " wants to
        // be friends". An empty handle leaves the message unchanged, and the expanded style keeps
        // the full message.
        builder.setContentTitle(title)
                .setContentText(tickerText.replace(title, ""))
                .setTicker(tickerText)
                .setContentIntent(openPendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(tickerText))
                .setAutoCancel(true)
                .addAction(acceptAction)
                .addAction(ignoreAction);

        // Decoded up front so the no-avatar path and both loader outcomes can fall back to it.
        final Bitmap defaultLargeIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);

        if (TextUtils.isEmpty(avatar)) {
            builder.setLargeIcon(defaultLargeIcon);
            PrometheusApplication.getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onPrepared(builder, notificationId);
                }
            });
            // Returning skips the avatar load, so on this path the callback fires exactly once.
            return;
        }

        int width = android.R.dimen.notification_large_icon_height;
        int height= android.R.dimen.notification_large_icon_width;
        // maxSize is the larger of the two platform large-icon dimensions in pixels, passed to the
        // loader as the size argument.
        int maxSize = Math.max(mContext.getResources().getDimensionPixelSize(width), mContext.getResources().getDimensionPixelSize(height));

        // Both outcomes finish the builder and call onPrepared directly on whatever thread
        // ImageLoader calls back on, not through the UI handler.
        ImageLoader.getInstance().loadAvatar(avatar, maxSize, new ImageLoader.LoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                if (bitmap != null)
                    builder.setLargeIcon(bitmap);
                else
                    builder.setLargeIcon(defaultLargeIcon);

                callback.onPrepared(builder, notificationId);
            }

            @Override
            public void onFailed() {
                builder.setLargeIcon(defaultLargeIcon);
                callback.onPrepared(builder, notificationId);
            }
        });
    }
}
