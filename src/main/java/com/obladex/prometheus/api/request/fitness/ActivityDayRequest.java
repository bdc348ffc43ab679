/*
 * Reads activity days through the shared batch_get resource path. The caller supplies the whole
 * query Properties, and buildResult takes the activity_list entries into activityDays.
 */
package com.obladex.prometheus.api.request.fitness;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.model.ActivityDay;

import java.util.List;
import java.util.Properties;

import org.json.JSONObject;

public class ActivityDayRequest extends PrometheusJsonObjectRequest<ActivityDayRequest> {
    @Expose
    @SerializedName("activity_list")
    public List<ActivityDay> activityDays;

    public ActivityDayRequest(JSONObject jsonRequest, String part, Properties para, RequestListener<ActivityDayRequest> requestListener) {
        super(jsonRequest, part, para, requestListener);
    }

    /**
     * Unlike FoodDayRequest, this adds no resource_type; the caller's Properties are sent as
     * given, with nothing added.
     */
    public static ActivityDayRequest buildBatchGetRequest(Properties para, RequestListener<ActivityDayRequest> requestListener){
        return new ActivityDayRequest(null, "fitness/resource/batch_get", para, requestListener);
    }

    @Override
    protected void buildResult(Object object) {
        this.activityDays = ((ActivityDayRequest) object).activityDays;
    }
}
