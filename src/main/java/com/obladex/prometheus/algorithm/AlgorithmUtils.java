package com.obladex.prometheus.algorithm;

import com.evlaria.ble.shine.result.Activity;
import com.evlaria.ble.shine.result.SwimSession;
import com.evlaria.ble.shine.result.SyncResult;
import com.evlaria.ble.shine.result.TapEvent;
import com.evlaria.ble.shine.result.TapEventSummary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Prepares the files read in one sync for import: they are put in time order, the overlap
 * between neighbours is cut, they are merged into one result, and what was imported before is
 * dropped.
 */
public class AlgorithmUtils {
    private AlgorithmUtils() {
    }

    /**
     * Orders the files by the start of their first activity. A file without activities sorts
     * first.
     */
    public static void sortSyncResultList(List<SyncResult> syncResults) {
        Collections.sort(syncResults, new Comparator<SyncResult>() {
            @Override
            public int compare(SyncResult lhs, SyncResult rhs) {
                long left = firstActivityStart(lhs);
                long right = firstActivityStart(rhs);
                return left < right ? -1 : (left == right ? 0 : 1);
            }
        });
    }

    /**
     * The two files are neighbours in time order. Activities of the earlier file that end after
     * the later file's first activity starts overlap it; the later file holds the newer record,
     * so they are dropped from the earlier one.
     */
    public static void handleNotContinuousActivities(SyncResult previous, SyncResult current) {
        if (previous == null || current == null || current.mActivities.isEmpty()) {
            return;
        }
        long currentStart = current.mActivities.get(0).mStartTimestamp;
        Iterator<Activity> iterator = previous.mActivities.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().mEndTimestamp > currentStart) {
                iterator.remove();
            }
        }
    }

    /**
     * One result holding every file's records, in the order of the list.
     */
    public static SyncResult mergeSyncResults(List<SyncResult> syncResults) {
        SyncResult merged = new SyncResult();
        for (SyncResult syncResult : syncResults) {
            merged.mFileFormat = syncResult.mFileFormat;
            merged.mActivities.addAll(syncResult.mActivities);
            merged.mSessionEvents.addAll(syncResult.mSessionEvents);
            merged.mTapEventSummarys.addAll(syncResult.mTapEventSummarys);
            merged.mSwimSessions.addAll(syncResult.mSwimSessions);
        }
        return merged;
    }

    /**
     * Keeps only what starts at lastSyncedTime or later: that much was imported before.
     */
    public static void filterSyncResultInternalData(SyncResult syncResult, long lastSyncedTime) {
        Iterator<Activity> activities = syncResult.mActivities.iterator();
        while (activities.hasNext()) {
            if (activities.next().mStartTimestamp < lastSyncedTime) {
                activities.remove();
            }
        }
        Iterator<TapEvent> events = syncResult.mSessionEvents.iterator();
        while (events.hasNext()) {
            if (events.next().mTimestamp < lastSyncedTime) {
                events.remove();
            }
        }
        Iterator<TapEventSummary> summaries = syncResult.mTapEventSummarys.iterator();
        while (summaries.hasNext()) {
            if (summaries.next().mTimestamp < lastSyncedTime) {
                summaries.remove();
            }
        }
        Iterator<SwimSession> swims = syncResult.mSwimSessions.iterator();
        while (swims.hasNext()) {
            if (swims.next().mStartTime < lastSyncedTime) {
                swims.remove();
            }
        }
    }

    /**
     * A copy whose lists can change without touching the original (the records are shared).
     */
    public static SyncResult copySycnResult(SyncResult syncResult) {
        SyncResult copy = new SyncResult();
        copy.mFileFormat = syncResult.mFileFormat;
        copy.mActivities = new ArrayList<>(syncResult.mActivities);
        copy.mSessionEvents = new ArrayList<>(syncResult.mSessionEvents);
        copy.mTapEventSummarys = new ArrayList<>(syncResult.mTapEventSummarys);
        copy.mSwimSessions = new ArrayList<>(syncResult.mSwimSessions);
        return copy;
    }

    private static long firstActivityStart(SyncResult syncResult) {
        return syncResult.mActivities.isEmpty() ? 0 : syncResult.mActivities.get(0).mStartTimestamp;
    }
}
