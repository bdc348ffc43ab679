/*
 * Builds an advertising push notification from a JSON payload, where an optional link inside the
 * custom data decides whether a tap opens a web page or launches the app. Parsing fills local
 * strings, and PushManager supplies a notification id. The builder gets the app name as title, the
 * launcher icon, the message text and a broadcast PendingIntent. The caller's callback then
 * receives the builder and id through a post to the UI handler.
 */
package com.obladex.prometheus.common.pushnotification.dispatcher;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obladex.prometheus.R;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.common.pushnotification.PushManager;
import com.obladex.prometheus.common.pushnotification.action.NotificationAction;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdDispatcher extends DataDispatcher {
    private static final String PARAM_MESSAGE = "message";
    private static final String PARAM_CUSTOM_DATA = "custom_data";
    private static final String PARAM_FORM_URL = "form_url";


    public AdDispatcher(Context context) {
        super(context);
    }

    @Override
    public void prepareNotification(final NotificationCompat.Builder builder,
                                                  String jsonData,
                                                  final PrepareCallback callback) {

        // Both start empty, so a missing key or an unparsable payload still yields a notification,
        // with blank text and the launch-app action.
        String tickerText = "", linkUrl = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            tickerText = jsonObject.optString(PARAM_MESSAGE);

            // custom_data holds JSON text that Gson reads into a generic map, and that map's
            // form_url entry becomes the link.
            String extra = jsonObject.optString(PARAM_CUSTOM_DATA);
            if (extra != null) {
                Type type = new TypeToken<Map<String, Object>>() {
                }.getType();
                Map<String, Object> extraDataMap = new Gson().fromJson(extra, type);
                if (extraDataMap != null)
                    linkUrl = (String) extraDataMap.get(PARAM_FORM_URL);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Passing false and null asks PushManager for an id with no sender attached. The same id
        // is the PendingIntent request code and is handed back to the callback.
        final int notificationId = PushManager.getInstance().generateNotificationId(false, null);

        PendingIntent openPendingIntent;
        // A non-empty form_url opens that link, and an empty or absent one falls back to launching
        // the app.
        if (!TextUtils.isEmpty(linkUrl))
            openPendingIntent = PendingIntent.getBroadcast(mContext, notificationId, NotificationAction.createOpenWebLinkActionIntent(linkUrl), PendingIntent.FLAG_UPDATE_CURRENT);
        else
            openPendingIntent = PendingIntent.getBroadcast(mContext, notificationId, NotificationAction.createLaunchAppActionIntent(), PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentTitle(mContext.getString(R.string.app_name))
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher))
                .setContentText(tickerText)
                .setTicker(tickerText)
                .setContentIntent(openPendingIntent)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(tickerText));

        // Posting means onPrepared runs on the UI thread after this method has returned, never
        // from inside it.
        PrometheusApplication.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onPrepared(builder, notificationId);
            }
        });
    }
}
