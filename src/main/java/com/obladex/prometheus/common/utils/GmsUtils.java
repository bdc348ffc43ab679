/*
 * Checks whether Google Play services can be used on this device, either silently or by showing
 * the library's error dialog for four listed failure statuses.
 */
package com.obladex.prometheus.common.utils;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.obladex.prometheus.app.PrometheusApplication;

public class GmsUtils {
    public static boolean isGooglePlayServiceAvailable(Context context) {
        GoogleApiAvailability availability =  GoogleApiAvailability.getInstance();
        int errorCode = availability.isGooglePlayServicesAvailable(context);
        // Returns true only for SUCCESS; every other status, including ones the user could
        // resolve, gives false.
        return errorCode ==  ConnectionResult.SUCCESS;
    }

    public static boolean checkGooglePlayServices(Context context) {
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        boolean ok = false;
        // Statuses not listed here fall through with ok still false and show no dialog.
        switch (status) {
            case ConnectionResult.SERVICE_MISSING:
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
            case ConnectionResult.SERVICE_DISABLED:
            case ConnectionResult.SERVICE_INVALID:
                Activity activity = PrometheusApplication.getActiveActivity();
                // The dialog appears only when an active activity exists; without one, the method
                // just returns false. Request code 0 is used for the dialog's result.
                if (activity != null) {
                    GooglePlayServicesUtil.getErrorDialog(status, activity, 0).show();
                }
                break;
            case ConnectionResult.SUCCESS:
                ok = true;
                break;
        }
        return ok;
    }
}
