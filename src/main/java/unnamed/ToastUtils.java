/*
 * Toast helpers. The string and resource variants all pass through showToastDuration, which logs
 * the message and shows it only when DeviceSyncController.canShowToast allows. showCustomToast
 * inflates a layout into a toast, optionally centered, and skips both the log and that check.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Context context, String message) {
        showToastDuration(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToastRes(Context context, int resId) {
        showToastResDuration(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToastResDuration(Context context, int resId, int duration) {
        // Resolves the resource before the check, so the message is logged even when the toast is
        // suppressed.
        String message = context.getString(resId);
        showToastDuration(context, message, duration);
    }

    public static void showToastDuration(Context context, String message, int duration) {
        RemoteLogger.logDebug("Toast", message);
        if (DeviceSyncController.canShowToast(context)) {
            Toast.makeText(context, message, duration).show();
        }
    }
    
    public static void showCustomToast(Context context, int layoutId, int duration, boolean isCenter) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the layout's root layout parameters are not applied.
        View layout = inflater.inflate(layoutId, null);
        
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(duration);
        // Without centering, the toast keeps its default gravity.
        if(isCenter)
            toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

}
