/*
 * A lazily created singleton that reads and writes the OTA developer switch in a
 * shared-preferences store. The holder class creates the instance on first getInstance call.
 */
package com.obladex.prometheus.ui.debug;

import com.obladex.prometheus.common.utils.SharedPreferencesUtils;

public class DeveloperOptionsManager {
    private DeveloperOptionsManager() {

    }

    private static class SingletonHolder {
        private static DeveloperOptionsManager sInstance = new DeveloperOptionsManager();
    }

    public static DeveloperOptionsManager getInstance() {
        return SingletonHolder.sInstance;
    }

    public boolean isOtaEnabled() {
        // Defaults to true when the switch has never been saved.
        return SharedPreferencesUtils.sharedInstance().getBoolean("test_shared_prefs",
                "enable_ota", true);
    }

    public void setOtaEnabled(boolean enabled) {
        SharedPreferencesUtils.sharedInstance().saveBoolean("test_shared_prefs", "enable_ota", enabled);
    }
}
