/*
 * Holds mutable static test settings, a device type and a colour category, which
 * getSimulatedDevice() turns into a device created through DeviceManager.
 */
package com.obladex.prometheus.common.utils;

import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.service.DeviceManager;

public class TestConfigManager {
    public static final String DEFAULT_FIRMWARE_VERSION = "0.0.28x.boot2_prod";
    public static final String SIMULATED_UDID_PREFIX = "SIMULATED_ANDROID_";
    public static final String SHINE_PREFIX = "SH_";
    public static final String FLASH_PREFIX = "FL_";


    public static int currentDeviceType = 0;
    public static char colorCategory = 'A';


    public static void setDeviceType(int deviceType) {
        TestConfigManager.currentDeviceType = deviceType;
    }

    public static int getDeviceType() {
        return currentDeviceType;
    }

    public static void setDeviceColorCategory(int colorCategory) {
        // The int is taken as a character code, so 66 sets 'B'.
        TestConfigManager.colorCategory = (char) colorCategory;
    }

    /**
     * The device that simulated linking works with, named by the simulated serial number of the
     * chosen colour category.
     */
    public static Device getSimulatedDevice() {
        // With the default category 'A' this gives SIMULATED_ANDROID_A.
        String serialNumber = SIMULATED_UDID_PREFIX + colorCategory;
        Device device = DeviceManager.getInstance().createDevice(serialNumber);
        device.setSerialNumber(serialNumber);
        return device;
    }
}
