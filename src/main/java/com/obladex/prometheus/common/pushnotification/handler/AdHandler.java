/*
 * Shows a system notification for a push whose custom data carries a "form_url" link, and opens
 * that link in WebActivity when tapped. A push with no custom data, or with an empty or missing
 * link, posts nothing.
 */
package com.obladex.prometheus.common.pushnotification.handler;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.pushnotification.NotificationModel;
import com.obladex.prometheus.ui.WebActivity;

import java.util.Map;

public class AdHandler extends PushDataHandler {
	private static final String PARAM_FORM_URL = "form_url";

	public AdHandler(Context mContext) {
		super(mContext);
	}

	@Override
	public void handle(NotificationModel model, int id) {
		Map<String, Object> customData = model.getCustomData();
		if(customData != null) {
			// The cast assumes the value under "form_url" is a String; TextUtils.isEmpty then
			// rejects both a null and a "" link.
			String link = (String) customData.get(PARAM_FORM_URL);
			if(!TextUtils.isEmpty(link)) {
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext)
				.setLargeIcon(getDefaultLargeIcon())
				.setSmallIcon(R.drawable.ic_action_sync)
				.setContentTitle(mContext.getString(R.string.app_name))
				.setContentText(model.getMessage())
				.setTicker(model.getMessage())
				.setStyle(new NotificationCompat.BigTextStyle().bigText(model.getMessage()))
				.setDefaults(Notification.DEFAULT_ALL)
				.setAutoCancel(true);
				// The string argument travels with the web intent into WebActivity.
				Intent webIntent =  WebActivity.getNotificationIntent(mContext, link, "m_evlaria_campaign_notification_clicked");

				// Request code id with FLAG_ONE_SHOT means this pending intent can be sent only
				// once.
				PendingIntent contentIntent = PendingIntent.getActivity(mContext, id, webIntent,
						PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
				mBuilder.setContentIntent(contentIntent);
				NotificationManager mNotificationManager = (NotificationManager) mContext
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// Posting under the caller's id replaces any notification already shown with that
				// id, and matches the request code used for the PendingIntent above.
				mNotificationManager.notify(id, mBuilder.build());
			}
		}
	}
}
