/*
 * Posts a friend-request notification with Accept and Ignore buttons and a tap action that opens
 * the app. With no avatar, the notification is posted at once with the app icon and app name as
 * title. Otherwise DownloadImageTask fetches the avatar in the background and then posts the
 * notification, titled with the sender's handle. Both paths end in postFriendRequestNotification.
 */
package com.obladex.prometheus.common.pushnotification.handler;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;

import com.obladex.prometheus.R;
import com.obladex.prometheus.app.PrometheusIntent;
import com.obladex.prometheus.common.pushnotification.NotificationModel;
import com.obladex.prometheus.common.utils.PrometheusUtils;

public class FriendRequestHandler extends PushDataHandler {

	public FriendRequestHandler(Context mContext) {
		super(mContext);
	}

	@Override
	public void handle(NotificationModel model, int id) {
		// The handle is cut out of the message for the body, while the full message stays as the
		// ticker. For example, "sam wants to be friends" with handle "sam" gives the body " wants
		// to be friends".
		if(TextUtils.isEmpty(model.getAvatar())){
			postFriendRequestNotification(getDefaultLargeIcon(), getDefaultTitle(), 
					model.getMessage().replace(model.getHandle(), ""),model.getMessage(), model.getUid(), id);
		} else {
			// Downloading the avatar runs off the calling thread, so this method returns before
			// the notification is posted.
			new DownloadImageTask(model, id).execute();
		}
	}

	/**
	 * Both button broadcasts carry the friend uid and the notification id, so a receiver can act
	 * on the request and clear this notification.
	 */
	void postFriendRequestNotification(Bitmap largeIcon, String title, String message, String ticker, String friendUid, int id){
		Intent resultIntent = PrometheusIntent.getLaunchAppIntent(mContext);
		// Tab index 3 matches TAB_INDEX_PROFILE in EvlariaNavigationBar.
		resultIntent.putExtra("prometheus.intent.extra.TAB", 3);

		Intent accept = new Intent("com.obladex.prometheus.intent.action.ACCEPT_FRIEND");
		accept.putExtra("prometheus.intent.extra.FRIEND_UID", friendUid);
		accept.putExtra("prometheus.intent.extra.NOTIFICATION_ID", id);
		// Accept and Ignore share request code id but have different actions, so Android keeps
		// them as two separate PendingIntents. FLAG_UPDATE_CURRENT refreshes their extras when the
		// same id is reused.
		Intent ignore = new Intent("com.obladex.prometheus.intent.action.IGNORE_FRIEND");
		ignore.putExtra("prometheus.intent.extra.FRIEND_UID", friendUid);
		ignore.putExtra("prometheus.intent.extra.NOTIFICATION_ID", id);

		Notification notification = new NotificationCompat.Builder(mContext)
		.setLargeIcon(largeIcon)
		.setSmallIcon(R.drawable.ic_action_sync)
		.setContentTitle(title)
		.setContentText(message)
		.setTicker(ticker)
		.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
		.setDefaults(Notification.DEFAULT_ALL)
		.setAutoCancel(true)
		.addAction(R.drawable.shine_btn_cardfold_sleep, mContext.getString(R.string.accept), 
				PendingIntent.getBroadcast(mContext, id, accept, PendingIntent.FLAG_UPDATE_CURRENT))
				.addAction(R.drawable.shine_btn_closecard_sleep, mContext.getString(R.string.ignore), 
						PendingIntent.getBroadcast(mContext, id, ignore, PendingIntent.FLAG_UPDATE_CURRENT))
						.setContentIntent(PendingIntent.getActivity(mContext,
								id, resultIntent,
								PendingIntent.FLAG_UPDATE_CURRENT)).build();

		NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notifying with the same id replaces an earlier notification with that id.
		notificationManager.notify(id, notification);
	}

	/**
	 * Holds the model and id so the notification can be built on the main thread once the bitmap
	 * is ready.
	 */
	private class DownloadImageTask extends AsyncTask<Void, Void, Bitmap>{
		private NotificationModel mNotificationModel;
		private int mId;
		public DownloadImageTask(NotificationModel model, int id){
			this.mNotificationModel = model;
			mId = id;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bm = null;
			if(mNotificationModel.getAvatar() != null){
				bm = PrometheusUtils.getBitmapFromURL(mNotificationModel.getAvatar());
			}
			if(bm == null){
				bm = getDefaultLargeIcon();
			}
			return bm;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			String ticker = mNotificationModel.getMessage();
			// This path, unlike the no-avatar path, titles the notification with the handle rather
			// than the app name.
			String message = ticker.replace(mNotificationModel.getHandle(), "");
			postFriendRequestNotification(result, mNotificationModel.getHandle(), message,ticker, mNotificationModel.getUid(), mId );
		}

	}

}
