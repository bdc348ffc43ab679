/*
 * Forwards user events and profile attributes to the Flurry analytics SDK and writes each one to
 * the debug log. onInitialize turns off Flurry's own logging and starts the agent with the
 * configured key.
 */
package com.obladex.prometheus.common.userevent;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.obladex.prometheus.app.PrometheusConfig;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.SecurityUtils;

import java.util.HashMap;

class FlurryUserEventManager extends UserEventManager {
	@Override
	protected void onInitialize(Context context) {
		FlurryAgent.setLogEnabled(false);
		FlurryAgent.init(context, PrometheusConfig.flurryKey);
	}

	@Override
	public void logEvent(String event) {
		FlurryAgent.logEvent(event);
		MLog.d(TAG, event);
	}

	@Override
	public void logEvent(String event, HashMap<String, String> parameters) {
		FlurryAgent.logEvent(event, parameters);
		MLog.d(TAG, event + " params: " + parameters);
	}

	@Override
	public void setAge(int age) {
		FlurryAgent.setAge(age);
		MLog.d(TAG, "Age " + age);
	}

	@Override
	public void setGender(byte gender) {
		FlurryAgent.setGender(gender);
		// The cast prints the gender byte as a character instead of its numeric value.
		MLog.d(TAG, "Gender " + (char) gender);
	}

	@Override
	public void setUserID(String userID) {
		// Flurry only receives the MD5 hash of the user id
		FlurryAgent.setUserId(SecurityUtils.getMd5String(userID));
		// The local debug log shows the raw user id, not the hash sent to Flurry.
		MLog.d(TAG, "User " + userID);
	}
}
