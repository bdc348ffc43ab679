/*
 * Steps 0 to 3 of the password reset flow, running from request to success.
 */
package com.obladex.prometheus.common.enums;

public class ResetPasswordStepOptions {

	private ResetPasswordStepOptions(){ }
	
	public static final int RESET_PASSWORD_REQUEST	= 0;
	public static final int RESET_PASSWORD_SENT		= 1;
	public static final int RETYPE_PASSWORD			= 2;
	public static final int RESET_PASSWORD_SUCCESS	= 3;
}
