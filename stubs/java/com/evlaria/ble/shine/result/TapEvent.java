// Stand-in for the tracker SDK (not available from any registry): written from its callers.
package com.evlaria.ble.shine.result;

/**
 * A tap or tag event recorded by the tracker.
 */
public class TapEvent {
    public long mTimestamp;
    public int mTapType;
}
