package com.obladex.prometheus.api.request;

import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;

import java.util.Properties;

import org.json.JSONObject;

/**
 * Uploads one day's activity graph, as ActivityDayRequest uploads the activity sessions.
 */
public class GraphDayRequest extends PrometheusJsonObjectRequest<GraphDayRequest> {

    public static GraphDayRequest buildBatchInsertRequest(JSONObject json, RequestListener<GraphDayRequest> listener) {
        return new GraphDayRequest(json, "graph/batch_insert_async", null, listener);
    }

    public GraphDayRequest(JSONObject json, String url, Properties properties, RequestListener<GraphDayRequest> listener) {
        super(json, url, properties, listener);
    }
}
