/*
 * Fetches several kinds of day data in one call. buildBatchGetAllResourcesRequest targets
 * resource/batch_get with the caller's Properties and no JSON body, the same path
 * ActivityDayRequest's batch get uses. The six Gson-annotated list fields name the response keys,
 * from activity_list to weight_list. buildResult copies each list reference from the parsed reply
 * object onto this one.
 */
package com.obladex.prometheus.api.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.model.ActivityDay;
import com.obladex.prometheus.model.FoodDay;
import com.obladex.prometheus.model.GraphDay;
import com.obladex.prometheus.model.SleepDay;
import com.obladex.prometheus.model.TimelineDay;
import com.obladex.prometheus.model.WeightDay;

import java.util.List;
import java.util.Properties;

import org.json.JSONObject;

/**
 * <PRE>
 * Request Wrapper class for getting all resources api call.
 * </PRE>
 */

public class AllResourcesRequest extends PrometheusJsonObjectRequest<AllResourcesRequest> {

    //=====================================================
    // Field(s)
    //=====================================================
    @Expose
    @SerializedName("activity_list")
    public List<ActivityDay> activityDays;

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
    @SerializedName("food_list")
    public List<FoodDay> foodDays;

    @Expose
    @SerializedName("weight_list")
    public List<WeightDay> weightDays;

    //=====================================================
    // Static
    //=====================================================

    /**
     * return request when getting resources from server
     *
     * @param resources
     * @return
     */
    public static AllResourcesRequest buildBatchGetAllResourcesRequest(Properties resources, RequestListener<AllResourcesRequest> listener) {
        // Any of the six lists absent from the reply is left null by buildResult, so each field
        // may be null after success.
        return new AllResourcesRequest(null, "resource/batch_get", resources, listener);
    }

    //=====================================================
    // Constructor(s)
    //=====================================================
    public AllResourcesRequest(JSONObject json, String url, Properties resources, RequestListener<AllResourcesRequest> listener) {
        super(json, url, resources, listener);
    }

    //=====================================================
    // implements/abstract method(s)
    //=====================================================
    @Override
    protected void buildResult(Object data) {
        // Throws ClassCastException if data is not an AllResourcesRequest. Each list is copied by
        // its own line below, so a new list field needs both the annotated field and a matching
        // assignment here, or it stays null on this object.
        AllResourcesRequest response = (AllResourcesRequest) data;
        activityDays = response.activityDays;
        graphDays = response.graphDays;
        sleepDays = response.sleepDays;
        timelineDays = response.timelineDays;
        foodDays = response.foodDays;
        weightDays = response.weightDays;

    }
}
