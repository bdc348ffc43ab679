/*
 * Sends a JSON body built by the caller to one of three activity endpoints (log, edit or delete)
 * with no query parameters. The three factories differ only in the path, so the body must suit the
 * path chosen. No response fields are read back, because buildResult is not overridden.
 */
package com.obladex.prometheus.api.request.fitness;

import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;

import org.json.JSONObject;

/**
 * Tag, edit or delete activity request.
 */
public class ActivitySessionRequest extends PrometheusJsonObjectRequest<ActivitySessionRequest>{

    /**
     * Always passes null for the GET parameters, so only the body and the path vary between the
     * factories.
     */
    public ActivitySessionRequest(JSONObject jsonRequest, String realUrl, RequestListener<ActivitySessionRequest> requestListener) {
        super(jsonRequest, realUrl, null, requestListener);
    }

    public static ActivitySessionRequest buildTagRequest(JSONObject jsonRequest, RequestListener<ActivitySessionRequest> requestRequestListener){
        return new ActivitySessionRequest(jsonRequest, "fitness/activity/log", requestRequestListener);
    }

    public static ActivitySessionRequest buildEditRequest(JSONObject jsonRequest, RequestListener<ActivitySessionRequest> requestRequestListener){
        return new ActivitySessionRequest(jsonRequest, "fitness/activity/edit", requestRequestListener);
    }

    public static ActivitySessionRequest buildDeleteRequest(JSONObject jsonRequest, RequestListener<ActivitySessionRequest> requestRequestListener){
        return new ActivitySessionRequest(jsonRequest, "fitness/activity/delete", requestRequestListener);
    }
}
