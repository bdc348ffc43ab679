/*
 * Sends activity session changes. The three builders post the caller's JSON body with null
 * Properties and differ only in the path: activity/log, activity/edit or activity/delete. The
 * class has no fields and buildResult is empty, so nothing from the reply is stored on it.
 */
package com.obladex.prometheus.api.request;

import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;

import org.json.JSONObject;

/**
 * <PRE>
 * Request wrapper class for activity session edit api call.
 * </PRE>
 */

public class ActivitySessionRequest extends PrometheusJsonObjectRequest<ActivitySessionRequest> {
    //=====================================================
    // Constructor(s)
    //=====================================================
    public ActivitySessionRequest(JSONObject json, String url, RequestListener<ActivitySessionRequest> listener) {
        // Properties is always null here, so these requests carry only the JSON body and the path
        // chosen by a builder.
        super(json, url, null, listener);
    }

    //=====================================================
    // Static
    //=====================================================
    public static ActivitySessionRequest buildTagRequest(JSONObject json, RequestListener<ActivitySessionRequest> listener) {
        return new ActivitySessionRequest(json, "activity/log", listener);
    }

    public static ActivitySessionRequest buildEditRequest(JSONObject json, RequestListener<ActivitySessionRequest> listener) {
        return new ActivitySessionRequest(json, "activity/edit", listener);
    }

    public static ActivitySessionRequest buildDeleteRequest(JSONObject json, RequestListener<ActivitySessionRequest> listener) {
        return new ActivitySessionRequest(json, "activity/delete", listener);
    }

    //=====================================================
    // implements/abstract method(s)
    //=====================================================
    @Override
    protected void buildResult(Object data) {

    }
}
