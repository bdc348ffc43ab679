/*
 * Callback interface with a single no-argument, no-result method, onRetry.
 */
package com.obladex.prometheus.common.event;

public interface RetryListener {
	public void onRetry();
}
