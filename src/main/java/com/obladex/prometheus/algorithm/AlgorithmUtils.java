package com.obladex.prometheus.algorithm;

import com.evlaria.ble.shine.result.Activity;
import com.evlaria.ble.shine.result.SwimSession;
import com.evlaria.ble.shine.result.SyncResult;
import com.evlaria.ble.shine.result.TapEvent;
import com.evlaria.ble.shine.result.SwimLap;
import com.evlaria.ble.shine.result.TapEventSummary;
import com.evlaria.cloud.algorithm.models.TagFlash;
import com.obladex.prometheus.database.QueryManager;
import com.obladex.prometheus.model.Settings;
import com.evlaria.cloud.algorithm.models.ActivityChangeTagShine;
import com.evlaria.cloud.algorithm.models.ActivityChangeTagShineVect;
import com.evlaria.cloud.algorithm.models.ActivityShine;
import com.evlaria.cloud.algorithm.models.ActivityShineVect;
import com.evlaria.cloud.algorithm.models.SWLEntry;
import com.evlaria.cloud.algorithm.models.SWLEntryVect;
import com.evlaria.cloud.algorithm.models.SWLLapInfoEntry;
import com.evlaria.cloud.algorithm.models.SWLLapInfoEntryVect;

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
    /**
     * Steps in a minute from which the minute counts as trotting (running).
     */
    private static final int TROT_STEPS_PER_MINUTE = 140;

    /**
     * What the last conversion found: the triple-tap bookmarks of a Shine, the tag events of a
     * Flash. The import log reads them after the conversion.
     */
    public static List<Long> bookmarkTimestamps;
    public static List<TapEvent> tagEvents;

    private AlgorithmUtils() {
    }

    /**
     * The tracker's minutes in the algorithm's form; each triple tap is a bookmark counted in the
     * minute it falls in.
     */
    public static ActivityShineVect convertSDKActivityToShineActivityForShine(
            ArrayList<Activity> activities, ArrayList<TapEventSummary> tapEventSummaries) {
        List<ActivityShine> shineActivities = toShineActivities(activities);
        bookmarkTimestamps = new ArrayList<>();
        tagEvents = new ArrayList<>();
        if (tapEventSummaries != null) {
            for (TapEventSummary tap : tapEventSummaries) {
                bookmarkTimestamps.add(tap.mTimestamp);
            }
            for (ActivityShine minute : shineActivities) {
                int taps = countTapsIn(tapEventSummaries, minute);
                if (taps > 0) {
                    minute.setTrippleTapCount(taps);
                }
            }
        }
        return toVect(shineActivities);
    }

    /**
     * The tracker's minutes in the algorithm's form; the tag events start and end an activity in
     * turn, and each marks the minute it falls in.
     */
    public static ActivityShineVect convertSDKActivityToShineActivityForFlash(
            ArrayList<Activity> activities, ArrayList<TapEvent> sessionEvents) {
        List<ActivityShine> shineActivities = toShineActivities(activities);
        bookmarkTimestamps = new ArrayList<>();
        tagEvents = new ArrayList<>();
        if (sessionEvents != null) {
            for (TapEvent event : sessionEvents) {
                TagFlash type = tagEvents.size() % 2 == 0
                        ? TagFlash.TAG_IN : TagFlash.TAG_OUT;
                tagEvents.add(event);
                ActivityShine minute = findMinute(shineActivities, event.mTimestamp);
                if (minute != null) {
                    minute.setTag(type);
                }
            }
        }
        return toVect(shineActivities);
    }

    public static SWLEntryVect convertSwimSessionsToSWLEntry(ArrayList<SwimSession> swimSessions) {
        SWLEntryVect entries = new SWLEntryVect();
        if (swimSessions == null) {
            return entries;
        }
        for (SwimSession session : swimSessions) {
            SWLEntry entry = new SWLEntry();
            entry.setStartTime((int) session.mStartTime);
            entry.setEndTime((int) session.mEndTime);
            entry.setNbOflaps(session.mNumberOfLaps);
            SWLLapInfoEntryVect laps = new SWLLapInfoEntryVect();
            if (session.mSwimLaps != null) {
                for (SwimLap lap : session.mSwimLaps) {
                    SWLLapInfoEntry lapEntry = new SWLLapInfoEntry();
                    lapEntry.setEndTime(lap.mEndTime);
                    lapEntry.setDuration(lap.mDuration);
                    lapEntry.setStrokes(lap.mStrokes);
                    lapEntry.setSvm(lap.mSvm);
                    laps.add(lapEntry);
                }
            }
            entry.setLaps(laps);
            entries.add(entry);
        }
        return entries;
    }

    /**
     * The span covering both {start, end} pairs; a pair of zeros stands for no sessions and is
     * left out. Two empty pairs give {0, 0}.
     */
    public static int[] getStartEndTimeFromTwoSessions(int[] first, int[] second) {
        boolean hasFirst = first[0] != 0 || first[1] != 0;
        boolean hasSecond = second[0] != 0 || second[1] != 0;
        if (!hasFirst) {
            return hasSecond ? new int[]{second[0], second[1]} : new int[]{0, 0};
        }
        if (!hasSecond) {
            return new int[]{first[0], first[1]};
        }
        return new int[]{Math.min(first[0], second[0]), Math.max(first[1], second[1])};
    }

    /**
     * The settings in force at the start, then each change up to the end, oldest first.
     */
    public static List<Settings> getSettingsByStartEndTime(int[] startEndTime) {
        List<Settings> settings = new ArrayList<>();
        Settings atStart = QueryManager.getInstance().querySettingsBefore(startEndTime[0]);
        if (atStart != null) {
            settings.add(atStart);
        }
        List<Settings> changes = QueryManager.getInstance().querySettingsBetween(startEndTime[0], startEndTime[1]);
        if (changes != null) {
            settings.addAll(changes);
        }
        return settings;
    }

    /**
     * One change mark for each settings change, at the time it took effect.
     */
    public static ActivityChangeTagShineVect buildActivityChangeTagShineVect(List<Settings> settings) {
        ActivityChangeTagShineVect tags = new ActivityChangeTagShineVect();
        if (settings == null) {
            return tags;
        }
        for (Settings setting : settings) {
            ActivityChangeTagShine tag = new ActivityChangeTagShine();
            tag.setTimestamp((int) setting.getTimestamp());
            tag.setType(TagFlash.TAG_NON);
            tags.add(tag);
        }
        return tags;
    }

    /**
     * The minutes, among the given steps of each minute, fast enough to count as trotting.
     */
    public static int calculateTotalTrotTime(List<Integer> stepsPerMinute) {
        int minutes = 0;
        for (Integer steps : stepsPerMinute) {
            if (steps != null && steps >= TROT_STEPS_PER_MINUTE) {
                minutes++;
            }
        }
        return minutes;
    }

    private static List<ActivityShine> toShineActivities(List<Activity> activities) {
        List<ActivityShine> result = new ArrayList<>();
        if (activities == null) {
            return result;
        }
        for (Activity activity : activities) {
            ActivityShine shine = new ActivityShine();
            shine.setStartTime((int) activity.mStartTimestamp);
            shine.setEndTime((int) activity.mEndTimestamp);
            shine.setBipedalCount(activity.mBipedalCount);
            shine.setPoint(activity.mPoints);
            shine.setVariance(activity.mVariance);
            result.add(shine);
        }
        return result;
    }

    private static ActivityShineVect toVect(List<ActivityShine> activities) {
        ActivityShineVect vect = new ActivityShineVect();
        for (ActivityShine activity : activities) {
            vect.add(activity);
        }
        return vect;
    }

    private static ActivityShine findMinute(List<ActivityShine> activities, long timestamp) {
        for (ActivityShine activity : activities) {
            if (timestamp >= activity.getStartTime() && timestamp < activity.getEndTime()) {
                return activity;
            }
        }
        return null;
    }

    private static int countTapsIn(List<TapEventSummary> taps, ActivityShine minute) {
        int count = 0;
        for (TapEventSummary tap : taps) {
            if (tap.mTimestamp >= minute.getStartTime() && tap.mTimestamp < minute.getEndTime()) {
                count++;
            }
        }
        return count;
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
