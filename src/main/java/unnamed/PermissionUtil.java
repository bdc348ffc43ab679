/*
 * Runtime permission helpers: the getMissing methods each build a new list of permissions still
 * lacking, the request methods pass such a list to ActivityCompat.requestPermissions with a fixed
 * code, and the has methods answer for one permission. Two tests are used: hasPermission asks only
 * whether the permission is granted, while hasPermissionWithRationale also reads a stored
 * requested flag and the system rationale state. Below API 23 both tests report every permission
 * as held, so every list comes back empty and no request is made.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.obladex.prometheus.communite.CommunicateManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    /**
     * Request codes handed to the system with each request and returned in the activity's
     * permission result callback.
     */
    public static int REQUEST_LOCATION = 2;
    public static int REQUEST_CONTACTS = 3;
    public static int REQUEST_STORAGE = 5;
    public static int REQUEST_PHONE_SMS = 6;
    public static int REQUEST_ALL = 7;

    /**
     * Returns true only when a request was actually issued; an empty list issues nothing and
     * returns false. The answer arrives later through the activity's callback.
     */
    public static boolean requestPermissions(List<String> missingPermissions, Activity activity, int requestCode) {
        if (missingPermissions.size() == 0) {
            return false;
        }
        String[] items = missingPermissions.toArray(new String[0]);
        ActivityCompat.requestPermissions(activity, items, requestCode);
        return true;
    }

    public static List<String> getMissingContactsPermissions(Context context)
    {
        List<String> missing = new ArrayList();
        if (!hasPermissionWithRationale(context, "android.permission.READ_CONTACTS")) {
            missing.add("android.permission.READ_CONTACTS");
        }

        return missing;
    }

    /**
     * SMS adds READ_SMS and RECEIVE_SMS, phone adds READ_PHONE_STATE, and READ_CALL_LOG is added
     * only with needsCallLog on API 27 or higher; the list keeps that order.
     */
    public static List<String> getMissingPhoneAndSmsPermissions(Context context, boolean needsPhone, boolean needsSms, boolean needsCallLog)
    {
        List<String> missing = new ArrayList();
        if (needsSms) {
            if (!hasPermission(context, "android.permission.READ_SMS")) {
                missing.add("android.permission.READ_SMS");
            }

            if (!hasPermission(context, "android.permission.RECEIVE_SMS")) {
                missing.add("android.permission.RECEIVE_SMS");
            }
        }

        if (needsPhone) {
            if (!hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                missing.add("android.permission.READ_PHONE_STATE");
            }

            if (Build.VERSION.SDK_INT > 26 && needsCallLog && !hasPermission(context, "android.permission.READ_CALL_LOG")) {
                missing.add("android.permission.READ_CALL_LOG");
            }
        }
        return missing;
    }

    /**
     * Unlike the plain variant, RECEIVE_SMS is not checked here, and each check uses the
     * rationale-aware test.
     */
    public static List<String> getMissingPhoneAndSmsPermissionsWithRationale(Context context, boolean needsPhone, boolean needsSms, boolean needsCallLog)
    {
        List<String> missing = new ArrayList();
        if (needsSms && !hasPermissionWithRationale(context, "android.permission.READ_SMS")) {
            missing.add("android.permission.READ_SMS");
        }

        if (needsPhone) {
            if (!hasPermissionWithRationale(context, "android.permission.READ_PHONE_STATE")) {
                missing.add("android.permission.READ_PHONE_STATE");
            }

            if (Build.VERSION.SDK_INT > 26 && needsCallLog && !hasPermissionWithRationale(context, "android.permission.READ_CALL_LOG")) {
                missing.add("android.permission.READ_CALL_LOG");
            }
        }
        return missing;
    }

    public static List<String> getMissingLocationPermissions(Context context)
    {
        List<String> missing = new ArrayList();
        if (!hasPermissionWithRationale(context, "android.permission.ACCESS_FINE_LOCATION")) {
            missing.add("android.permission.ACCESS_FINE_LOCATION");
        }

        return missing;
    }

    public static List<String> getMissingFineLocationPermissions(Context context)
    {
        List<String> missing = new ArrayList();
        if (!hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
            missing.add("android.permission.ACCESS_FINE_LOCATION");
        }
        return missing;
    }

    public static List<String> getMissingStoragePermissions(Context context)
    {
        List<String> missing = new ArrayList();
        if (!hasPermissionWithRationale(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            missing.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }

        return missing;
    }

    public static List<String> getMissingCameraPermissions(Context context)
    {
        List<String> missing = new ArrayList();
        if (!hasPermissionWithRationale(context, "android.permission.CAMERA")) {
            missing.add("android.permission.CAMERA");
        }
        return missing;
    }

    public static boolean hasPermission(Context context, String permission)
    {
        if (Build.VERSION.SDK_INT < 23) {
            RemoteLogger.logWarning("PermissionUtil", "hasPermissionsWithRationale: API version < M, returning true by default");
            return true;
        }
        if (context == null) {
            throw new IllegalArgumentException("Can't check permissions for null context");
        }
        // 0 is PackageManager.PERMISSION_GRANTED.
        boolean status = ContextCompat.checkSelfPermission(context, permission) == 0;
        return status;
    }

    /**
     * When the permission is flagged as already requested, returns its plain grant state and
     * clears the flag, so the next call takes the rationale path. Otherwise it returns false only
     * when the permission is not granted and the system would show a rationale. For example, a
     * never-requested, ungranted permission has no rationale yet and yields true, so the
     * getMissing methods leave it out.
     */
    public static boolean hasPermissionWithRationale(Context context, String permission)
    {
        if (Build.VERSION.SDK_INT < 23) {
            RemoteLogger.logWarning("PermissionUtil", "hasPermissionsWithRationale: API version < M, returning true by default");
            return true;
        }
        if (context == null) {
            throw new IllegalArgumentException("Can't check permissions for null context");
        }
        boolean doWeHaveRequestedPermissionAlready = Preferences.getInstance().isPermissionRequested(permission);
        boolean isPermissionGranted = ContextCompat.checkSelfPermission(context, permission) == 0;

        if (doWeHaveRequestedPermissionAlready)
        {
            Preferences.getInstance().setPermissionRequested(permission, false);
            return isPermissionGranted;
        }

        // The cast requires the context to be an Activity.
        boolean shouldWeAskForRationale = ActivityCompat.shouldShowRequestPermissionRationale((Activity)context, permission);
        if ((!isPermissionGranted) && (shouldWeAskForRationale)) {
            return false;
        }
        return true;
    }

    public static boolean hasPhoneStatePermission(Context context)
    {
        return hasPermission(context, "android.permission.READ_PHONE_STATE");
    }

    public static boolean hasSmsPermission(Context context)
    {
        return hasPermission(context, "android.permission.READ_SMS");
    }

    public static boolean hasCallLogPermission(Context context)
    {
        // At API 26 and below, call-log access is reported as held without checking, matching the
        // greater-than-26 tests in the list builders.
        if (Build.VERSION.SDK_INT <= 26) {
            return true;
        }
        return hasPermission(context, "android.permission.READ_CALL_LOG");
    }

    public static boolean hasStoragePermission(Context context)
    {
        return hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    public static boolean hasCameraPermission(Context context)
    {
        return hasPermission(context, "android.permission.CAMERA");
    }

    public static boolean hasContactsPermission(Context context)
    {
        return hasPermission(context, "android.permission.READ_CONTACTS");
    }

    /**
     * True only when no location request was issued, because nothing was missing, and location is
     * enabled.
     */
    public static boolean shouldRequestLocation(Context context)
    {
        // The non-short-circuit & means checkLocationEnabled runs even when a permission request
        // was just issued.
        return (!requestLocationPermissions(context)) & CommunicateManager.checkLocationEnabled();
    }

    public static boolean requestPhoneSmsPermissions(Context context)
    {
        return requestPermissions(getMissingContactsPermissions(context), (Activity)context, REQUEST_PHONE_SMS);
    }

    public static boolean requestStoragePermissions(Context context)
    {
        return requestPermissions(getMissingStoragePermissions(context), (Activity)context, REQUEST_STORAGE);
    }

    public static boolean requestLocationPermissions(Context context)
    {
        return requestPermissions(getMissingLocationPermissions(context), (Activity)context, REQUEST_LOCATION);
    }

    public static boolean requestAllPermissions(Context context)
    {
        // Camera comes first and storage second in one request under REQUEST_ALL; extending the
        // camera list in place only touches the list just built for this call.
        List<String> missingPermissions = getMissingCameraPermissions(context);
        missingPermissions.addAll(getMissingStoragePermissions(context));
        return requestPermissions(missingPermissions, (Activity)context, REQUEST_ALL);
    }

    /**
     * Uses the plain grant test, so unlike requestLocationPermissions it ignores both the
     * rationale state and the requested flag.
     */
    public static boolean needsFineLocation(Context context)
    {
        List<String> fineLocationPermissions = getMissingFineLocationPermissions(context);
        return fineLocationPermissions.size() > 0;
    }
}
