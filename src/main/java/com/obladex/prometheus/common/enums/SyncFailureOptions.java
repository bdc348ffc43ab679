package com.obladex.prometheus.common.enums;

/**
 * Here lists all the possible reasons when warn user in syncing failure alert message.
 */
public class SyncFailureOptions {

	/**
	 * Holds int codes only and is never instantiated. Values are not grouped by section, so check
	 * every section before choosing a new number.
	 */
	private SyncFailureOptions() { }
	
	/**
	 * 0 means no specific reason was recorded.
	 */
	public static final int DEFAULT = 0;
	
	/**
	 * Error in scaning device
	 */
	public static final int SCAN_FAILED_NO_DEVICE_FOUND = 1;
	public static final int SCAN_FAILED_SDK_NOT_INIT = 2;
	public static final int SCAN_FAILED_CANCEL_SCAN = 3;
	public static final int SCAN_FAILED_CANCEL_CONNECT = 4;
	
	/**
	 * Error in connecting device
	 */
	public static final int CONNECT_DEVICE_INVALID_SERIAL_NUMBER = 24;
	/**
	 * Values in this group run 22 to 31 out of declaration order; 30 is the general connect
	 * failure.
	 */
	public static final int CONNECT_DEVICE_FAILED = 30;
	public static final int CONNECT_DEVICE_FAILED_TIMEOUT = 29;
	public static final int CONNECT_DEVICE_FAILED_MUTIPLE_DETECTED_WITHOUT_AVAILABLE = 28;
	public static final int CONNECT_DEVICE_FAILED_SHINE_DEACTIVATED = 27;
	public static final int CONNECT_DEVICE_FAILED_LINKED_TO_ANOTHER_ACCOUNT = 26;
	public static final int CONNECT_DEVICE_FAILED_NO_MORE_EXPECTED_DEVICES_TO_CONNECT = 25;
	public static final int CONNECT_DEVICE_FAILED_LINKED_TO_CURRENT_ACCOUNT = 23;
	public static final int CONNECT_DEVICE_FAILED_NO_EXPECTED_DEVICE_TO_CONNECT = 22;
	public static final int CONNECT_DEVICE_FAILED_UNKNOWN_SESSION_PHASE = 31;
	
	/**
	 * Error in server verify
	 */
	public static final int SERVER_VERIFY_TIMEOUT = 19;
	public static final int SERVER_VERIFY_FAILED_NETWORK = 20;
	
	/**
	 * Error in getting activity
	 */
	public static final int GETTING_ACTIVITY_FAILED_TIMEOUT = 40;
	public static final int GETTING_ACTIVITY_FAILED = 41;

	/**
	 * Error in update local pedometer
	 */
	public static final int UPDATE_LOCAL_PEDOMETER_FAILED = 37; 
	
	/**
	 * Error in getting config
	 */
	public static final int GETTING_CONFIG_FAILED = 36;
	public static final int GETTING_CONFIG_FAILED_TIMEOUT = 35;
	
	/**
	 * Error in setting device configuration
	 */
	public static final int SETTING_CONNECTION_PARAMS_FAILED = 43; 
	public static final int SETTING_DEVICE_CONFIG_FAILED_TIMEOUT = 45;
	public static final int SETTING_DEVICE_CONFIG_FAILED = 46;
	
	/**
	 * Error in playing animation
	 */
	public static final int PLAY_ANIMATION_FAILED = 33;
	public static final int PLAY_ANIMATION_FAILED_TIMEOUT = 34;
	
	/**
	 * Error after streaming
	 */
	public static final int PUSH_PEDOMETER_FAILED = 52;
	/**
	 * 47 and 48 are shared with the after-OAD reconnect pair below, so the code alone does not
	 * tell which reconnect failed.
	 */
	public static final int CONNECT_DEVICE_AFTER_STREAMING_FAILED_TIMEOUT = 47;
	public static final int CONNECT_DEVICE_AFTER_STREAMING_FAILED = 48;
	
	/**
	 * Error in OAD
	 */
	public static final int OAD_FAILED_TIMEOUT = 50;
	public static final int OAD_FAILED = 51;
	public static final int OAD_FAILED_UNKNOW_PHASE = 49;
	public static final int OAD_FAILED_FILE_NOT_READY = 53;
	
	/**
	 * Error in connecting again after OAD
	 */
	public static final int CONNECT_DEVICE_AFTER_OADING_FAILED_TIMEOUT = 47;
	/**
	 * Same values as the after-streaming pair; changing one pair without the other splits them
	 * apart.
	 */
	public static final int CONNECT_DEVICE_AFTER_OADING_FAILED = 48;
	
	/**
	 * Special case
	 */
	public static final int SUCCESSFULLY_COMPLETELY = 55;
	/**
	 * Despite the class name, 55 and 56 report a finished sync; 56 means the sync succeeded but
	 * the OAD did not.
	 */
	public static final int SUCCESSFULLY_BUT_OAD_FAILED = 56;
	
	/**
	 * Network sync errors
	 */
	public static final int NETWORK_SYNC_TIMEOUT = 120;
	public static final int NETWORK_SYNC_FAILED = 121;
	
	/**
	 * Background sync case
	 */
	public static final int BG_SYNC_RSSI_TOO_WEAK = 70;
	public static final int BG_SYNC_TOO_MANY_FILES = 68;
	public static final int BG_SYNC_WHEN_USER_ACTIVE = 69;
	public static final int BG_SYNC_CURRENT_IS_TAGIN = 80;
	
	/**
	 * Manual sync case
	 */
	public static final int CANCEL_MANUAL_SYNC_IN_TAGIN = 81;
	
	/**
	 * Error in activating
	 */
	public static final int ACTIVATE_FAILED_TIMEOUT = 72;
	public static final int ACTIVATE_FAILED = 71;
	
	/**
	 * Other errors
	 */
	public static final int OTHER_FAILURE = 100;
	
	public static final int PEBBLE_CONNECTED = 110;
	
	/**
	 * 200 and 201 are OAD outcomes, not failures.
	 */
	public static final int OAD_SUCCESS = 200;
	public static final int NO_NEED_TO_OAD = 201; 
	
	public static final int SWITCH_TO_NEW_DEVICE = 90;
}
