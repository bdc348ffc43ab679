/*
 * Bundles per-day lists, one for each data kind plus a list of date strings, into one object. Each
 * setter stores the caller's list reference as is and each getter hands it back, so later changes
 * to a list are seen by every reader.
 */
package com.obladex.prometheus.ui.home.uidata;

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

import java.util.List;

public class DailyDataGroup {
    /**
     * Every list starts null, so a getter returns null for any kind whose setter was never called.
     */
    private List<SleepDay> sleepDays;
    private List<ActivityDay> activityDays;
    private List<GraphDay> graphDays;
    private List<WeightDay> weightDays;
    /**
     * Nothing ties the date strings to the other lists; matching them by index, and checking that
     * lengths agree, is left to the caller.
     */
    private List<String> dates;
    private List<FoodDay> foodDays;
    private List<TimelineDay> timelineDays;
    private List<DriveDay> driveDays;
    private List<HeartRateDay> heartRateDays;
    private List<ElevationDay> elevationDays;
    private List<GPSDay> gpsDays;

    public List<ActivityDay> getActivityDays() {
        return activityDays;
    }

    public void setActivityDays(List<ActivityDay> activityDays) {
        this.activityDays = activityDays;
    }

    public List<SleepDay> getSleepDays() {
        return sleepDays;
    }

    public void setSleepDays(List<SleepDay> sleepDays) {
        this.sleepDays = sleepDays;
    }

    public List<GraphDay> getGraphDays() {
        return graphDays;
    }

    public void setGraphDays(List<GraphDay> graphDays) {
        this.graphDays = graphDays;
    }

    public List<WeightDay> getWeightDays() {
        return weightDays;
    }

    public List<FoodDay> getFoodDays() {
        return foodDays;
    }

    public void setFoodDays(List<FoodDay> foodDays) {
        this.foodDays = foodDays;
    }

    public void setWeightDays(List<WeightDay> weightDays) {
        this.weightDays = weightDays;
    }

    public List<String> getDates() {
        return dates;
    }

    public void setDates(List<String> dates) {
        this.dates = dates;
    }

    public List<TimelineDay> getTimelineDays() {
        return timelineDays;
    }

    public void setTimelineDays(List<TimelineDay> timelineDays) {
        this.timelineDays = timelineDays;
    }

    public List<DriveDay> getDriveDays() {
        return driveDays;
    }

    public void setDriveDays(List<DriveDay> driveDays) {
        this.driveDays = driveDays;
    }

    public List<HeartRateDay> getHeartRateDays() {
        return heartRateDays;
    }

    public void setHeartRateDays(List<HeartRateDay> heartRateDays) {
        this.heartRateDays = heartRateDays;
    }

    /**
     * The elevation setter is named setElevationDay, while its getter is getElevationDays.
     */
    public void setElevationDay(List<ElevationDay> elevationDays) {
        this.elevationDays = elevationDays;
    }

    public List<ElevationDay> getElevationDays() {
        return elevationDays;
    }

    /**
     * The GPS pair is setGpsDay and getGpsDay, both singular, though they carry a whole list.
     */
    public void setGpsDay(List<GPSDay> gpsDays) {
        this.gpsDays = gpsDays;
    }

    public List<GPSDay> getGpsDay() {
        return gpsDays;
    }
}
