/*
 * Codes 1 to 8 for sync events. No constant uses 0, so a zero int matches none of them.
 */
package com.obladex.prometheus.common.enums;

public class SyncEventOptions {
    public static final int SESSION_CHANGED = 1;
    public static final int GET_USER_INPUT = 2;
    public static final int PROGRESS_CHANGED = 3;
    public static final int SYNC_DATA_CHANGED = 4;
    public static final int OTA_START = 5;
    public static final int OTA_END = 6;
    public static final int SCANNED_DEVICE_LIST_CHANGE = 7;
    public static final int GOOGLE_FIT_SWITCH_ON =8;
}
