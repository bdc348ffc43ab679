/*
 * Request object for the activity API. buildBatchGetRequest targets resource/batch_get with the
 * caller's Properties and a null JSON body. buildBatchInsertRequest posts a JSON body to
 * activity/batch_insert_async with null Properties. The class doubles as the Gson-annotated
 * response shape, so a parsed reply arrives as another ActivityDayRequest, and buildResult moves
 * its activity_list into activityDays.
 */
package com.obladex.prometheus.api.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.model.ActivityDay;

import java.util.List;
import java.util.Properties;

import org.json.JSONObject;

/**
 * <PRE>
 * Request Wrapper class for activity api call.
 * </PRE>
 */

public class ActivityDayRequest extends PrometheusJsonObjectRequest<ActivityDayRequest> {

    //=====================================================
    // Field(s)
    //=====================================================
    //activityDays in payload
    @Expose
    @SerializedName("activity_list")
    public List<ActivityDay> activityDays;

    //=====================================================
    // Static
    //=====================================================

    /**
     * return request when getting activity data from server
     *
     * @param resources
     * @param listener
     * @return
     */
    public static ActivityDayRequest buildBatchGetRequest(Properties resources, RequestListener<ActivityDayRequest> listener) {
        return new ActivityDayRequest(null, "resource/batch_get", resources, listener);
    }

    public static ActivityDayRequest buildBatchInsertRequest(JSONObject json, RequestListener<ActivityDayRequest> listener) {
        return new ActivityDayRequest(json, "activity/batch_insert_async", null, listener);
    }

    //=====================================================
    // Constructor(s)
    //=====================================================
    public ActivityDayRequest(JSONObject json, String url, Properties resources, RequestListener<ActivityDayRequest> listener) {
        super(json, url, resources, listener);
    }

    //=====================================================
    // implements/abstract method(s)
    //=====================================================
    @Override
    protected void buildResult(Object data) {
        ActivityDayRequest response = (ActivityDayRequest) data;
        // Copies the list reference, not its items. If the reply had no activity_list key,
        // activityDays becomes null. A data object of another type makes the cast above throw
        // ClassCastException.
        activityDays = response.activityDays;
    }
}
