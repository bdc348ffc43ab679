// Stand-in for the tracker SDK (not available from any registry): written from its callers.
package com.evlaria.ble.shine.result;

/**
 * One activity record read from the tracker (one minute or less): its time span and counts.
 */
public class Activity {
    public long mStartTimestamp;
    public long mEndTimestamp;
    public int mBipedalCount;
    public int mPoints;
    public int mVariance;
}
