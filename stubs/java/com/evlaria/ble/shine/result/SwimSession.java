// Stand-in for the tracker SDK (not available from any registry): written from its callers.
package com.evlaria.ble.shine.result;

import java.util.List;

public class SwimSession {
    public long mStartTime;
    public long mEndTime;
    public int mNumberOfLaps;
    public List<SwimLap> mSwimLaps;
}
