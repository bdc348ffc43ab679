/*
 * Static facade that forwards availability checks and remote context and resource lookups to
 * GmsContextUtil, and builds error dialogs through ApiAvailability. Several members are marked
 * deprecated and only delegate.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

public final class PlayServicesUtil extends GmsContextUtil {

    @Deprecated
    public static final int VERSION_CODE = GmsContextUtil.PLAY_SERVICES_VERSION_CODE;

    @Deprecated
    public static int getErrorCode(Context context, int versionCode) {
        return GmsContextUtil.checkAvailability(context, versionCode);
    }

    public static Context getRemoteContext(Context context) {
        return GmsContextUtil.getRemoteContext(context);
    }

    public static Resources getRemoteResources(Context context) {
        return GmsContextUtil.getRemoteResources(context);
    }

    @Deprecated
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        // Passes a null cancel listener to the full overload.
        return getErrorDialog(errorCode, activity, requestCode, (DialogInterface.OnCancelListener)null);
    }

    @Deprecated
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode, DialogInterface.OnCancelListener cancelListener) {
        // When the service is reported as updating, the original error code is replaced with 18
        // before the dialog is requested.
        if (GmsContextUtil.isServiceUpdating(activity, errorCode)) {
            errorCode = 18;
        }

        return ApiAvailability.getInstance().getErrorDialog(activity, errorCode, requestCode, cancelListener);
    }

}
