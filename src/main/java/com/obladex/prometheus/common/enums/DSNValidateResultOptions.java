/*
 * Result codes 0 to 2 for a DSN validation outcome, with DEFAULT at 0.
 */
package com.obladex.prometheus.common.enums;

public class DSNValidateResultOptions {

	private DSNValidateResultOptions() {}
	public static final int DEFAULT = 0;
	public static final int GET_NEW_SN_AND_LINK = 1;
	public static final int CONTACT_TO_CS = 2;
	
}
