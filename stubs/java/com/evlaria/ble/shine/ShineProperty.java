// Stand-in for the tracker SDK (not available from any registry): written from its callers.
package com.evlaria.ble.shine;

/**
 * Keys of the values a configuration action hands back.
 */
public enum ShineProperty {
    SHINE_CONFIGURATION_SESSION, LAP_COUNTING_STATUS, MAPPING_TYPE, ACTIVITY_TYPE, RSSI
}
