/*
 * Status codes 0 to 3 for a firmware check or download outcome, running from already-checked to
 * success.
 */
package com.obladex.prometheus.common.enums;

public class DownloadFirmwareMessageOptions {
	private DownloadFirmwareMessageOptions() {}	
	public static final int FIRMWARE_WAS_CHECKED = 0;
	public static final int NETWORK_ERROR = 1;
	public static final int DOWNLOAD_FAILED = 2;
	public static final int DOWNLOAD_SUCCESS = 3;
}
