/*
 * Runs long-connection start attempts on a background HandlerThread and spaces out repeated start
 * commands with a growing delay. Each onStartCommand posts a message carrying its startId to
 * ServiceHandler, immediately for the first two starts and then after 1, 2, 4, 8, 16, 32 and from
 * then on 64 minutes. When the message is handled, the service either hands a device-specific
 * status text to LongConnectionManager or stops itself for that startId. The static retryCount
 * drives the delay and is shared by every instance in the process until resetRetryCount sets it
 * back to -1.
 */
package com.obladex.prometheus.ble.longconnection;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.obladex.prometheus.R;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.service.DeviceManager;

import unnamed.LongConnectionManager;
import unnamed.RemoteLogger;

public class LongConnectionService extends Service {

    /**
     * Set in onCreate; onStartCommand and onDestroy assume both are already set.
     */
    public volatile Looper looper;
    public volatile ServiceHandler handler;

    private final static String TAG = "StreamingService";
    /**
     * -1 means no attempt yet; counts up to 7 and stays there, selecting the 64-minute delay.
     */
    public static int retryCount = -1;

    public final class ServiceHandler extends Handler {


        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            if (LongConnectionManager.canStartLongConnection()) {
                RemoteLogger.logInfo("LongConnection", "[OKAY] Start streaming session");
                String connect_str = getResources().getString(R.string.connect_flash);
                Device deviceProfile = DeviceManager.getInstance().getCurrentDevice();
                String deviceName = getResources().getString(deviceProfile.getDeviceText());
                // Puts the current device's display name in place of the literal word "Flash" in
                // the connect text.
                String notification = connect_str.replace("Flash", deviceName);
                LongConnectionManager.getInstance().onStatusChanged(notification, LongConnectionService.this);
            } else {
                // stopSelf(startId) stops the service only if this is the most recent start, so a
                // newer pending start keeps it alive.
                stopSelf(msg.arg1);
            }
        }
    }

    public static void resetRetryCount() {
        retryCount = -1;
    }

    @Override
    public void onCreate() {
        RemoteLogger.logInfo(TAG, "onCreate");
        super.onCreate();

        // Handled messages run on this thread, not the main thread.
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();

        looper = thread.getLooper();
        handler = new ServiceHandler(looper);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        RemoteLogger.logInfo(TAG, "onStartCommand");

        Message msg = handler.obtainMessage();
        msg.arg1 = startId;
        int timeVal = 0;

        if (retryCount <= 0) {
            handler.sendMessage(msg);
            retryCount++;
        } else {
            if (retryCount == 1) {
                timeVal = 1;
                retryCount++;
            } else if (retryCount <= 6) {
                // Doubles per retry, e.g. retryCount 4 gives (1 << 2) * 2 = 8 minutes, and
                // retryCount 6 gives 32.
                timeVal = (1 << (retryCount - 2)) * 2;
                retryCount++;
            } else {
                timeVal = 64;
            }
            // Minutes become milliseconds, e.g. 64 gives 3,840,000 ms.
            handler.sendMessageDelayed(msg, timeVal * 60 * 1000);
            RemoteLogger.logInfo(TAG, "waiting " + timeVal + "minutes to connect");
            LongConnectionManager.getInstance().setLongConnectionRunning(false);
        }

        // If the system kills the service it recreates it and calls onStartCommand again, which
        // advances retryCount.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        RemoteLogger.logInfo(TAG, "onDestroy");
        // Quitting the looper drops any delayed start message still waiting.
        looper.quit();
        LongConnectionManager.getInstance().cancelNotification();
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        LongConnectionManager.getInstance().setLongConnectionRunningValue(false, true);
        super.onTaskRemoved(rootIntent);
    }
}
