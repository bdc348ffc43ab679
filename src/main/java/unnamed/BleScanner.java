package unnamed;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * BLE scanning needs API 18. The newer scanner API is used from API 21 on.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleScanner implements BleScanner2 {
    public static final String LOG_TAG = LogTags.forClass(BleScanner.class);

    public static BleScanner instance = null;
    public BluetoothAdapter bluetoothAdapter;
    public ScanSettings scanSettings;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BleScanner() {
        this.bluetoothAdapter = this.createBluetoothAdapter();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Low latency uses the most aggressive scan mode.
            this.scanSettings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        }
    }

    /**
     * Gets the instance of the BleScanner. Note that this method can return null.
     * @return the instance of the BleScanner or null if Bluetooth is not supported on the device.
     */
    public static BleScanner getInstance()
    {
        // With no Bluetooth on the device, no instance is created.
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            return null;
        }
        if (instance == null) {
            instance = new BleScanner();
        }
        return instance;
    }

    /**
     * Returns the adapter of the BluetoothManager, or the default adapter if no context is available.
     * @return the BluetoothAdapter
     */
    public final BluetoothAdapter createBluetoothAdapter() {
        final Context context = AppContextProvider.getContext();
        if (context == null) {
            return BluetoothAdapter.getDefaultAdapter();
        }
        // With a context, the adapter comes from BluetoothManager.
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /**
     * Starts scanning and passes the results to the given callback.
     * @param callback object that will receive bluetooth LE device scan results
     * @return true if scanning was started
     */
    @Override
    public boolean startScan2(final BleScanner2.ScanCallback2 callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Before API 21, the result of startLeScan is returned. From API 21, starting returns
            // nothing, so true is returned regardless.
            return this.bluetoothAdapter.startLeScan(LegacyScanCallback.get(callback));
        }

        // An empty filter list reports every device found.
        final ArrayList<ScanFilter> scanFilters = new ArrayList<>();
        this.bluetoothAdapter.getBluetoothLeScanner()
            .startScan(scanFilters, this.scanSettings, LollipopScanCallback.get(callback));
        return true;
    }

    /**
     * Stop scanning.
     * @param callback object that was passed to the startScan method.
     */
    @Override
    public void stopScan2(final BleScanner2.ScanCallback2 callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                // Stopping must pass the same wrapper used for starting. The map lookup returns
                // that wrapper.
                this.bluetoothAdapter.stopLeScan(LegacyScanCallback.get(callback));
            } catch (final NullPointerException exp) {
                // Known issue on Samsung Galaxy S5, Android 5.0.x.
                Log.w(LOG_TAG, "Known issue on Samsung Galaxy S5, Android 5.0.x");
            }
            // The mapping is removed even if stopping threw, so a later start gets a new wrapper.
            LegacyScanCallback.release(callback);
        } else {
            try {
                this.bluetoothAdapter.getBluetoothLeScanner()
                    .stopScan(LollipopScanCallback.get(callback));
            } catch (final NullPointerException exp) {
                // Known issue on Samsung Galaxy S5, Android 5.0.x.
                Log.w(LOG_TAG, "Known issue on Samsung Galaxy S5, Android 5.0.x");
            }
            LollipopScanCallback.release(callback);
        }
    }

    /**
     * Forwards API 21 scan events to the wrapped ScanCallback2.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static class LollipopScanCallback extends ScanCallback {
        /**
         * Maps each callback to a single wrapper, so that the same wrapper object is
         * registered with and removed from the OS for a given callback.
         */
        public static HashMap<ScanCallback2, LollipopScanCallback> callbacks =
            new HashMap<>();

        public BleScanner2.ScanCallback2 callback;

        public static LollipopScanCallback get(final BleScanner2.ScanCallback2 callback) {
            return LollipopScanCallback.getOrCreate(callback);
        }

        public static void release(final BleScanner2.ScanCallback2 callback) {
            LollipopScanCallback.unregister(callback);
        }

        public static void unregister(final BleScanner2.ScanCallback2 callback) {
            LollipopScanCallback.callbacks.remove(callback);
        }

        /**
         * Stopping a callback that was never started creates a wrapper here, and release removes
         * it again.
         */
        public static LollipopScanCallback getOrCreate(final BleScanner2.ScanCallback2 callback)
        {
            // See comment at LollipopScanCallback#callbacks map for information about using map.
            LollipopScanCallback actualCallback = LollipopScanCallback.callbacks.get(callback);
            if (actualCallback == null) {
                actualCallback = new LollipopScanCallback();
                actualCallback.callback = callback;
                LollipopScanCallback.callbacks.put(callback, actualCallback);
            }
            return actualCallback;
        }

        @Override
        public void onBatchScanResults(final List<ScanResult> results) {
            this.callback.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(final int errorCode) {
            this.callback.onScanFailed(errorCode);
        }

        @Override
        public void onScanResult(final int deviceType, final ScanResult result) {
            this.callback.onScanResult(deviceType, result);
        }
    }

    /**
     * Adapts the pre-API-21 callback to ScanCallback2, with one wrapper per callback.
     */
    public static class LegacyScanCallback implements BluetoothAdapter.LeScanCallback {
        /**
         * Maps each callback to a single wrapper, so that the same wrapper object is
         * registered with and removed from the OS for a given callback.
         */
        public static HashMap<ScanCallback2, LegacyScanCallback> callbacks =
            new HashMap<>();

        public BleScanner2.ScanCallback2 callback;

        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            this.callback.onLeScan(device, rssi, scanRecord);
        }

        public static LegacyScanCallback get(final BleScanner2.ScanCallback2 callback) {
            return LegacyScanCallback.getOrCreate(callback);
        }

        public static void release(final BleScanner2.ScanCallback2 callback) {
            LegacyScanCallback.unregister(callback);
        }

        public static void unregister(final BleScanner2.ScanCallback2 callback) {
            LegacyScanCallback.callbacks.remove(callback);
        }

        public static LegacyScanCallback getOrCreate(final BleScanner2.ScanCallback2 callback)
        {
            // See comment at LegacyScanCallback#callbacks map for information about using map.

            LegacyScanCallback actualCallback = LegacyScanCallback.callbacks.get(callback);
            if (actualCallback == null) {
                actualCallback = new LegacyScanCallback();
                actualCallback.callback = callback;
                LegacyScanCallback.callbacks.put(callback, actualCallback);
            }
            return actualCallback;
        }
    }
}
