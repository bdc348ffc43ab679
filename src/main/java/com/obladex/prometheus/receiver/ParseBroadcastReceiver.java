/*
 * Accepts status-update push broadcasts under either the staging or the production action name,
 * and hands the JSON payload in the "com.parse.Data" extra to PushManager. Broadcasts with any
 * other action are ignored.
 */
package com.obladex.prometheus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.IllegalFormatFlagsException;

import com.obladex.prometheus.common.pushnotification.PushManager;

public class ParseBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		if (null == intent) {
			return;
		}

		if ("com.obladex.prometheus.staging.UPDATE_STATUS".equals(intent.getAction())
				|| "com.obladex.prometheus.UPDATE_STATUS".equals(intent.getAction())) {
			// we expect this to be included
			if (!intent.hasExtra("com.parse.Data")) {
				// A matching action without the data extra is treated as malformed and throws,
				// rather than being ignored.
				throw new IllegalFormatFlagsException("wrong notification data format");
			}

			String json = intent.getStringExtra("com.parse.Data");
			// An empty or null payload is dropped silently.
			if (!TextUtils.isEmpty(json)) {
				PushManager.getInstance().dispatchData(json);
			}
		}
	}

}
