/*
 * Decides whether location is turned on. It first checks the best enabled provider and, when that
 * result is inconclusive, reads the secure LOCATION_MODE setting.
 */
package com.obladex.prometheus.common.utils;

import android.content.Context;
import android.location.Criteria;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import org.apache.commons.lang3.StringUtils;

public class LocationUtil {

    private static final String HUAWEI_MODEL = "huawei";
    private static final String HUAWEI_LOCAL_PROVIDER = "local_database";

    public static boolean isLocationEnable(Context context) {
        boolean result = true;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if(lm != null){
            Criteria criteria = new Criteria();
            // With an empty Criteria and enabledOnly set to true, this picks any enabled provider,
            // or returns null when none is enabled.
            String provider = lm.getBestProvider(criteria,true);
            // A blank provider, the passive provider, or HUAWEI_LOCAL_PROVIDER on a device whose
            // manufacturer matches HUAWEI_MODEL (case ignored) does not count as proof; any other
            // provider makes the method return true without reading the setting.
            boolean condition = StringUtils.isBlank(provider)
                    || LocationManager.PASSIVE_PROVIDER.equals(provider)
                    || (HUAWEI_MODEL.equalsIgnoreCase(Build.MANUFACTURER) && HUAWEI_LOCAL_PROVIDER.equalsIgnoreCase(provider));
            if(condition) {
                try {
                    int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                    result = locationMode != Settings.Secure.LOCATION_MODE_OFF;
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                    // A missing setting is treated as location being off.
                    result = false;
                }
            }
        }else{
            // Without a LocationManager service, location is reported as disabled.
            result = false;
        }
        return result;
    }
}
