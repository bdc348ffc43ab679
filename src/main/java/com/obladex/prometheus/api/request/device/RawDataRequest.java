package com.obladex.prometheus.api.request.device;

import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads one line of the device's raw data, a JSON object, for the server to compute from. Text
 * that is not a JSON object goes as an empty object.
 */
public class RawDataRequest extends PrometheusJsonObjectRequest<RawDataRequest> {

    public static RawDataRequest buildRawDataRequest(String rawData) {
        JSONObject body;
        try {
            body = new JSONObject(rawData);
        } catch (JSONException e) {
            body = new JSONObject();
        }
        return new RawDataRequest(body, null);
    }

    public RawDataRequest(JSONObject body, RequestListener<RawDataRequest> listener) {
        super(body, "pedometers/raw_data", null, listener);
    }
}
