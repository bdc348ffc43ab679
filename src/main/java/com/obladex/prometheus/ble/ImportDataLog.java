/*
 * Collects counts, factors, connection parameters and swim data from one sync import and renders
 * them as a text log. Callers fill the public fields, pass the import summary to importInfo and
 * the swim sessions to copySwimSessions, then call toString. toString builds its text by
 * prepending each piece, so the last section added is the first one read.
 */
package com.obladex.prometheus.ble;

import com.evlaria.ble.shine.result.SwimLap;
import com.evlaria.ble.shine.result.SwimSession;
import com.obladex.prometheus.common.utils.FactorManager;
import com.obladex.prometheus.model.CalorieFactor;
import com.obladex.prometheus.model.ConnectionParams;
import com.obladex.prometheus.model.DistanceFactor;
import com.obladex.prometheus.model.LongConnectionParams;
import com.obladex.prometheus.model.SessionImportInfo;
import com.obladex.prometheus.model.TagEvent;

import java.util.ArrayList;
import java.util.List;

public class ImportDataLog{

    public String date = "";

    public long day = 0;

    public int activities = 0;

    public int   sessionEventSize = 0;

    public int   tapEventSummarySize = 0;

    public int   preSync = 0;

    public int   postSync = 0;

    public int   tripleTapBookmarks = 0;

    List<Long> bookmarksDetail = null;

    public int   tagEvents = 0;

    List<TagEvent> tagEventDetails = null;

    List<SwimSession> syncSwimSessions = null;

    public int   totalActivityItems = 0;

    public int totalPoints = 0;

    /**
     * Both factors are read from preferences when the object is created, so the log shows the
     * values in force then, not at toString time.
     */
    public CalorieFactor calorieFactor = FactorManager.readCalorieFactorsFromPreferences();

    public DistanceFactor distanceFactor = FactorManager.readDistanceFactorsFromPreferences();

    public String detailActivityLog;

    public ConnectionParams connectionParams;

    public LongConnectionParams longConnectionParams;
    /** The firmware before and after the sync, as the session log records them. */
    public String initialFwRevision;
    public String fwRevision;

    @Override
    public String toString(){
        // Every piece goes in at index 0, so the output runs in reverse call order: swim sessions
        // first, then long connection params, detailActivityLog, totals and factors, and last the
        // day line, firmware, the IMPORT DATA header and a closing separator.
        StringBuffer result = new StringBuffer();
        result.insert(0,"----------\n");
        result.insert(0, "IMPORT DATA\n");
        // Firmware is printed only when fwRevision is set; a missing initialFwRevision then prints
        // as null.
        if (fwRevision != null) {
            result.insert(0, String.format("Firmware: initial %s, now %s\n", initialFwRevision, fwRevision));
        }
        result.insert(0, String.format("Day %s, %d: activities: %d, preSync: %d, postSync: %d\n",
                date, day, activities, preSync, postSync));

        // This entry, the tap summary and the tag count have no trailing newline, so each runs
        // into the line printed after it.
        result.insert(0, String.format("SessionEvent size %d", sessionEventSize));

        result.insert(0, String.format("TapEventSummary size %d", tapEventSummarySize));

        result.insert(0, String.format("tripleTapBookmarks: %d totalActivityItems: %d\n",tripleTapBookmarks, totalActivityItems));

        result.insert(0, String.format("bookmarkTimestamps: %s\n", bookmarksDetail));

        result.insert(0, String.format("tags: %d", tagEvents));

        result.insert(0,String.format("tagEventDetails: %s\n", tagEventDetails));

        result.insert(0, FactorManager.stringOf(calorieFactor)+"\n");

        result.insert(0, FactorManager.stringOf(distanceFactor)+"\n");

        result.insert(0, FactorManager.stringOf(connectionParams)+"\n");

        result.insert(0,String.format("Activities: total point = %d\n", totalPoints));

        result.insert(0,"----------\n");
        // If importInfo was never called, the null detailActivityLog is inserted as the text null.
        result.insert(0,detailActivityLog);

        result.insert(0,"----------\n");
        result.insert(0,FactorManager.stringOf(longConnectionParams)+"\n");

        // Called last, so the swim block ends up at the very top of the string.
        insertSwimSessions2StringBuffer(result);

        return result.toString();
    }

    public void importInfo(SessionImportInfo itemImportInfo) {
        // Only the string form is kept, so later changes to itemImportInfo do not reach the log.
        detailActivityLog = itemImportInfo.toString();
    }

    /**
     * Also prepends, so sessions appear in reverse order, each session's laps (themselves
     * reversed) sit above its summary line, and the header lands below all sessions. A null buffer
     * is left alone; a null or empty list writes a count of 0.
     */
    public void insertSwimSessions2StringBuffer(StringBuffer buffer) {
        if (buffer != null) {
            buffer.insert(0,"----------\n");

            if (syncSwimSessions != null && !syncSwimSessions.isEmpty()) {
                buffer.insert(0,"List<SwimSession> in SyncResult is : \n");

                for(SwimSession session : syncSwimSessions) {
                    String sessionWithoutLaps = String.format("startTime = %.3f, endTime = %.3f, numberOfLaps = %d\n", session.mStartTime, session.mEndTime, session.mNumberOfLaps);
                    buffer.insert(0, sessionWithoutLaps);

                    List<SwimLap> swimLaps = session.mSwimLaps;
                    if (swimLaps != null && !swimLaps.isEmpty()) {
                        buffer.insert(0, "List<SwimLaps> in this SwimSession are : \n");

                        for (SwimLap lap : swimLaps) {
                            String format = String.format("{ mStrokes: %d, mDuration: %.3f, mEndTime: %.3f, mSvm : %d }\n", lap.mStrokes, lap.mDuration, lap.mEndTime, lap.mSvm);
                            buffer.insert(0, format);
                        }

                    } else {
                        // A session without laps adds only its summary line.
                        continue;
                    }
                }
            } else {
                buffer.insert(0,"List<SwimSession> in SyncResult is : 0\n");
            }
        }
    }

    /**
     * Builds fresh SwimSession and SwimLap objects field by field, so later edits to the source
     * objects do not change the log. The existing list is cleared and reused; a null input leaves
     * it empty, and every copied session gets a non-null lap list, empty when the source had none.
     */
    public void copySwimSessions(List<SwimSession> rawSwimSessions) {
        if (syncSwimSessions == null){
            syncSwimSessions = new ArrayList<SwimSession>();
        }else{
            syncSwimSessions.clear();
        }

        if (rawSwimSessions != null) {
            for(SwimSession swimSession : rawSwimSessions) {

                SwimSession nSession = new SwimSession();
                nSession.mStartTime = swimSession.mStartTime;
                nSession.mEndTime = swimSession.mEndTime;
                nSession.mNumberOfLaps = swimSession.mNumberOfLaps;

                nSession.mSwimLaps = new ArrayList<SwimLap>();

                syncSwimSessions.add(nSession);

                if (swimSession.mSwimLaps != null && !swimSession.mSwimLaps.isEmpty()) {

                    for (SwimLap swimLap : swimSession.mSwimLaps) {
                        SwimLap nLap = new SwimLap();
                        nLap.mStrokes = swimLap.mStrokes;
                        nLap.mDuration = swimLap.mDuration;
                        nLap.mEndTime = swimLap.mEndTime;
                        nLap.mSvm = swimLap.mSvm;

                        nSession.mSwimLaps.add(nLap);
                    }
                }
            }
        }
    }
}
