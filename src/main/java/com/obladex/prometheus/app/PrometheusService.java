package com.obladex.prometheus.app;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import unnamed.NotificationFactory;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.service.DeviceNotificationManager;
import unnamed.RemoteLogger;

/**
 * Watches incoming SMS while notifications are enabled, and keeps a retry timer for the long
 * connection.
 */
public class PrometheusService extends Service {
    public static final String TAG = PrometheusService.class.getSimpleName();

    public static String smsRegisterAction = "com.obladex.prometheus.ACTION_SMS_REGISTER";
    public Handler handler = new Handler(Looper.getMainLooper());
    public ContentObserver smsObserver;

    public int retryCount = 0;

    /**
     * One-shot: it registers the SMS observer on the first broadcast and then unregisters itself.
     */
    public BroadcastReceiver smsRegisterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PrometheusService.this.registerSmsObserver();
            LocalBroadcastManager.getInstance(PrometheusService.this).unregisterReceiver(PrometheusService.this.smsRegisterReceiver);
        }
    };

    public Runnable connectRunnable = new Runnable() {
        @Override
        public void run() {
            PrometheusService.this.startLongConnection();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "onCreate");

        LocalBroadcastManager.getInstance(this).registerReceiver(this.smsRegisterReceiver, new IntentFilter(smsRegisterAction));
        if (Build.VERSION.SDK_INT >= 26) {
            this.startForegroundNotification();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy.");

        unregisterSmsObserver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStartCommand: startId=" + startId + ", flags=" + flags + ", intent=" + intent);
        // A null intent reaches here when the sticky service is restarted. Nothing is handled
        // then, but START_STICKY is still returned.
        if (intent != null) {
            int command = intent.getIntExtra("command", 0);
            boolean isTextEnable = DeviceNotificationManager.isTextNotificationEnabled(DeviceManager.getInstance().getCurrentDevice());
            Log.e(TAG, "isTextEnable: " + isTextEnable + " - command: " + command);
            // A missing "command" extra means 0. It becomes 1 (register) when text notifications
            // are enabled for the connected device, otherwise 2 (unregister).
            if (command == 0) {
                command = isTextEnable ? 1 : 2;
            }
            this.handleCommand(command);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public final void startLongConnection() {
        RemoteLogger.i(PrometheusService.TAG, "[OKAY] Start long connection session");
    }

    public final void cancelScheduledConnect() {
        this.handler.removeCallbacks(this.connectRunnable);
        this.retryCount = 0;
    }

    /**
     * Does nothing while an observer exists. On failure the field is reset, so the next call
     * retries.
     */
    public final void registerSmsObserver() {
        try {
            Log.e(TAG, "registerSmsObserver - msmsContentObserver: " + smsObserver);
            if (smsObserver == null) {
                // With a null Handler, onChange is dispatched off the main thread. That is why it
                // posts to the main handler.
                smsObserver = new SmsContentObserver(this, null);
                getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
            }
        } catch (Exception e) {
            RemoteLogger.w(TAG, "registerSms failed");
            e.printStackTrace();
            smsObserver = null;
        }
    }

    /**
     * Safe to call repeatedly; it also runs from onDestroy.
     */
    public final void unregisterSmsObserver() {
        if (smsObserver != null) {
            getContentResolver().unregisterContentObserver(smsObserver);
            smsObserver = null;
        }
    }

    public final void startForegroundNotification() {
        startForeground(23, NotificationFactory.buildNotification(this));
    }

    public final void scheduleConnect() {
        int delay = this.nextRetryDelay();
        // Converts minutes to milliseconds: a delay of 4 posts after 240000 ms.
        this.handler.postDelayed(this.connectRunnable, delay * 60 * 1000);
        RemoteLogger.i(PrometheusService.TAG, "waiting " + delay + "minutes to connect");
    }

    public final void handleCommand(int command) {
        Log.e(TAG, "handleCommand: command=" + command);
        // Commands other than 1 to 4 are ignored.
        switch (command) {
            case 1:
                registerSmsObserver();
                break;
            case 2:
                unregisterSmsObserver();
                break;
            case 3:
                scheduleConnect();
                break;
            case 4:
                cancelScheduledConnect();
                break;
        }

    }

    // Delay in minutes: 0 for the first two attempts, then 1, 2, 4, ... 32; resets after the eighth.
    public final int nextRetryDelay() {
        int delay = 0;
        // Calls return 0, 0, 1, 2, 4, 8, 16, 32. The ninth call resets the count, returns 0 and
        // leaves it at 1, so the tenth returns 0 and the eleventh 1.
        if (retryCount > 1 && retryCount < 8) {
            delay = (int) Math.pow(2, retryCount - 2);
        } else if (retryCount >= 8) retryCount = 0;
        retryCount++;
        return delay;
    }

    public class SmsContentObserver extends ContentObserver {
        public Context context;

        public SmsContentObserver(Context context, Handler handler) {
            super(handler);
            this.context = context;
        }

        @Override
        public void onChange(boolean selfChange) {
            RemoteLogger.d(PrometheusService.TAG, "SmsContentObserver: onChange() in thread " + Thread.currentThread().getId());
            // Only unread messages dated within the last 10 seconds, newest first. Only the newest
            // sender is reported.
            Cursor cursor = this.context.getContentResolver().query(Uri.parse("content://sms/"), new String[]{"address", "date", "read"}, "date>? AND read=?", new String[]{String.valueOf(System.currentTimeMillis() - 10000L), "0"}, "date DESC");
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    String address = null;
                    if (cursor.moveToFirst()) {
                        int addressColumn = cursor.getColumnIndex("address");
                        address = cursor.getString(addressColumn);
                    }

                    // This is null if the cursor could not move to its first row. It is still
                    // passed on.
                    final String finalAddress = address;
                    PrometheusService.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            DeviceNotificationManager.getInstance(SmsContentObserver.this.context).notifySmsReceived(finalAddress);
                        }
                    });
                }

                // Errors from close are swallowed, so notification delivery is unaffected.
                try {
                    cursor.close();
                } catch (Exception e) {
                }

            }
        }
    }

    /**
     * The same intent serves both start and stop, because both match by component only.
     */
    public static Intent getStartIntent(Context ctx) {
        return new Intent(ctx, PrometheusService.class);
    }

    /** Command 1 of handleCommand: register the SMS observer. */
    public static Intent getStartObserveSmsIntent(Context ctx) {
        return getStartIntent(ctx).putExtra("command", 1);
    }

    /** Command 2 of handleCommand: unregister the SMS observer. */
    public static Intent getStopObserveSmsIntent(Context ctx) {
        return getStartIntent(ctx).putExtra("command", 2);
    }

}
