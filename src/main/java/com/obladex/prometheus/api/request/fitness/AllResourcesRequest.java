/*
 * Fetches several kinds of daily data in one batch_get call and keeps each kind in its own list,
 * keyed by its JSON list name. The caller's query Properties are passed on unchanged. buildResult
 * copies all ten list fields from the result object by reference, so this request and that object
 * share the same list instances afterwards.
 */
package com.obladex.prometheus.api.request.fitness;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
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
import java.util.Properties;

import org.json.JSONObject;

/**
 * Uses the same batch_get path as ActivityDayRequest, FoodDayRequest and HeartRateDayRequest. Its
 * fields also cover the activity_list, food_list and heart_rate_list keys that those classes each
 * read alone.
 */
public class AllResourcesRequest extends PrometheusJsonObjectRequest<AllResourcesRequest> {
    @Expose
    @SerializedName("graph_list")
    public List<GraphDay> graphDays;

    @Expose
    @SerializedName("sleep_list")
    public List<SleepDay> sleepDays;

    @Expose
    @SerializedName("timeline_list")
    public List<TimelineDay> timelineDays;

    @Expose
    @SerializedName("activity_list")
    public List<ActivityDay> activityDays;

    @Expose
    @SerializedName("food_list")
    public List<FoodDay> foodDays;

    @Expose
    @SerializedName("weight_list")
    public List<WeightDay> weightDays;

    @Expose
    @SerializedName("drive_list")
    public List<DriveDay> driveDays;

    @Expose
    @SerializedName("heart_rate_list")
    public List<HeartRateDay> heartRateDays;

    @Expose
    @SerializedName("gps_list")
    public List<GPSDay> gpsDays;

    /**
     * Named elevations rather than elevationDays, so code that reads this class must use that
     * name; it still maps to elevation_list.
     */
    @Expose
    @SerializedName("elevation_list")
    public List<ElevationDay> elevations;

    public AllResourcesRequest(JSONObject jsonRequest, String part, Properties para, RequestListener<AllResourcesRequest> requestListener) {
        super(jsonRequest, part, para, requestListener);
    }

    public static AllResourcesRequest buildBatchGetAllResourcesRequest(Properties para, RequestListener<AllResourcesRequest> requestListener){
        return new AllResourcesRequest(null, "fitness/resource/batch_get", para, requestListener);
    }

    @Override
    protected void buildResult(Object object) {
        // Each field is copied on its own line, so the order does not matter. A new list field
        // needs a matching line here, or it stays unset after buildResult.
        activityDays = ((AllResourcesRequest) object).activityDays;
        graphDays = ((AllResourcesRequest) object).graphDays;
        sleepDays = ((AllResourcesRequest) object).sleepDays;
        timelineDays = ((AllResourcesRequest) object).timelineDays;
        foodDays = ((AllResourcesRequest) object).foodDays;
        weightDays = ((AllResourcesRequest) object).weightDays;
        driveDays = ((AllResourcesRequest) object).driveDays;
        heartRateDays = ((AllResourcesRequest) object).heartRateDays;
        elevations = ((AllResourcesRequest) object).elevations;
        gpsDays = ((AllResourcesRequest) object).gpsDays;
    }
}
