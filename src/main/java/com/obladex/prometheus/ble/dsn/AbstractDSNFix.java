/*
 * Default fix that downloads and removes nothing and reports reset-SN as disabled.
 */
package com.obladex.prometheus.ble.dsn;

public class AbstractDSNFix {
	public void downloadSpecialFirmware() {
		
	}
	
	public void removeSpecialFirmware() {
		
	}
	
	public boolean enabledResetSN() {
		return false;
	}
}
