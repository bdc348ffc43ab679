/*
 * Notification listener that forwards the package name of each posted notification to
 * DeviceNotificationManager on the main thread. A static flag shows whether the system has bound
 * to the service; onBind sets it and onUnbind clears it, each after the superclass call.
 */
package com.obladex.prometheus.app;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.obladex.prometheus.service.DeviceNotificationManager;
import unnamed.RemoteLogger;

@TargetApi(
        value = 18
)
public class PrometheusNotificationListenerService extends NotificationListenerService {
    public static final String TAG;
    public static boolean connected;

    /**
     * Posts to the main looper so that DeviceNotificationManager is always called on the main
     * thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public static boolean isConnected() {
        return connected;
    }

    @Override
    public IBinder onBind(Intent intent) {
        RemoteLogger.d(PrometheusNotificationListenerService.TAG, "onBind");
        IBinder binder = super.onBind(intent);
        // Set only after the superclass returns its binder, so isConnected turns true only once
        // binding has gone through.
        connected = true;
        return binder;
    }

    @Override
    public void onNotificationPosted(final StatusBarNotification statusBarNotification) {
        RemoteLogger.d(PrometheusNotificationListenerService.TAG, "onNotificationPosted: " + statusBarNotification.getPackageName());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only the package name is forwarded. The StatusBarNotification is declared final
                // so the posted Runnable can capture it.
                DeviceNotificationManager.getInstance(PrometheusNotificationListenerService.this).notifyAppNotificationReceived(statusBarNotification.getPackageName());
            }
        });

    }

    @Override
    public void onNotificationRemoved(StatusBarNotification statusBarNotification) {
    }

    @Override
    public boolean onUnbind(Intent intent) {
        RemoteLogger.d(PrometheusNotificationListenerService.TAG, "onUnbind");
        boolean onUnbind = super.onUnbind(intent);
        connected = false;
        return onUnbind;
    }

    static {
        TAG = PrometheusNotificationListenerService.class.getSimpleName();
    }
}
