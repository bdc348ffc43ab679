/*
 * Turns raw activity samples from a device sync into app ActivitySession records, using either the
 * native Shine or the Flash session algorithm. Each entry point first has the algorithm split the
 * samples into activity sessions and gap sessions. It then takes the overall time span of those
 * sessions to fetch settings, and passes the settings' change tags and the current user profile
 * back to the algorithm to build the final user sessions. The results become ActivitySession
 * objects, activity sessions first and then gaps, each stamped with the sync start time and device
 * serial. The Shine path also adds a trot time to each session from the samples' bipedal counts.
 */
package com.obladex.prometheus.algorithm;

import com.evlaria.cloud.algorithm.algos.ActivitySessionsFlashAlgorithm;
import com.evlaria.cloud.algorithm.algos.ActivitySessionsShineAlgorithm;
import com.evlaria.cloud.algorithm.models.ACEEntryVect;
import com.evlaria.cloud.algorithm.models.ActivitySessionShine;
import com.evlaria.cloud.algorithm.models.ActivitySessionShineVect;
import com.evlaria.cloud.algorithm.models.ActivityShine;
import com.evlaria.cloud.algorithm.models.ActivityShineVect;
import com.evlaria.cloud.algorithm.models.GapSessionShine;
import com.evlaria.cloud.algorithm.models.GapSessionShineVect;
import com.evlaria.cloud.algorithm.models.GenderShine;
import com.evlaria.cloud.algorithm.models.ProfileShine;
import com.evlaria.cloud.algorithm.models.SWLEntryVect;
import com.evlaria.cloud.algorithm.models.SessionShine;
import com.evlaria.cloud.algorithm.models.SessionShineVect;
import com.evlaria.cloud.algorithm.models.SessionType;
import com.evlaria.cloud.algorithm.models.UnitSystemShine;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.model.ActivitySession;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.service.ProfileService;
import com.obladex.prometheus.service.SettingsService;

import java.util.ArrayList;
import java.util.List;

public class ActivitySessionBuilder {

    private static final String TAG = "ActivitySessionBuilder";

    /**
     * Shine path: uses the ACE and SWL entry vectors as well as the activity samples. It returns
     * an empty list when the first pass finds no sessions of either kind.
     */
    public static List<ActivitySession> buildActivitySessionForShine(
            ActivityShineVect activityShineVect, ACEEntryVect aceEntryVect, SWLEntryVect swlEntryVect, long syncStartTime, String deviceSerial) {
        MLog.d(TAG, "buildActivitySessionForShine");
        List<ActivitySession> result = new ArrayList<>();

        ActivitySessionsShineAlgorithm activitySessionsShineAlgorithm = new ActivitySessionsShineAlgorithm();
        ActivitySessionShineVect activitySessionShineVect = new ActivitySessionShineVect();
        GapSessionShineVect gapSessionShineVect = new GapSessionShineVect();

        activitySessionsShineAlgorithm.buildActivitySession(activityShineVect, aceEntryVect, swlEntryVect, activitySessionShineVect, gapSessionShineVect);
        // Only when both vectors are empty does the method skip the settings lookup and the second
        // pass; a single gap session is still enough to continue.
        if (activitySessionShineVect.isEmpty() && gapSessionShineVect.isEmpty()) {
            MLog.d(TAG, "not session build");
            return result;
        }else{
            // Each group's span is computed on its own; an empty group gives {0, 0} rather than
            // failing.
            int[] sessionShineVectStartEndTime = getActivitySessionsStartEndTime(convertSubVect2SessionShineVect(activitySessionShineVect));
            int[] gapSessionShineVectStartEndTime = getActivitySessionsStartEndTime(convertSubVect2SessionShineVect(gapSessionShineVect));
            // The combined span limits which settings records are fetched, so settings changes
            // inside the synced period can reach the algorithm as change tags.
            List<Settings> settings = AlgorithmUtils.getSettingsByStartEndTime(AlgorithmUtils.getStartEndTimeFromTwoSessions(sessionShineVectStartEndTime, gapSessionShineVectStartEndTime));
            ActivitySessionShineVect resultActivitySessionShineVect = new ActivitySessionShineVect();
            GapSessionShineVect resultGapSessionShineVect = new GapSessionShineVect();
            // Second pass: the first-pass vectors are inputs only, and the final sessions are
            // written into the two new result vectors.
            activitySessionsShineAlgorithm.buildUserSessions(activitySessionShineVect, gapSessionShineVect, resultActivitySessionShineVect, resultGapSessionShineVect, AlgorithmUtils.buildActivityChangeTagShineVect(settings), buildProfileShine());
            // Replaces the empty list created at the top; trot times are then filled in on these
            // converted objects.
            result = convertActivitySessionAndGapSessionToList(resultActivitySessionShineVect, resultGapSessionShineVect, syncStartTime, deviceSerial);

            // calculate trot time of each session from the step counts that fall inside it
            for (ActivitySession actSession : result) {
                long startTime = actSession.getStartTime();
                long endTime = startTime + actSession.getDuration();
                ArrayList<Integer> stepList = new ArrayList<>();
                // Every sample is scanned for every session, so the cost grows with sessions times
                // samples; the samples need not be sorted.
                for (int i = 0; i < activityShineVect.size(); i++) {
                    ActivityShine actShine = activityShineVect.get(i);
                    long actStartTime = actShine.getStartTime();
                    // The start bound is inclusive and the end bound exclusive. With startTime 100
                    // and duration 60, a sample starting at 100 is counted and one at 160 is not,
                    // so a sample on a shared boundary counts toward the later session only.
                    if (actStartTime >= startTime && actStartTime < endTime) {
                        int step = actShine.getBipedalCount();
                        stepList.add(step);
                    }
                }
                // The counts go to AlgorithmUtils in sample order; a session with no samples in
                // its window passes an empty list.
                int trotTime = AlgorithmUtils.calculateTotalTrotTime(stepList);
                actSession.setTrotTimes(trotTime);
            }
        }

        return result;
    }

    /**
     * Flash path: the same two-pass flow without ACE or SWL input. No trot time is computed here,
     * so these sessions keep whatever default the model holds.
     */
    public static List<ActivitySession> buildActivitySessionForFlash(
            ActivityShineVect activityShineVect, long syncStartTime, String deviceSerial) {
        List<ActivitySession> result = new ArrayList<ActivitySession>();

        ActivitySessionsFlashAlgorithm activitySessionsFlashAlgorithm = new ActivitySessionsFlashAlgorithm();
        ActivitySessionShineVect activitySessionShineVect = new ActivitySessionShineVect();
        GapSessionShineVect gapSessionShineVect = new GapSessionShineVect();

        activitySessionsFlashAlgorithm.buildActivitySession(activityShineVect, activitySessionShineVect, gapSessionShineVect);
        if (activitySessionShineVect.isEmpty() && gapSessionShineVect.isEmpty()) {
            MLog.d(TAG, "not session build");
            return result;
        }else{
            int[] sessionShineVectStartEndTime = getActivitySessionsStartEndTime(convertSubVect2SessionShineVect(activitySessionShineVect));
            int[] gapSessionShineVectStartEndTime = getActivitySessionsStartEndTime(convertSubVect2SessionShineVect(gapSessionShineVect));
            List<Settings> settings = AlgorithmUtils.getSettingsByStartEndTime(AlgorithmUtils.getStartEndTimeFromTwoSessions(sessionShineVectStartEndTime, gapSessionShineVectStartEndTime));
            ActivitySessionShineVect resultActivitySessionShineVect = new ActivitySessionShineVect();
            GapSessionShineVect resultGapSessionShineVect = new GapSessionShineVect();
            activitySessionsFlashAlgorithm.buildUserSessions(activitySessionShineVect, gapSessionShineVect, resultActivitySessionShineVect, resultGapSessionShineVect, AlgorithmUtils.buildActivityChangeTagShineVect(settings), buildProfileShine());
            result = convertActivitySessionAndGapSessionToList(resultActivitySessionShineVect, resultGapSessionShineVect, syncStartTime, deviceSerial);
        }
        return result;
    }

    /**
     * Activity sessions are added before gap sessions, so the list is grouped by kind and not
     * sorted by start time. Empty vectors give an empty list.
     */
    private static List<ActivitySession> convertActivitySessionAndGapSessionToList(ActivitySessionShineVect activitySessionShineVect, GapSessionShineVect gapSessionShineVect, long syncStartTime, String deviceSerial) {
        MLog.d(TAG, "convertActivitySessionAndGapSessionToList: activity sessions size " + activitySessionShineVect.size() + "gap sessions size " + gapSessionShineVect.size());

        List<ActivitySession> activitySessions = new ArrayList<ActivitySession>();

        for (int i = 0; i < activitySessionShineVect.size(); i++) {
            ActivitySession activitySession = convertActivitySessionShineToActivitySession(activitySessionShineVect.get(i), syncStartTime, deviceSerial);
            activitySessions.add(activitySession);
            MLog.d(TAG, "activitySession: timestamp:" + activitySession.getStartTime() + " points:" + activitySession.getPoints());
        }

        for (int i = 0; i < gapSessionShineVect.size(); i++) {
            ActivitySession activitySession = convertGapActivitySessionShineToActivitySession(gapSessionShineVect.get(i), syncStartTime, deviceSerial);
            activitySessions.add(activitySession);
            MLog.d(TAG, "activitySession: timestamp:" + activitySession.getStartTime() + " points:" + activitySession.getPoints());
        }

        return activitySessions;
    }

    /**
     * Fills the fields shared with gap sessions, then the fields that only activity sessions
     * carry: raw points, the non-gap flag, the activity type taken from the enum's native value,
     * and the tracking mode.
     */
    private static final ActivitySession convertActivitySessionShineToActivitySession(ActivitySessionShine activitySessionShine, long syncStartTime, String deviceSerial) {
        ActivitySession activitySession = buildBaseActivitySession(activitySessionShine, syncStartTime, deviceSerial);
        activitySession.setRawPoints(activitySessionShine.getRawPoint());
        activitySession.setGapSession(false);
        int activityType = activitySessionShine.getType().swigValue();
        activitySession.setActivityType(activityType);
        MLog.d(TAG, "activity session type " + activityType);

        // Settings are fetched once for each session, by its start time, so sessions in one sync
        // may use different lap and pool settings.
        Settings settings = SettingsService.getInstance().getLastSettingChangeCreateDefaultIfNotExist(activitySession.getStartTime());
        // lap-counting tracking for SWL sessions of type 3 when lap counting is enabled, normal tracking otherwise
        if (activitySessionShine.getSType() == SessionType.SESSION_TYPE_SWL
                && activitySession.getActivityType() == 3
                && settings.getLapCountingState()) {
            activitySession.setTrackingMethod(5);
            activitySession.setLapCounting(true);
            activitySession.setLaps(activitySessionShine.getLaps());
            activitySession.setPoolLength(settings.getPoolLength());
            activitySession.setPoolLengthUnit(settings.getPoolLengthUnit());
        } else {
            // Pool length, unit and laps are left unset on this branch.
            activitySession.setTrackingMethod(1);
            activitySession.setLapCounting(false);
        }

        return activitySession;
    }

    /**
     * Gap sessions get only the shared base fields and the gap flag; activity type, tracking
     * method and raw points are not set here.
     */
    private static final ActivitySession convertGapActivitySessionShineToActivitySession(GapSessionShine gapSessionShine, long syncStartTime, String deviceSerial) {
        ActivitySession activitySession = buildBaseActivitySession(gapSessionShine, syncStartTime, deviceSerial);
        activitySession.setGapSession(true);
        return activitySession;
    }

    /**
     * Accepts the common SessionShine type so that activity sessions and gap sessions share one
     * copy of points, time, calories, duration, distance and steps.
     */
    private static final ActivitySession buildBaseActivitySession(SessionShine activitySessionShine, long syncStartTime, String deviceSerial) {
        ActivitySession activitySession = new ActivitySession();

        activitySession.setPoints(activitySessionShine.getPoint());
        activitySession.setStartTime(activitySessionShine.getStartTime());
        activitySession.setCalories(activitySessionShine.getCalorie());
        activitySession.setDuration(activitySessionShine.getDuration());
        activitySession.setDistance(activitySessionShine.getDistance());
        activitySession.setSteps(activitySessionShine.getStep());
        // The sync start time is stored as an int, so the long argument is narrowed here.
        activitySession.setSyncStartTime((int) syncStartTime);
        activitySession.setDeviceSerial(deviceSerial);

        return activitySession;
    }

    /**
     * Snapshot of the current profile in the algorithm's model; it is rebuilt on each call to the
     * second pass.
     */
    private static ProfileShine buildProfileShine() {
        Profile profile = ProfileService.getInstance().getCurrentProfile();
        ProfileShine profileShine = new ProfileShine();
        profileShine.setAge(profile.getAge());
        profileShine.setGender(convertGenderToGenderShine(profile.getGender()));
        // Height and weight are narrowed to float for the native model.
        profileShine.setHeight((float) profile.getHeight());
        profileShine.setWeight((float) profile.getWeight());
        profileShine.setDisplayUnit(convertWeightUnitToUnitSystemShine(profile.getDisplayedWeightUnit()));
        return  profileShine;
    }

    /**
     * Maps 1 to FEMALE; 0 and any other value give MALE.
     */
    private static GenderShine convertGenderToGenderShine(int gender) {
        GenderShine genderShine = GenderShine.MALE;
        if (gender == 0) {
            genderShine = GenderShine.MALE;
        } else if (gender == 1) {
            genderShine = GenderShine.FEMALE;
        }
        return genderShine;
    }

    /**
     * Maps 1 to SI; 0 and any other value give US.
     */
    private static UnitSystemShine convertWeightUnitToUnitSystemShine(int unit) {
        UnitSystemShine unitSys = UnitSystemShine.US;
        switch(unit) {
            case 0:
                unitSys = UnitSystemShine.US;
                break;
            case 1:
                unitSys = UnitSystemShine.SI;
                break;
            default:
                unitSys = UnitSystemShine.US;
                break;
        }
        return unitSys;
    }

    /**
     * The earliest session start and the latest session end (start plus duration). For start
     * times 300, 100, 200 with duration 60 the result is {100, 360}. A null or empty vector gives
     * {0, 0}.
     */
    private static int[] getActivitySessionsStartEndTime(SessionShineVect sessionShineVect) {
        int[] startEndTime;
        if (sessionShineVect == null || sessionShineVect.isEmpty()) {
            startEndTime = new int[]{0, 0};
        } else {
            int sessionsStartTime = sessionShineVect.get(0).getStartTime();
            int sessionsEndTime = sessionShineVect.get(0).getStartTime() + sessionShineVect.get(0).getDuration();

            // Index 0 seeds both bounds, so the loop starts at 1. The earliest start and the
            // latest end may come from different sessions.
            for (int i = 1; i < sessionShineVect.size(); i++) {
                SessionShine sessionShine = sessionShineVect.get(i);
                if (sessionShine.getStartTime() < sessionsStartTime) {
                    sessionsStartTime = sessionShine.getStartTime();
                }
                if (sessionShine.getStartTime() + sessionShine.getDuration() > sessionsEndTime) {
                    sessionsEndTime = sessionShine.getStartTime() + sessionShine.getDuration();
                }
            }
            startEndTime = new int[]{sessionsStartTime, sessionsEndTime};
        }
        return startEndTime;
    }

    /**
     * Copies each activity session into a plain SessionShineVect so the span helper can take
     * either kind of session. A null input gives an empty vector, which leads to a span of {0, 0}.
     */
    private static SessionShineVect convertSubVect2SessionShineVect(ActivitySessionShineVect activitySessionShineVect) {
        SessionShineVect resultVect = new SessionShineVect();
        if (activitySessionShineVect != null) {
            // The native size is narrowed to int to serve as the loop bound for get, which takes
            // an int index.
            int n = (int) activitySessionShineVect.size();
            for (int i = 0; i < n; i++) {
                resultVect.add(activitySessionShineVect.get(i));
            }
        }
        return resultVect;
    }

    /**
     * Same copy for gap sessions, kept as a separate overload because the two vector types do not
     * share a Java supertype here.
     */
    private static SessionShineVect convertSubVect2SessionShineVect(GapSessionShineVect gapSessionShineVect) {
        SessionShineVect resultVect = new SessionShineVect();
        if (gapSessionShineVect != null) {
            int n = (int) gapSessionShineVect.size();
            for (int i = 0; i < n; i++) {
                resultVect.add(gapSessionShineVect.get(i));
            }
        }
        return resultVect;
    }
}
