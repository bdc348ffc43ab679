// Stand-in for the tracker SDK (not available from any registry): written from its callers.
package com.evlaria.ble.shine.result;

import java.util.ArrayList;

/**
 * What one sync reads from the tracker: activities, tag events, tap summaries and swim sessions.
 */
public class SyncResult {
    public int mFileFormat;
    public ArrayList<Activity> mActivities = new ArrayList<Activity>();
    public ArrayList<TapEvent> mSessionEvents = new ArrayList<TapEvent>();
    public ArrayList<TapEventSummary> mTapEventSummarys = new ArrayList<TapEventSummary>();
    public ArrayList<SwimSession> mSwimSessions = new ArrayList<SwimSession>();
}
