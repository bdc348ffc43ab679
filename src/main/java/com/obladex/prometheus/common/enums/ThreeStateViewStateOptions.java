/*
 * Integer codes for a view's two states, normal and animating.
 */
package com.obladex.prometheus.common.enums;

public class ThreeStateViewStateOptions {
	private ThreeStateViewStateOptions() {}

	public static final int NORMAL = 1;
	public static final int ANIMATING = 2;

}
