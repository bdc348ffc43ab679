// Stand-in for the tracker SDK (not available from any registry): written from its callers.
package com.evlaria.ble.shine.result;

import java.util.ArrayList;

/**
 * The tap events of one stretch of time, as the tracker sums them up.
 */
public class TapEventSummary extends TapEvent {
    public ArrayList<TapEvent> mTapEvents = new ArrayList<TapEvent>();
}
