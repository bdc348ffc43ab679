/*
 * Fetches timeline days in batches from resource/batch_get, the same path the sleep day fetch
 * uses, passing the caller's properties and no body. buildResult copies the timeline_list array
 * into timelineDay.
 */
package com.obladex.prometheus.api.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.model.TimelineDay;

import java.util.List;
import java.util.Properties;

import org.json.JSONObject;

public class TimelineDayRequest extends PrometheusJsonObjectRequest<TimelineDayRequest> {

    @Expose
    @SerializedName("timeline_list")
    public List<TimelineDay> timelineDay;
    /**
     * Not annotated and never touched by buildResult, so they hold only values a caller sets.
     */
    public String pStartDay, pEndDay;

    public TimelineDayRequest(JSONObject jsonRequest, String urlPhrase, Properties parametersForGet,
            RequestListener<TimelineDayRequest> listener) {
        super(jsonRequest, urlPhrase, parametersForGet, listener);
    }

    public static TimelineDayRequest buildBatchGetRequest(Properties para, RequestListener<TimelineDayRequest> listener) {
        return new TimelineDayRequest(null, "resource/batch_get", para,
                listener);
    }

    /**
     * timelineDay is the only field the reply changes.
     */
    @Override
    protected void buildResult(Object result) {
        timelineDay = ((TimelineDayRequest) result).timelineDay;

    }


}
