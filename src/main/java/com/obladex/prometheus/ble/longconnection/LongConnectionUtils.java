/*
 * Decides whether the long-lived Bluetooth connection should run, using the same network and
 * adapter checks as the helper but without its running-flag check. It sends start or stop intents
 * built by PrometheusService. The singleton uses double-checked locking, but the static methods
 * never touch the instance.
 */
package com.obladex.prometheus.ble.longconnection;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.obladex.prometheus.app.PrometheusService;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PrometheusUtils;

public class LongConnectionUtils {
    public static final String TAG = LongConnectionUtils.class.getSimpleName();

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile LongConnectionUtils sInstance;

    private LongConnectionUtils() {

    }

    public static LongConnectionUtils getInstance() {
        if (sInstance == null) {
            synchronized (LongConnectionUtils.class) {
                if (sInstance == null) {
                    sInstance = new LongConnectionUtils();
                }
            }
        }
        return sInstance;
    }

    public static void startLongConnection(Context context) {
        if (shouldDoLongConnection()) {
            context.startService(PrometheusService.getStartLongConnectionIntent(context));
        } else {
            // Losing network or Bluetooth before a start request actively stops the service rather
            // than leaving it running.
            stopLongConnection(context);
        }
    }

    public static void stopLongConnection(Context context) {
        context.stopService(PrometheusService.getStopLongConnectionIntent(context));
    }

    /**
     * With no running check, repeated start calls send the start intent again to an already
     * running service.
     */
    public static boolean shouldDoLongConnection() {
        if (!PrometheusUtils.isNetworkAvailable()) {
            MLog.d(TAG, "[NOT LONG CONNECTION] Network is not available");
            return false;
        }

        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mAdapter == null || !mAdapter.isEnabled()) {
            MLog.d(TAG, "[NOT LONG CONNECTION] Bluetooth is not available");
            return false;
        }

        return true;
    }
}
