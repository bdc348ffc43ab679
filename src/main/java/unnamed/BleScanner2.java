package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;

import java.util.List;

/**
 * The callback covers both the raw onLeScan form and the ScanResult-based delivery.
 */
public interface BleScanner2 {

    /**
     * The returned boolean reports whether the scan started.
     */
    public boolean startScan2(ScanCallback2 scanCallback);

    public void stopScan2(ScanCallback2 scanCallback);

    public interface ScanCallback2 {

        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord);

        /**
         * Callback when a BLE advertisement has been found.
         */
        public void onScanResult(int callbackType, ScanResult result);

        /**
         * Callback when batch results are delivered.
         */
        public void onBatchScanResults(List<ScanResult> results);

        /**
         * Callback when scan could not be started.
         */
        public void onScanFailed(int errorCode);

    }

}
