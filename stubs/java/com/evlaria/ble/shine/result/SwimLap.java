// Stand-in for the tracker SDK (not available from any registry): written from its callers.
package com.evlaria.ble.shine.result;

public class SwimLap {
    public long mEndTime;
    public int mDuration;
    public int mStrokes;
    public int mSvm;
}
