/*
 * Gender codes: 0 for male and 1 for female.
 */
package com.obladex.prometheus.common.enums;

public class GenderTypeOptions {
	public static final int GANDER_MALE = 0;
	public static final int GANDER_FEMALE = 1;
}
