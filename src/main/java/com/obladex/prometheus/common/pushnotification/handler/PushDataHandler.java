/*
 * Base for push handlers: it keeps the Context that subclasses use to build notifications, and
 * supplies the app icon and app name as defaults.
 */
package com.obladex.prometheus.common.pushnotification.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.pushnotification.NotificationModel;

public abstract class PushDataHandler {
	protected Context mContext;
	public PushDataHandler(Context mContext){
		this.mContext = mContext;
	}
	/**
	 * The id serves both as the notification id and, in some subclasses, as the PendingIntent
	 * request code.
	 */
	public abstract void handle(NotificationModel model, int id);
	
	protected Bitmap getDefaultLargeIcon(){
		// Decodes a fresh Bitmap from the resource on each call.
		return BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
	}
	
	protected String getDefaultTitle(){
		return mContext.getString(R.string.app_name);
	}
}
