/*
 * Holds timeout, latency and interval settings as floats; defaultParams gives 6000, 4 and 200.
 */
package com.obladex.prometheus.model;

import java.util.Locale;

// Parameters for long connection
public class LongConnectionParams {

	public float timeout;
	public float latency;
	public float interval;

	public static LongConnectionParams defaultParams() {
		LongConnectionParams params = new LongConnectionParams();
		params.setTimeout(6000.0f);
		params.setLatency(4.0f);
		params.setInterval(200.0f);
		return params;
	}

	public float getInterval() {
		return interval;
	}

	public float getLatency() {
		return latency;
	}

	public float getTimeout() {
		return timeout;
	}

	public void setInterval(float interval) {
		this.interval = interval;
	}

	public void setLatency(float latency) {
		this.latency = latency;
	}

	public void setTimeout(float timeout) {
		this.timeout = timeout;
	}

	@Override
	public String toString() {
		// Formats with the device locale, so the decimal separator can be a comma, as in
		// 6000,000000.
		return String.format(Locale.getDefault(), "interval %f, latency %f, timeout %f", interval, latency, timeout);
	}
}
