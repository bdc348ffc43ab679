/*
 * Fetches public_events/latest with no JSON body and moves the parsed events list into events.
 * requestWorldFeedBefore is the builder. A non-null timestamp is stored under the key before as a
 * Long object, not a String; for example 1000L gives before -> 1000L. A null timestamp sends no
 * Properties object at all.
 */
package com.obladex.prometheus.api.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.model.WorldFeedItem;

import java.util.List;
import java.util.Properties;

public class DownloadWorldFeedRequest extends PrometheusJsonObjectRequest<DownloadWorldFeedRequest> {

    //=====================================================
    // Field(s)
    //=====================================================
    @Expose
    @SerializedName("events")
    public List<WorldFeedItem> events;

    //=====================================================
    // Constructor(s)
    //=====================================================
    public DownloadWorldFeedRequest(RequestListener<DownloadWorldFeedRequest> listener, Properties parameters) {
        super(null, "public_events/latest", parameters, listener);
    }

    /**
     * Null and non-null differ in whether a Properties object exists, not just its contents. With
     * null, the constructor receives null rather than an empty map.
     */
    public static DownloadWorldFeedRequest requestWorldFeedBefore(Long beforeTimestamp, RequestListener<DownloadWorldFeedRequest> listener) {
        Properties parameters = null;
        if (beforeTimestamp != null) {
            parameters = new Properties();
            parameters.put("before", beforeTimestamp);
        }
        return new DownloadWorldFeedRequest(listener, parameters);
    }


    //=====================================================
    // implements/abstract method(s)
    //=====================================================
    @Override
    protected void buildResult(Object data) {
        // data must be a DownloadWorldFeedRequest, or this cast throws ClassCastException.
        // A missing events key leaves this null.
        events = ((DownloadWorldFeedRequest) data).events;
    }
}
