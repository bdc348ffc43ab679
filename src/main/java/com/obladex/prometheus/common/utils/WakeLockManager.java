/*
 * Keeps one app-wide partial wake lock, which keeps the CPU running while the screen may be off,
 * behind a lazily created singleton that holds the application context.
 */
package com.obladex.prometheus.common.utils;

import android.content.Context;
import android.os.PowerManager;

/**
 * A simple wrapper of the WakeLock
 */
public class WakeLockManager {
    private static WakeLockManager sDefaultInstance;
    private Context mContext;
    private PowerManager.WakeLock wakeLock;

    public static synchronized WakeLockManager getDefault(Context context) {
        if (sDefaultInstance == null) {
            sDefaultInstance = new WakeLockManager(context);
        }
        return sDefaultInstance;
    }

    private WakeLockManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public void acquireWakeLock() {
        // The lock is acquired only when no lock object exists, so repeated calls still hold it
        // once. releaseWakeLock clears the field, so the next call creates a fresh lock.
        if (wakeLock == null) {
            //lazy loading: first call, create wakeLock via PowerManager.
            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName());
            wakeLock.acquire();
        }
    }

    public void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }
}
