/*
 * Reset-SN fix that reports the reset as enabled and passes special firmware downloads to
 * FirmwareDownloadService.
 */
package com.obladex.prometheus.ble.dsn;

import com.obladex.prometheus.service.FirmwareDownloadService;

import org.apache.commons.lang3.StringUtils;

public class ResetSerialNumberDSNFix extends AbstractDSNFix {
	public ResetSerialNumberDSNFix() {
		// Construction deletes the stored firmware for the saved special version, and skips the
		// delete when no version is set.
		String version = DSNFixHelper.getSpecialFirmwareVersion();
		if(!StringUtils.isEmpty(version)) {
			FirmwareDownloadService.sharedInstance().deleteFirmware(version);			
		}
	}
	
	@Override
	public void downloadSpecialFirmware() {
		FirmwareDownloadService.sharedInstance().downloadSpecialFirmware();
	}
	
	@Override
	public void removeSpecialFirmware() {
	}
	
	@Override
	public boolean enabledResetSN() {
		return true;
	}
}
