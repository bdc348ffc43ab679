/*
 * Fetches social/public_events/latest into a list of WorldFeedItem, optionally passing a before
 * parameter. The factory builds the parameters, and the constructor fixes the endpoint with no
 * body.
 */
package com.obladex.prometheus.api.request.social;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.model.WorldFeedItem;

import java.util.List;
import java.util.Properties;

public class DownloadWorldFeedRequest extends PrometheusJsonObjectRequest<DownloadWorldFeedRequest> {
    @Expose
    @SerializedName("events")
    public List<WorldFeedItem> events;

    public DownloadWorldFeedRequest(RequestListener<DownloadWorldFeedRequest> listener, Properties properties) {
        super(null, "social/public_events/latest", properties, listener);
    }

    public static DownloadWorldFeedRequest requestWorldFeedBefore(Long before,
                                                                  RequestListener<DownloadWorldFeedRequest> listener) {
        // When before is null, the request is built with null properties instead of an empty set;
        // otherwise the value is put under the "before" key.
        Properties params = null;
        if (before != null) {
            params = new Properties();
            params.put("before", before);
        }
        return new DownloadWorldFeedRequest(listener, params);
    }

    @Override
    protected void buildResult(Object parseResult) {
        // The events list is replaced on each parsed response, not appended to.
        events = ((DownloadWorldFeedRequest) parseResult).events;
    }
}
