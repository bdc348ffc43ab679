/*
 * Tracks in a static flag whether the long-lived Bluetooth connection is running, and starts
 * LongConnectionService only when network and Bluetooth are available and that flag is clear. The
 * singleton from getInstance holds a Context that setLongConnectionContext must supply before
 * cancelNotification can reach the NotificationManager. setLongConnectionRunningValue updates the
 * shared flag, resets the service retry count when it becomes true, and can route the new state to
 * the notification builder.
 */
package com.obladex.prometheus.ble.longconnection;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.service.PedometerService;

public class LongConnectionHelper
{
    public static final String TAG = "LongConnection";
    public static final String CONNECTION_NOTIFICATION = "connection_notification";
    private static final boolean DISABLE_NOTIFICATION = true;

    public static LongConnectionHelper helper = null;
    private static boolean isLongConnectionRunning = false;
    private Pedometer currentPedometer;
    private Context mContext;

    /**
     * Lazily creates the one shared helper; synchronized so concurrent first calls cannot build
     * two.
     */
    public static synchronized LongConnectionHelper getInstance()
    {
        if (null == helper)
        {
            helper = new LongConnectionHelper();
        }
        return helper;
    }

    public void setLongConnectionContext(Context context)
    {
        mContext = context;
    }

    public static void startLongConnection(Context context)
    {
        // Any refusal cancels the notification, so calling this while the connection is already
        // running also cancels it.
        if (shouldDoLongConnection())
        {
            Intent startStreaming = new Intent(context, LongConnectionService.class);
            context.startService(startStreaming);
        }
        else
        {
            getInstance().cancelNotification();
        }
    }

    /**
     * Checks run in order (network, adapter, running flag) and the first failure logs its reason
     * and returns false.
     */
    public static boolean shouldDoLongConnection()
    {
        if (!PrometheusUtils.isNetworkAvailable())
        {
            MLog.d(TAG, "[NOT LONG CONNECTION] Network is not avaible");
            return false;
        }

        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on devices without Bluetooth, so null counts as
        // unavailable.
        if (mAdapter == null || !mAdapter.isEnabled())
        {
            MLog.d(TAG, "[NOT LONG CONNECTION] Bluetooth is not available");
            return false;
        }

        if (isLongConnectionRunning())
        {
            MLog.d(TAG, "[NOT LONG CONNECTION] Long connection is running");
            return false;
        }
        return true;
    }

    public static boolean isLongConnectionRunning()
    {
        MLog.d(TAG, "isLongConnectionRunning " + isLongConnectionRunning);
        return isLongConnectionRunning;
    }

    /**
     * Only a true value calls LongConnectionService.resetRetryCount(). The notification is posted only when
     * showNotification is set.
     */
    public void setLongConnectionRunningValue(boolean value, boolean showNotification)
    {
        // The flag is static, so this instance setter changes the value that the static checks
        // read.
        isLongConnectionRunning = value;
        MLog.d(TAG, "setLongConnectionRunningValue " + value);
        if (isLongConnectionRunning)
        {
            LongConnectionService.resetRetryCount();
        }

        if (showNotification)
        {
            postNotification(value);
        }
    }

    public void postNotification(boolean isRunning)
    {
        // Uses DeviceManager's current device; the two-argument overload lets the caller choose
        // the device instead.
        Device device = DeviceManager.getInstance().getCurrentDevice();
        buildConnectStatusNotification(isRunning, device);
    }

    public void postNotification(boolean isRunning, Device device)
    {
        buildConnectStatusNotification(isRunning, device);
    }

    private void buildConnectStatusNotification(final boolean isRunning, final Device device)
    {
    }

    public void postNotification(String content, Context context)
    {
    }

    public void cancelNotification()
    {
        MLog.d(TAG, "cancelNotification");
        // Does nothing until setLongConnectionContext has supplied a context.
        if (null != mContext)
        {
            ((NotificationManager) mContext
                    .getSystemService(Context.NOTIFICATION_SERVICE))
                    .cancel(1);
        }
    }

    public Pedometer getCurrentPedometer()
    {
        // Refreshes from PedometerService on every call, overwriting any value stored through
        // setCurrentPedometer.
        currentPedometer = PedometerService.getInstance().getCurrentDevice();
        return currentPedometer;
    }

    public void setCurrentPedometer(Pedometer currentPedometer)
    {
        this.currentPedometer = currentPedometer;
    }
}
