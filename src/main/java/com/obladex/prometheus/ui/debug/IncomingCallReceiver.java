/*
 * Reacts to phone-state broadcasts. When a handled event reports the ringing state, it logs the
 * caller's number and passes it to DeviceNotificationManager. shouldHandleEvent and onReceive
 * share a static flag on PrometheusApplication. On newer platforms with call-log permission, that
 * flag is used to drop alternate deliveries, and any handled non-ringing event clears it.
 */
package com.obladex.prometheus.ui.debug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.service.DeviceNotificationManager;

import unnamed.PermissionUtil;
import unnamed.Logger;

public class IncomingCallReceiver extends BroadcastReceiver
{
	public static final String logTag = IncomingCallReceiver.class.getSimpleName ();

	// Above API 26 with the permission granted, every other event is skipped
	// by toggling the application-wide flag.
	public final boolean shouldHandleEvent( Context context )
	{
		if ( android.os.Build.VERSION.SDK_INT <= 26 ||
				( !PermissionUtil.hasCallLogPermission( context ) ) )
			return true;

		// For example, with the flag false, the first event sets it true and is skipped; the next
		// event finds it true, clears it and is handled.
		if ( !PrometheusApplication.initialized )
		{
			PrometheusApplication.initialized = true;

			return false;
		}
		else
			PrometheusApplication.initialized = false;

		return true;
	}

	@Override
	public void onReceive( Context context, Intent intent )
	{
		// Skipped deliveries return before the extras are read, so the flag stays as
		// shouldHandleEvent left it.
		if ( !shouldHandleEvent ( context ) )
			return;

		Bundle bundle = intent.getExtras();

		if ( null == bundle )
			return;

		String state = bundle.getString( TelephonyManager.EXTRA_STATE );
		Log.e( logTag, "onReceive - state: " + state );

		// The null check comes first, so a missing state reaches the else branch instead of
		// throwing. Any other state, including a missing one, clears the shared flag.
		if ( ( null != state ) && ( state.equals( TelephonyManager.EXTRA_STATE_RINGING ) ) )
		{
			// getStringExtra yields null when no number is attached, and that null is passed on
			// unchanged.
			String phoneNumber = intent.getStringExtra( TelephonyManager.EXTRA_INCOMING_NUMBER );

			Logger.logWarning( logTag, "onReceive: action=" + intent.getAction() + ", number=" + phoneNumber );

			DeviceNotificationManager.getInstance( context ).notifyCallReceived ( phoneNumber );
		}
		else
			PrometheusApplication.initialized = false;
	}
}
