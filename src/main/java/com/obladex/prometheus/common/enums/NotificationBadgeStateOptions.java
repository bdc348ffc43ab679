/*
 * Badge state codes 1 to 4: normal, low battery, new firmware and unlinked.
 */
package com.obladex.prometheus.common.enums;

public class NotificationBadgeStateOptions {
	private NotificationBadgeStateOptions() {}
	public static final int NORMAL = 1;
	public static final int LOW_BATTERY = 2;
	public static final int HAVE_NEW_FIRMWARE = 3;
	public static final int UNLINKED = 4;
}
