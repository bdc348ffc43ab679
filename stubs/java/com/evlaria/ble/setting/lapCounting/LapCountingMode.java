// Stand-in for the tracker SDK (not available from any registry): written from its callers.
package com.evlaria.ble.setting.lapCounting;

/**
 * How a swim lap count ends: by the wearer, or after a timeout.
 */
public enum LapCountingMode {
    MANUAL, TIMEOUT
}
