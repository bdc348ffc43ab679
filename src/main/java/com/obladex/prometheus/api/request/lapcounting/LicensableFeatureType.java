/*
 * Int codes for licensable features, passed as itemType; LAP_COUNTING is 1.
 */
package com.obladex.prometheus.api.request.lapcounting;

public class LicensableFeatureType {
	public static final int LAP_COUNTING = 1;
}
