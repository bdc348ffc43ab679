/*
 * Picks the fix object callers get and keeps its two inputs, a reset-SN flag and a special
 * firmware version, in SharedPreferencesUtils under the TAG group. getResetSNMethodInstance
 * returns a ResetSerialNumberDSNFix only when the flag is true and a version is stored, and
 * otherwise returns the no-op base class. Both setters must therefore run first for the reset fix
 * to be chosen.
 */
package com.obladex.prometheus.ble.dsn;

import com.obladex.prometheus.common.utils.SharedPreferencesUtils;
import com.obladex.prometheus.service.FirmwareDownloadService;

import org.apache.commons.lang3.StringUtils;

public class DSNFixHelper {
	protected static final String TAG = "DSNFixHelper";
	protected static final String SHOULD_APPLY_RESET_SN_FIX_KEY = "SHOULD_APPLY_RESET_SN_FIX_KEY";
	protected static final String SPECIAL_FIRMARE_VERSION = "SPECIAL_FIRMARE_VERSION";
	protected static final String DEFAULT_VALUE = "false";

	public static AbstractDSNFix getResetSNMethodInstance() {
		if(shouldApplyResetSNFix() && !StringUtils.isEmpty(getSpecialFirmwareVersion())) {
			// reset serial number method
			return new ResetSerialNumberDSNFix();
		} else {
			return getDefaultMethodInstance();
		}
	}
	
	public static AbstractDSNFix getDefaultMethodInstance() {
		return new AbstractDSNFix();
	}

	public static boolean shouldApplyResetSNFix() {
		// Boolean.parseBoolean turns any stored text other than "true" (case ignored) into false,
		// and DEFAULT_VALUE keeps an unset flag off.
		String ret = SharedPreferencesUtils.sharedInstance().getInfo(TAG, SHOULD_APPLY_RESET_SN_FIX_KEY, DEFAULT_VALUE);
		return Boolean.parseBoolean(ret);
	}
	
	public static void setShouldApplyResetSNFixFlag(boolean shouldApply) {
		SharedPreferencesUtils.sharedInstance().saveInfo(TAG, SHOULD_APPLY_RESET_SN_FIX_KEY, String.valueOf(shouldApply));
	}
	
	public static String getSpecialFirmwareVersion() {
		return SharedPreferencesUtils.sharedInstance().getInfo(TAG, SPECIAL_FIRMARE_VERSION, null);
	}
	
	public static void setSpecialFirmwareVersion(String version) {
		SharedPreferencesUtils.sharedInstance().saveInfo(TAG, SPECIAL_FIRMARE_VERSION, version);
	}
	
	public static byte[] getSpecialFirmwareData() {
		String version = getSpecialFirmwareVersion();
		// A null or empty version returns null without calling the download service.
		if(StringUtils.isEmpty(version)) {
			return null;
		} else {
			return FirmwareDownloadService.getFirmwareData(version);			
		}
	}
}
