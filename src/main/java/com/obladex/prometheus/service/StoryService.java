/*
 * Assembles data for a date range into a DailyDataGroup, with one aligned entry per calendar day
 * for each of ten data types. The two search methods turn a start day and a month count into a
 * start/end pair through DateUtil. buildGroupInRange then fetches each type's stored days for that
 * pair from its query manager. buildGroupFromData indexes those records by date and walks the day
 * list, filling gaps with empty instances. The service is a lazily created singleton that takes
 * the manager singletons once at construction, so every manager must be obtainable when
 * getInstance first runs.
 */
package com.obladex.prometheus.service;

import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.database.ActivityDayQueryManager;
import com.obladex.prometheus.database.DriveDayQueryManager;
import com.obladex.prometheus.database.ElevationDayQueryManager;
import com.obladex.prometheus.database.FoodDayQueryManager;
import com.obladex.prometheus.database.GPSDayQueryManager;
import com.obladex.prometheus.database.GraphDayQueryManager;
import com.obladex.prometheus.database.HeartRateDayQueryManager;
import com.obladex.prometheus.database.QueryManager;
import com.obladex.prometheus.database.SleepDayQueryManager;
import com.obladex.prometheus.database.WeightDayQueryManager;
import com.obladex.prometheus.model.ActivityDay;
import com.obladex.prometheus.model.DriveDay;
import com.obladex.prometheus.model.ElevationDay;
import com.obladex.prometheus.model.FoodDay;
import com.obladex.prometheus.model.GPSDay;
import com.obladex.prometheus.model.GraphDay;
import com.obladex.prometheus.model.HeartRateDay;
import com.obladex.prometheus.model.SleepDay;
import com.obladex.prometheus.model.TimelineDay;
import com.obladex.prometheus.model.WeightDay;
import com.obladex.prometheus.ui.home.uidata.DailyDataGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoryService {
    /**
     * Created on the first getInstance call and never reset in this class, so every caller shares
     * the same instance and the same manager references.
     */
    private static StoryService sharedInstance;

    private ActivityDayQueryManager activityDayQueryManager;
    private SleepDayQueryManager sleepDayQueryManager;
    private WeightDayQueryManager weightDayQueryManager;
    private DriveDayQueryManager driveDayQueryManager;
    private GraphDayQueryManager graphDayQueryManager;
    /**
     * The general manager, used here only to look up timeline days.
     */
    private QueryManager queryManager;
    private FoodDayQueryManager foodDayQueryManager;
    private HeartRateDayQueryManager heartRateDayQueryManager;
    private ElevationDayQueryManager elevationDayQueryManager;
    private GPSDayQueryManager gpsDayQueryManager;


    /**
     * Synchronized so that two threads making the first call at once cannot each build a separate
     * instance with its own set of manager references.
     */
    public static synchronized StoryService getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new StoryService();
        }
        return sharedInstance;
    }

    /**
     * Private so that instances come only from getInstance; each manager is fetched once here and
     * reused by every later query.
     */
    private StoryService() {
        activityDayQueryManager = ActivityDayQueryManager.getInstance();
        sleepDayQueryManager = SleepDayQueryManager.getInstance();
        weightDayQueryManager = WeightDayQueryManager.getInstance();
        driveDayQueryManager = DriveDayQueryManager.getInstance();
        graphDayQueryManager = GraphDayQueryManager.getInstance();
        queryManager = QueryManager.getInstance();
        foodDayQueryManager = FoodDayQueryManager.getInstance();
        heartRateDayQueryManager = HeartRateDayQueryManager.getInstance();
        elevationDayQueryManager = ElevationDayQueryManager.getInstance();
        gpsDayQueryManager = GPSDayQueryManager.getInstance();
    }

    /**
     * Query the days according to the nmths from now
     * @param nmths
     *        Month of days to query
     */
    public DailyDataGroup searchActivityDayFromToday(int nmths) {
        // Calendar.getInstance holds the current moment in the default time zone, so which day
        // counts as today depends on the device's zone setting.
        Calendar cDay = Calendar.getInstance();
        // The returned array is used downstream only through range[0] and range[1], the start and
        // end passed to every manager query.
        String[] range = DateUtil.getDayRangeByMonth(cDay, nmths);
        return buildGroupInRange(range);
    }

    /**
     * Query the days according to the nmths from someday
     * @param day
     *        Specific day to query
     * @param nmths
     *        Month of days to query
     */
    public DailyDataGroup searchActivityDayFromSomeday(String day, int nmths) {
        Calendar cDay = Calendar.getInstance();
        // The day string must be in a form DateUtil.toDate accepts; only the anchor point changes,
        // and the range is built exactly as in searchActivityDayFromToday.
        cDay.setTime(DateUtil.toDate(day));
        String[] range = DateUtil.getDayRangeByMonth(cDay, nmths);
        return buildGroupInRange(range);
    }

    /**
     * Build a group with one entry per day in the range, using empty instances for missing days
     * @param range
     *         Start and End day array of query
     */
    public DailyDataGroup buildGroupFromData(String[] range,
                                      List<ActivityDay> activityInLocalDb,
                                      List<SleepDay> sleepInLocalDb,
                                      List<WeightDay> weightInLocalDb,
                                      List<DriveDay> driveInLocalDb,
                                      List<GraphDay> graphInLocalDb,
                                      List<TimelineDay> timelineInLocalDb,
                                      List<FoodDay> foodDayInLocalDb,
                                      List<HeartRateDay> heartRateDayInLocalDb,
                                      List<ElevationDay> elevationDayInLocalDb,
                                      List<GPSDay> gpsDayInLocalDb) {
        // One map per data type, keyed by the record's own date string, so each day can be looked
        // up in constant time instead of scanning the list for every day.
        Map<String, ActivityDay> activityFullMap = new HashMap<>();
        Map<String, SleepDay> sleepFullMap = new HashMap<>();
        Map<String, WeightDay> weightFullMap = new HashMap<>();
        Map<String, DriveDay> driveFullMap = new HashMap<>();
        Map<String, GraphDay> graphFullMap = new HashMap<>();
        Map<String, TimelineDay> timelineFullMap = new HashMap<>();
        Map<String, FoodDay> foodFullMap = new HashMap<>();
        Map<String, HeartRateDay> heartRateFullMap = new HashMap<>();
        Map<String, ElevationDay> elevationFullMap = new HashMap<>();
        Map<String, GPSDay> gpsFullMap = new HashMap<>();

        // If two records share a date, put overwrites the earlier one, so only the last record per
        // day in list order survives; a null list throws NullPointerException in the for-each.
        for (ActivityDay activityDay : activityInLocalDb) {
            activityFullMap.put(activityDay.getDate(), activityDay);
        }

        for (SleepDay sleepDay : sleepInLocalDb) {
            sleepFullMap.put(sleepDay.getDate(), sleepDay);
        }

        for (WeightDay weightDay : weightInLocalDb) {
            weightFullMap.put(weightDay.getDate(), weightDay);
        }

        for (DriveDay driveDay : driveInLocalDb) {
            driveFullMap.put(driveDay.getDate(), driveDay);
        }

        for (GraphDay graphDay : graphInLocalDb) {
            graphFullMap.put(graphDay.getDate(), graphDay);
        }

        // Timeline records come from the general queryManager, not from a type-specific manager.
        for (TimelineDay timelineDay : timelineInLocalDb) {
            timelineFullMap.put(timelineDay.getDate(), timelineDay);
        }
        
        for (FoodDay foodDay : foodDayInLocalDb) {
        	foodFullMap.put(foodDay.getDate(), foodDay);
        }

        for (HeartRateDay heartRateDay : heartRateDayInLocalDb){
            heartRateFullMap.put(heartRateDay.getDate(), heartRateDay);
        }

        for (ElevationDay elevationDay : elevationDayInLocalDb){
            elevationFullMap.put(elevationDay.getDate(), elevationDay);
        }

        for (GPSDay gpsDay : gpsDayInLocalDb){
            gpsFullMap.put(gpsDay.getDate(), gpsDay);
        }


        List<ActivityDay> activityDays = new ArrayList<>();
        List<SleepDay> sleepDays = new ArrayList<>();
        List<GraphDay> graphDays = new ArrayList<>();
        List<WeightDay> weightDays = new ArrayList<>();
        List<DriveDay> driveDays = new ArrayList<>();
        List<TimelineDay> timelineDays = new ArrayList<>();
        List<FoodDay> foodDays = new ArrayList<>();
        List<HeartRateDay> heartRateDays = new ArrayList<>();
        List<ElevationDay> elevationDays = new ArrayList<>();
        List<GPSDay> gpsDays = new ArrayList<>();
        List<String> dates = new ArrayList<>();
        // These day strings must match the records' getDate values exactly; with a format mismatch
        // no lookup hits and every day falls back to an empty instance.
        List<String> days = DateUtil.buildDayRangeSet(range);

        // Each pass appends exactly one element to each of the eleven lists, so all of them have
        // equal length and index i refers to the same day in every one. For example, a three-day
        // range with activity stored only for the middle day gives activityDays as empty, stored,
        // empty, while dates holds all three strings.
        for (int i = 0; i < days.size(); i++) {
            String dayStr = days.get(i);
            dates.add(dayStr);

            // Records whose dates are not in the day list are never looked up, so they are left
            // out of the group.
            ActivityDay pickDay = activityFullMap.get(dayStr);
            if (pickDay == null) {
                // An empty instance stands in for a missing day, so consumers get a non-null
                // element at every index instead of a gap.
                pickDay = ActivityDay.createEmptyInstance();
            }
            activityDays.add(pickDay);

            WeightDay weightDay = weightFullMap.get(dayStr);
            if (weightDay == null) {
                weightDay = WeightDay.createEmptyInstance();
            }
            weightDays.add(weightDay);

            DriveDay driveDay = driveFullMap.get(dayStr);
            if (driveDay == null) {
                driveDay = DriveDay.createEmptyInstance();
            }
            driveDays.add(driveDay);

            SleepDay sleepDay = sleepFullMap.get(dayStr);
            if (sleepDay == null) {
                sleepDay = SleepDay.createEmptyInstance();
            }
            sleepDays.add(sleepDay);

            GraphDay graphDay = graphFullMap.get(dayStr);
            if (graphDay == null) {
                graphDay = GraphDay.createEmptyInstance();
            }
            graphDays.add(graphDay);

            TimelineDay timelineDay = timelineFullMap.get(dayStr);
            if (timelineDay == null) {
                timelineDay = TimelineDay.createEmptyInstance();
            }
            timelineDays.add(timelineDay);
            
            FoodDay foodDay = foodFullMap.get(dayStr);
            if (foodDay == null) {
                foodDay = FoodDay.createEmptyInstance();
            }
            foodDays.add(foodDay);


            HeartRateDay heartRateDay = heartRateFullMap.get(dayStr);
            if (heartRateDay == null) {
                heartRateDay = HeartRateDay.createEmptyInstance();
            }
            heartRateDays.add(heartRateDay);

            ElevationDay elevationDay = elevationFullMap.get(dayStr);
            if (elevationDay == null) {
                // Elevation and GPS use differently named factory methods, but they fill gaps the
                // same way as the other types.
                elevationDay = ElevationDay.createEmptyElevationDay();
            }
            elevationDays.add(elevationDay);

            GPSDay gpsDay = gpsFullMap.get(dayStr);
            if (gpsDay == null) {
                gpsDay = GPSDay.createEmptyGPSDay();
            }
            gpsDays.add(gpsDay);
        }

        // All lists are built in full before being handed over, so the group is complete and never
        // seen half-filled.
        DailyDataGroup group = new DailyDataGroup();
        group.setDates(dates);
        group.setActivityDays(activityDays);
        group.setSleepDays(sleepDays);
        group.setGraphDays(graphDays);
        group.setWeightDays(weightDays);
        group.setDriveDays(driveDays);
        group.setTimelineDays(timelineDays);
        group.setFoodDays(foodDays);
        group.setHeartRateDays(heartRateDays);
        // setElevationDay and setGpsDay take the whole per-day lists despite their singular names.
        group.setElevationDay(elevationDays);
        group.setGpsDay(gpsDays);
        return group;
    }

    /**
     * Query days in local database according to range
     * @param range
     *         Start and End day array of query
     */
    public DailyDataGroup buildGroupInRange(String[] range) {

        // The range must hold at least two elements, or indexing throws
        // ArrayIndexOutOfBoundsException. The ten queries run one after another on the calling
        // thread, and the method returns only after all of them have returned.
        List<ActivityDay> activityInLocalDb = activityDayQueryManager.findActivityDay(range[0], range[1]);
        List<SleepDay> sleepInLocalDb = sleepDayQueryManager.findSleepDay(range[0], range[1]);
        List<WeightDay> weightInLocalDb = weightDayQueryManager.findWeightDay(range[0], range[1]);
        List<DriveDay> driveInLocalDb = driveDayQueryManager.findDriveDay(range[0], range[1]);
        List<GraphDay> graphInLocalDb = graphDayQueryManager.findGraphDay(range[0], range[1]);
        List<TimelineDay> timelineInLocalDb = queryManager.findTimelineDay(range[0], range[1]);
        List<FoodDay> foodDayInLocalDb = foodDayQueryManager.findFoodDay(range[0], range[1]);
        List<HeartRateDay> heartRateDayInLocalDb = heartRateDayQueryManager.findDay(range[0], range[1]);
        List<ElevationDay> elevationDayInLocalDb= elevationDayQueryManager.findDay(range[0], range[1]);
        List<GPSDay> gpsDayInLocalDb = gpsDayQueryManager.findDay(range[0], range[1]);

        // The same range is passed on so that buildGroupFromData expands it into the same start
        // and end the queries used, keeping the day list and the fetched records in step.
        return buildGroupFromData(range, activityInLocalDb, sleepInLocalDb, weightInLocalDb,
                driveInLocalDb, graphInLocalDb, timelineInLocalDb, foodDayInLocalDb,
                heartRateDayInLocalDb, elevationDayInLocalDb, gpsDayInLocalDb);
    }
}
