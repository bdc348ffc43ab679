/*
 * Sends user events to Amazon Mobile Analytics. A single static manager is created in
 * onInitialize. Each logged event carries the caller's attributes, profile details when a user is
 * signed in, and the current device serial number. Activity pause and resume drive the analytics
 * session, and pausing also flushes queued events.
 */
package com.obladex.prometheus.common.userevent;

import android.content.Context;
import android.text.TextUtils;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.InitializationException;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.obladex.prometheus.app.PrometheusConfig;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.User;
import com.obladex.prometheus.service.PedometerService;
import com.obladex.prometheus.service.ProfileService;

import java.util.HashMap;

/**
 * Prometheus user event service with AWS backend
 */
class AwsUserEventManager extends UserEventManager{

	/**
	 * Stays null if initialization fails, and every method that uses it checks for null first.
	 */
	private static MobileAnalyticsManager analytics;

	@Override
	protected void onInitialize(Context context){
		initMobileAnalyticsManager(context);
	}

	private void initMobileAnalyticsManager(Context context) {
		try
		{
			// Initialize the Amazon Mobile Analytics manager with the
			// Amazon Mobile Analytics App ID and Amazon Cognito Identity Pool ID.
			analytics = MobileAnalyticsManager.getOrCreateInstance(
					context, PrometheusConfig.awsAppId, PrometheusConfig.awsIdentityPoolId);
		}
		catch (InitializationException ex)
		{
			// The exception is logged and swallowed, so the app keeps running and events are
			// dropped.
			MLog.e(TAG, "Failed to initialize Amazon Mobile Analytics", ex);
		}
	}

	@Override
	public void setUserID(String userID) {
		// The user id, age and gender setters only log their values and send nothing to analytics.
		MLog.d(TAG, "userId " + userID);
	}

	@Override
	public void setAge(int age) {
		MLog.d(TAG, "Age " + age);
	}

	@Override
	public void setGender(byte gender) {
		MLog.d(TAG, "gender " + gender);
	}

	@Override
	public void logEvent(String eventName) {
		logEvent(eventName, null);
	}
	
	@Override
	public void logEvent(String eventName, HashMap<String, String> parameters) {
		if (analytics == null) {
			return;
		}
		AnalyticsEvent event = analytics.getEventClient().createEvent(eventName);

		// Passing null parameters, as the one-argument overload does, records the event with only
		// the automatic attributes below.
		if (parameters != null) {
			for (String key : parameters.keySet()) {
				event.addAttribute(key, parameters.get(key));
			}
		}
		
		Profile profile = ProfileService.getInstance().getCurrentProfile(false);
		User user = User.getCurrentUser();
		// Profile attributes are added only when a profile exists and the user holds a non-empty
		// authorization.
		if (profile != null && user != null && !TextUtils.isEmpty(user.getAuthorization())) {
		    // A gender code of 0 maps to "male" and any other value to "female".
		    event.addAttribute("gender", profile.getGender() == 0 ? "male":"female");
		    event.addAttribute("age", String.valueOf(profile.getAge()));
		    if (!TextUtils.isEmpty(user.getEmail())) {
		        // The "uid" attribute carries the user's email and is left out when the email is
		        // empty.
		        event.addAttribute("uid", user.getEmail());
	        }  
		}

		//add device serial number
		Pedometer pedometer = PedometerService.getInstance().getCurrentDevice();		
		// The device serial number is attached to every event whether or not a user is signed in.
		String serialNumber = pedometer.getSerialNumberString();
		event.addAttribute("deviceSN", serialNumber);

		// Recording only queues the event on the client; onActivityPause sends it.
		analytics.getEventClient().recordEvent(event);
	}

	@Override
	public void onActivityPause() {
		if (analytics != null) {
			analytics.getSessionClient().pauseSession();
			// Queued events are submitted on every pause, so events recorded since the last pause
			// go out here.
			analytics.getEventClient().submitEvents();
		}
	}

	@Override
	public void onActivityResume() {
		if (analytics != null) {
			analytics.getSessionClient().resumeSession();
		}
	}

}
