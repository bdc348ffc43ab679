/*
 * Shows plain or layout-based toasts. Every text overload funnels into showToast(Context, String,
 * int), which logs the message and shows it only when DialogUtils.shouldShowAlert allows.
 */
package com.obladex.prometheus.common.utils;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

public class ToastUtils {

    public ToastUtils() {
    }

    public static void showToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int messageID) {
        showToast(context, messageID, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int messageID, int duration) {
        showToast(context, context.getString(messageID), duration);
    }

    public static void showToast(Context context, String message, int duration) {
        // Logged before the check, so the message is recorded even when no toast appears.
        MLog.i("Toast", message);
        if (DialogUtils.shouldShowAlert(context)) {
            Toast.makeText(context, message, duration).show();
        }
    }

    /**
     * Not gated by shouldShowAlert, unlike the text toasts. Without isCenter, the toast keeps the
     * platform's default position.
     */
    public static void showCustomToast(Context context, @LayoutRes int customLayout, int duration, boolean isCenter) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(customLayout, null);
        Toast customToast = new Toast(context);
        customToast.setView(view);
        customToast.setDuration(duration);
        if (isCenter) {
            customToast.setGravity(Gravity.CENTER, 0,0);
        }
        customToast.show();

    }

}
