/*
 * Keeps all base defaults; the factory falls back to it for unmatched codes.
 */
package com.obladex.prometheus.ble.tagging;

public class UnknownActivityInfo extends ActivityTypeInfo {
	
}
