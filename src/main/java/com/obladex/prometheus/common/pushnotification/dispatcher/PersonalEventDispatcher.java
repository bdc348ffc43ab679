/*
 * Builds a plain personal-event notification: the payload's message is the text, the app name is
 * the title and the launcher image is the large icon. Tapping it broadcasts the launch-app action.
 * The finished builder and its id go back through the callback, posted to the UI handler.
 */
package com.obladex.prometheus.common.pushnotification.dispatcher;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import androidx.core.app.NotificationCompat;

import com.obladex.prometheus.R;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.common.pushnotification.PushManager;
import com.obladex.prometheus.common.pushnotification.action.NotificationAction;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalEventDispatcher extends DataDispatcher {
    private static final String PARAM_MESSAGE = "message";


    public PersonalEventDispatcher(Context context) {
        super(context);
    }

    @Override
    public void prepareNotification(final NotificationCompat.Builder builder,
                                                  String jsonData,
                                                  final PrepareCallback callback) {

        // Stays empty if the payload is not valid JSON or lacks a message, leaving a notification
        // with blank text rather than none.
        String tickerText = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            tickerText = jsonObject.optString(PARAM_MESSAGE);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The id doubles as the PendingIntent request code and as the value handed to the
        // callback.
        final int notificationId = PushManager.getInstance().generateNotificationId(false, null);

        PendingIntent openPendingIntent =
                PendingIntent.getBroadcast(mContext, notificationId, NotificationAction.createLaunchAppActionIntent(), PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentTitle(mContext.getString(R.string.app_name))
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher))
                .setContentText(tickerText)
                .setTicker(tickerText)
                .setContentIntent(openPendingIntent)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(tickerText));

        // Posting means onPrepared runs on the UI thread after this method returns, not during it.
        PrometheusApplication.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onPrepared(builder, notificationId);
            }
        });
    }
}
