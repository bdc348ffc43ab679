/*
 * Posts a plain notification showing the push message under the app name, and launches the app
 * when tapped.
 */
package com.obladex.prometheus.common.pushnotification.handler;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import androidx.core.app.NotificationCompat;

import com.obladex.prometheus.R;
import com.obladex.prometheus.app.PrometheusIntent;
import com.obladex.prometheus.common.pushnotification.NotificationModel;

public class LaunchAppHandler extends PushDataHandler {

	public LaunchAppHandler(Context mContext) {
		super(mContext);
	}

	@Override
	public void handle(NotificationModel model, int id) {
		// Every notification from this handler uses request code 0 with FLAG_UPDATE_CURRENT. They
		// therefore share one PendingIntent whose extras are refreshed each time, while the
		// notifications themselves stay separate by id.
		Intent resultIntent = PrometheusIntent.getLaunchAppIntent(mContext);
		Notification notification = new NotificationCompat.Builder(mContext)
		.setLargeIcon(getDefaultLargeIcon())
		.setSmallIcon(R.drawable.ic_action_sync)
		.setContentTitle(getDefaultTitle())
		.setContentText(model.getMessage())
		.setTicker(model.getMessage())
		.setStyle(new NotificationCompat.BigTextStyle().bigText(model.getMessage()))
		.setDefaults(Notification.DEFAULT_ALL)
		.setAutoCancel(true)
		.setContentIntent(PendingIntent.getActivity(mContext,
				0, resultIntent,
				PendingIntent.FLAG_UPDATE_CURRENT)).build();

		NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// The caller's id decides whether this replaces an earlier notification or adds a new one.
		notificationManager.notify(id, notification);

	}

}
