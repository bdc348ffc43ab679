/*
 * On each connectivity broadcast, notifies NetworkMonitor of a change. When debug logging is on,
 * it also logs the action and the state of the active network.
 */
package com.obladex.prometheus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import unnamed.Logger;
import com.obladex.prometheus.service.NetworkMonitor;

/**
 * Monitor Internet connectivity change.
 */
public class ConnectivityChangeReceiver extends BroadcastReceiver {

	public static final String TAG = ConnectivityChangeReceiver.class.getSimpleName();

	@Override
	public void onReceive(final Context context, final Intent intent) {
		if (Logger.debugEnabled) {
			Logger.logDebug(TAG, "onReceive: action=" + intent.getAction());

			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			// With no active network, getActiveNetworkInfo returns null, and the state is logged
			// as null.
			NetworkInfo.State state = null == networkInfo ? null : networkInfo.getState();
			Logger.logDebug(TAG, "New connectivity state: " + state);
		}
		// The notification is sent whether or not debug logging is on, and it neither passes nor
		// checks the new state.
		NetworkMonitor.getInstance().notifyNetworkChanged();
	}

}
