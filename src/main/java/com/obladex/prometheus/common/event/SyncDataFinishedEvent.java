package com.obladex.prometheus.common.event;

/**
 * Reports a non-device sync unless setSyncFromDevice(true) is called.
 */
public class SyncDataFinishedEvent {
    /** true if it was triggered from device tab.*/
    private boolean mIsSyncFromDevice = false;

    public void setSyncFromDevice(boolean fromDevice) {
        mIsSyncFromDevice = fromDevice;
    }

    public boolean IsSyncFromDevice() {
        return mIsSyncFromDevice;
    }
}
