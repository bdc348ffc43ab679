/*
 * Lazily created singleton whose one public action, loadGlobalStatsData, hands off to
 * GlobalStatsManager.checkParamsFromServer. The synchronized accessor keeps concurrent first calls
 * from creating two instances.
 */
package com.obladex.prometheus.common;

import com.obladex.prometheus.common.utils.GlobalStatsManager;

public class SettingGoalDataloader {

	public static final String TAG = "SettingGoalDataloader";
	private static SettingGoalDataloader sharedInstance;

	public static synchronized SettingGoalDataloader sharedInstance() {
		if (sharedInstance == null) {
			sharedInstance = new SettingGoalDataloader();
		}

		return sharedInstance;
	}

	private SettingGoalDataloader() {
	}

	public void loadGlobalStatsData () {
		fireGloabalRequest ();
	}

	private void fireGloabalRequest() {
		GlobalStatsManager.checkParamsFromServer();
	}

}
