/*
 * Int constants for license states: DEACTIVE is 1, ACTIVE is 2.
 */
package com.obladex.prometheus.api.request.lapcounting;

public class LicenseState {
	public static final int DEACTIVE = 1;
	public static final int ACTIVE = 2;
	
}
