/*
 * Wraps a heart-rate session for display, formatting its timestamp once at construction with the
 * given timezone offset and reading ECG samples, rate and the auto flag from the session on each
 * call.
 */
package com.obladex.prometheus.ui.home.uidata;

import com.obladex.prometheus.common.utils.TimeUtils;
import com.obladex.prometheus.model.HeartRateSession;

public class HeartRateUiData {

	private HeartRateSession mSession;
	private String mTimeString;
	
	public HeartRateUiData(HeartRateSession session, long timezoneOffset) {
		mSession = session;
		// The long offset is narrowed to int before formatting, and the result is cached, so it
		// does not follow later changes to the session's time.
		mTimeString = TimeUtils.convertNormalTime(session.getTime(), (int)timezoneOffset);
	}
	
	public float[] getEcgData() {
		return mSession.getEcgData();
	}
	
	public int getHeartRate() {
		// The cast to int truncates the session's rate value.
		return (int)mSession.getHeartRate();
	}
	
	public String getTimeString() {
		return mTimeString;
	}
	
	public HeartRateSession getSession() {
		return mSession;
	}
	public boolean getIsAuto() {
		return mSession.getIsAuto();
	}
}
